/*
 * Lists the names of the stored qaris in a dialog and passes the tapped qari to a ReciterListener.
 * The list is read once, when the dialog is built, so rows added later appear only in a new
 * dialog.
 */
package com.JaldaTix.AlQuranMp3;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.core.model.Qari;
import app.core.playlist.PlaylistStore;

import java.util.ArrayList;

/**
 * Lists the stored qaris; a tap hands the chosen one to the listener.
 */
public class ReciterDialog extends Dialog implements AdapterView.OnItemClickListener {
    private ArrayList<Qari> qaris;
    private ReciterListener listener;

    public interface ReciterListener {
        void onReciterSelected(Qari qari);
    }

    public ReciterDialog(Context context) {
        super(context);
        // Must come before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_list_layout);
        ((TextView) findViewById(R.id.dilog_list_title)).setText("Select Qari");
        qaris = new PlaylistStore(context).getQaris();
        // Names are added in the same order as qaris, so a list position indexes the matching Qari
        // in onItemClick.
        ArrayList<String> names = new ArrayList<String>();
        for (Qari q : qaris)
            names.add(q.getName());
        ListView listView = (ListView) findViewById(R.id.listview_dialog);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(this);
    }

    public void setListener(ReciterListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // A tap with no listener set does nothing, and the dialog is not dismissed here.
        if (listener != null)
            listener.onReciterSelected(qaris.get(position));
    }
}
