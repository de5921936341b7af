/*
 * Runs the connection dialog inside real activities. show opens the dialog with a fixed title and
 * message and returns the newest alert dialog, and click presses a button and then drains the main
 * looper. The test first stores a qari so that the splash only waits to open the player. It then
 * checks the negative button on the splash and on another screen. Last, it checks that Retry opens
 * a new error dialog only after the shadow connectivity manager reports no network.
 */
package app.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import app.core.model.Qari;
import app.core.playlist.PlaylistStore;

import com.JaldaTix.AlQuranMp3.MoreQuransActivity;
import com.JaldaTix.AlQuranMp3.SplashActivity;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ConnectionDialogTest {
    private static AlertDialog show(Activity host) {
        new ConnectionDialog(host).showDialog(host, "Internet Required!", "Problem with Internet Connection please Retry...");
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling runs the work that the click posted; without it, a finish or a new dialog started
        // by the button would not yet be visible to the asserts that follow.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void secondButtonExitsOnlyTheSplashAndRetryShowsErrorOnlyOffline() {
        // stored data: the splash only waits to open the player
        new PlaylistStore(RuntimeEnvironment.getApplication()).insertQaris(new ArrayList<>(Collections.singletonList(new Qari("Abdul Basit", "abdulbasit"))));
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog dialog = show(splash);
        assertEquals("Exit", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(splash.isFinishing());

        Activity other = Robolectric.buildActivity(MoreQuransActivity.class).setup().get();
        dialog = show(other);
        assertEquals("Cancel", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(other.isFinishing());

        dialog = show(other);
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        // While the network still counts as active, Retry opens no new dialog, so the latest
        // dialog is still the one that was clicked.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        dialog = show(other);
        // Clearing the active network info makes the app see no connection, so the next Retry must
        // show a fresh Connection Error dialog.
        shadowOf((ConnectivityManager) other.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(dialog, again);
        assertTrue(again.isShowing());
        assertEquals("Connection Error!", shadowOf(again).getTitle().toString());
    }
}
