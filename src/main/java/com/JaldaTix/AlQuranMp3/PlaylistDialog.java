/*
 * Shows the saved playlist names in a list dialog and lets the user open a playlist in
 * Showing_Playlist_Data or delete it after a confirmation. The constructor loads the names from
 * PlaylistStore and shows itself at once when there are any, or dismisses when there are none,
 * before the adapter is attached. One playlistNames list backs the adapter, the item click handler
 * and the delete confirmation, so a row position indexes straight into it. Opening and deleting
 * only happen after setListener has been given a non-null listener.
 */
package com.JaldaTix.AlQuranMp3;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import app.core.db.AppDatabase;

import app.core.util.ToastHelper;

import app.core.playlist.PlaylistStore;

import java.util.ArrayList;

public class PlaylistDialog extends Dialog implements OnItemClickListener {
    private ListView listView;
    private PlaylistAdapter adapter;
    private PlaylistLoadListener listener;
    private Context context;
    private TextView titleView;
    PlaylistStore playlistStore;
    private ArrayList<String> playlistNames;
    Activity activity;

    /**
     * Has no methods; a non-null instance only switches on item clicks and the delete buttons.
     */
    public interface PlaylistLoadListener {
    }

    public PlaylistDialog(Context context) {
        super(context);
        this.context = context;
        // The cast throws ClassCastException unless the context is an Activity; the activity is
        // later used for the delete toast.
        activity = (Activity) this.context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_list_layout);
        new AppDatabase(context);

        titleView = (TextView) findViewById(R.id.dilog_list_title);
        titleView.setText("Select Playlist");
        listView = (ListView) findViewById(R.id.listview_dialog);
        playlistStore = new PlaylistStore(context);
        playlistNames = new ArrayList<String>();
        playlistNames = playlistStore.getPlaylistNames();

        // Showing or dismissing happens inside the constructor, before the adapter is set, so an
        // empty store leaves the dialog unshown for the caller.
        if (playlistNames.isEmpty()){
            System.out.println("playlist is null");
            dismiss();
        }
        else{
            show();
        }
        System.out.println("list of play="+playlistNames);

        adapter = new PlaylistAdapter(context, playlistNames);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Caches a row's name label and delete button in the row tag so recycled rows skip
     * findViewById.
     */
    private class PlaylistViewHolder {
        TextView nameView;
        ImageButton deleteButton;
    }
    
    private class PlaylistAdapter extends BaseAdapter {
        private ArrayList<String> names;
        private Context context;
        private LayoutInflater inflater;

        /**
         * Keeps a reference to the caller's list rather than a copy, so it displays the dialog's
         * playlistNames.
         */
        public PlaylistAdapter(Context context, ArrayList<String> names){
            this.context = context;
            this.names = names;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public String getItem(int i) {
            return names.get(i);
        }

        @Override
        public int getCount() {
            return names.size();
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the item id.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PlaylistViewHolder holder;
            View row = convertView;

            // A row is inflated only when the list has none to recycle; a recycled row brings its
            // holder back through getTag.
            if (row == null){
                holder = new PlaylistViewHolder();

                row = inflater.inflate(R.layout.custom_dialog_list_row, null);
                holder.nameView = (TextView) row.findViewById(R.id.textview_custom_dialog_list);
                holder.deleteButton = (ImageButton) row.findViewById(R.id.custom_idialog_list_delete);
                row.setTag(holder);

                holder.deleteButton.setImageResource(R.drawable.delete);
                // Keeping the button unfocusable leaves the row itself clickable, so onItemClick
                // still fires for taps outside the button.
                holder.deleteButton.setFocusable(false);
                holder.deleteButton.setFocusableInTouchMode(false);
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the position stored in the button's tag at bind time, e.g. a
                        // button last bound at position 2 gives deleteIndex 2; the confirmation
                        // only opens when a listener is set.
                        int deleteIndex = Integer.parseInt(((ImageButton)v).getTag().toString());
                        if (listener != null){
                            confirmDelete(deleteIndex);
                        }
                    }
                });


            } else {
                holder = (PlaylistViewHolder) row.getTag();
            }
            // recycled rows must point at their current position
            holder.deleteButton.setTag(position);
            holder.nameView.setText(names.get(position));
            return row;
        }
    }// end of custom adapter class

    // Delete confirmation
    private void confirmDelete(final int position){
        // The confirmation cannot be cancelled by back or an outside tap, so only Yes or No closes
        // it.
        final Dialog dialog = new Dialog(context);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.delete_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Button deleteYesPlaylistPlayBtn = (Button) dialog.findViewById(R.id.deleteDialog_yes_btn);
        Button deleteNoPlaylistPlayBtn = (Button) dialog.findViewById(R.id.deleteDialog_no_btn);
        deleteYesPlaylistPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                dialog.dismiss();
                // Entries are removed before the playlist itself, both by the name at this
                // position; the list dialog then closes instead of refreshing, and the toast reads
                // the name from playlistNames, which this code does not change.
                playlistStore.deletePlaylistEntries(playlistNames.get(position));
                playlistStore.deletePlaylist(playlistNames.get(position));
                dismiss();
                ToastHelper toastObject = new ToastHelper(activity);
                toastObject.show("Playlist " + playlistNames.get(position) + " delete Successfully");
            }
        });
        deleteNoPlaylistPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void setListener(PlaylistLoadListener listener){
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
        System.out.println(position);
        if (listener != null){
            System.out.println("in on load="+playlistNames.get(position));
            Intent intent = new Intent(context, Showing_Playlist_Data.class);
            intent.putExtra("playlist_name", playlistNames.get(position));
            context.startActivity(intent);
            dismiss();
        }
    }
}// end of custom dialog class
