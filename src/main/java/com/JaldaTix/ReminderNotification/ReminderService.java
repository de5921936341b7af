/*
 * Posts a notification with the app name and a fixed reminder text whose tap opens SplashActivity,
 * then stops itself within the same start call.
 */
package com.JaldaTix.ReminderNotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.JaldaTix.AlQuranMp3.R;
import com.JaldaTix.AlQuranMp3.SplashActivity;

/**
 * Started by the reminder alarm: posts a notification that opens the app, and stops.
 */
public class ReminderService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent open = new Intent(this, SplashActivity.class);
        Notification.Builder builder = new Notification.Builder(this);
        builder.setContentTitle(getString(R.string.app_name));
        builder.setContentText("It's time to listen to the Holy Quran");
        // FLAG_IMMUTABLE stops the sender of this pending intent from altering the intent that
        // opens SplashActivity.
        builder.setContentIntent(PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_IMMUTABLE));
        builder.setSmallIcon(R.drawable.app_icon);
        Notification notification = builder.getNotification();
        // Auto-cancel removes the notification once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Id 1 replaces any earlier reminder still shown, while the news service uses id 2, so
        // neither replaces the other.
        manager.notify(1, notification);
        stopSelf();
        // Not sticky: a killed process does not bring the service back without a new start.
        return START_NOT_STICKY;
    }
}
