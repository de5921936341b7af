/*
 * Tests SplashActivity: a first start fetches surah and qari data from the server Host.startServer
 * runs, stores it in PlaylistStore and opens the player after a delay. Later offline starts still
 * open the player, a splash finished before its delay opens nothing, a failed request offers a
 * retry that loads the data, and an offline first start with partial data asks for internet.
 * Helpers advance the main looper by a given time, read the class of the next started activity,
 * and clear the active network to simulate being offline.
 */
package com.JaldaTix.AlQuranMp3;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import app.core.model.Qari;
import app.core.playlist.PlaylistStore;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Returns null when nothing was started; reading consumes the intent.
     */
    private static String opened(SplashActivity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static void offline() {
        Context c = RuntimeEnvironment.getApplication();
        // With no active NetworkInfo the device appears offline.
        shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void firstStartStoresServerDataThenLaterStartOpensPlayerOffline() throws Exception {
        Host.startServer();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        PlaylistStore store = new PlaylistStore(splash);
        Host.waitFor("the surahs to be stored", () -> store.getSurahInfoCount() == 114);
        assertEquals(3, store.getQariCount());
        // After the data is stored nothing opens at 1800 ms but the player has opened by 2100 ms.
        idle(1800);
        assertNull(opened(splash));
        idle(300);
        assertEquals(SurahPlayerActivity.class.getName(), opened(splash));
        assertTrue(splash.isFinishing());

        offline();
        SplashActivity later = Robolectric.buildActivity(SplashActivity.class).setup().get();
        later.findViewById(R.id.splash_fb_btn).performClick();
        Intent page = shadowOf(later).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://www.facebook.com/examplepage", page.getDataString());
        // An offline later start opens the player between 1900 and 2000 ms.
        idle(1900);
        assertNull(opened(later));
        idle(100);
        assertEquals(SurahPlayerActivity.class.getName(), opened(later));

        // This splash is finished and destroyed before its delay ends, so 2100 ms later it must
        // have started nothing.
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        left.get().finish();
        left.pause().stop().destroy();
        idle(2100);
        assertNull(opened(left.get()));
    }

    @Test
    public void failedSurahRequestOffersRetryThatLoadsTheData() throws Exception {
        Host.startServer();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The online NetworkInfo is saved so it can be restored before the retry.
        NetworkInfo online = cm.getActiveNetworkInfo();
        offline();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Host.waitFor("the offline dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        shadowOf(cm).setActiveNetworkInfo(online);
        // The failure is delivered straight to networkCallback.onError; its retry dialog's
        // positive button must load all 114 surahs and open the player.
        splash.networkCallback.onError("I/O !Error! Check your Internet connection");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Problem with Internet Connection please Retry...", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent[] next = new Intent[1];
        // A one-element array lets the lambda keep the intent, which getNextStartedActivity
        // consumes.
        Host.waitFor("the player to open", () -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(114, new PlaylistStore(splash).getSurahInfoCount());
    }

    @Test
    public void firstStartOfflineAsksForInternetAndExitFinishes() throws Exception {
        offline();
        // a first start that stored the qaris but not the surahs counts as missing data
        new PlaylistStore(RuntimeEnvironment.getApplication()).insertQaris(new ArrayList<>(List.of(new Qari("A", "a"))));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Host.waitFor("the dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Internet Required!", shadowOf(dialog).getTitle().toString());
        assertEquals("Retry", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The negative button must finish the splash, and 3000 ms later no activity has been
        // started.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(3000);
        assertTrue(splash.isFinishing());
        assertNull(opened(splash));
    }
}
