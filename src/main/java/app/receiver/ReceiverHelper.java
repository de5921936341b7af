package app.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.JaldaTix.AlQuranMp3.R;

/**
 * Registered for "com.JaldaTix.AlQuranMp3.android.action.broadcast" when a download ends: it
 * redraws the host screen's surah list, so its speaker icons follow what is on the device, and
 * unregisters itself.
 */
public class ReceiverHelper
{
    public BroadcastReceiver receiver;

    public ReceiverHelper(final Context context)
    {
        receiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context c, Intent intent)
            {
                ListView list = (ListView) ((Activity) context).findViewById(R.id.surahindex_listview);
                ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
                context.unregisterReceiver(this);
            }
        };
    }
}
