/*
 * Runs on the IntentService worker thread. It fetches the feed text, scans it with a pull parser
 * for the first title inside an item element, and posts that title as an auto-cancelling
 * notification that opens SplashActivity.
 */
package com.JaldaTix.broadcast;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Xml;

import app.net.ApiUrls;
import app.net.ConnectivityChecker;

import com.JaldaTix.AlQuranMp3.R;
import com.JaldaTix.AlQuranMp3.SplashActivity;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

/**
 * Started by the daily alarm: reads the news feed and posts the newest item's title. Nothing is
 * posted when the fetch fails or the feed has no item.
 */
public class RSSPullService extends IntentService {

    public RSSPullService() {
        super("RSSPullService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String feed = new ConnectivityChecker(this).fetch(ApiUrls.getLink(this, 1), 1);
        // A result containing the "!Error!" marker counts as a failed fetch, so parsing is
        // skipped.
        if (feed.contains("!Error!"))
            return;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(feed));
            // The channel's own title comes before any item, so this flag makes the scan skip it.
            // Example: <channel><title>News</title><item><title>A</title> posts "A".
            boolean inItem = false;
            for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                if (e != XmlPullParser.START_TAG)
                    continue;
                if (parser.getName().equals("item"))
                    inItem = true;
                else if (inItem && parser.getName().equals("title")) {
                    // nextText reads the title element's text, and the return ends the scan, so
                    // each run posts at most one notification.
                    showNotification(parser.nextText());
                    return;
                }
            }
        } catch (Exception e) {
            // Malformed XML only prints the stack trace, and nothing is posted.
            e.printStackTrace();
        }
    }

    private void showNotification(String title) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent open = new Intent(this, SplashActivity.class);
        Notification.Builder builder = new Notification.Builder(this);
        builder.setContentTitle(getString(R.string.app_name));
        builder.setContentText(title);
        builder.setContentIntent(PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_IMMUTABLE));
        builder.setSmallIcon(R.drawable.app_icon);
        Notification notification = builder.getNotification();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Id 2 keeps news apart from the reminder's id 1; each later run replaces the previous
        // news notification.
        manager.notify(2, notification);
    }
}
