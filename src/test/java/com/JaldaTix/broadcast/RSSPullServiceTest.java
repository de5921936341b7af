/*
 * Checks with Robolectric that RSSPullService posts a news notification only while a network is
 * active. One service instance handles two intents. The first runs with no active network, and no
 * notification may appear. The second runs with the network restored, and notification id 2 must
 * carry the expected text and open SplashActivity.
 */
package com.JaldaTix.broadcast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.JaldaTix.AlQuranMp3.Host;
import com.JaldaTix.AlQuranMp3.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class RSSPullServiceTest {
    @Test
    public void postsNewestNewsTitleOnlyWhenOnline() throws Exception {
        Host.startServer();
        RSSPullService service = Robolectric.setupService(RSSPullService.class);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE));
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Saved before it is nulled, so the second run can restore the shadow's default network.
        NetworkInfo online = ((ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        service.onHandleIntent(new Intent());
        assertEquals(0, notifications.size());
        network.setActiveNetworkInfo(online);
        service.onHandleIntent(new Intent());
        // Looked up by id 2 with no tag; if the service posts under another id this gives null and
        // the next line fails.
        Notification news = notifications.getNotification(2);
        assertEquals("New reciter added", news.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(SplashActivity.class.getName(), shadowOf(news.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
