/*
 * Covers the player's download flow through its dialogs and notifications against the local
 * server. tap clicks a row with no audio yet and returns the Download Required choice. yes
 * confirms a dialog and returns whichever dialog is newest afterwards. notified waits for the
 * first notification and checks its title. The tests download and play one surah, point the qari
 * at a folder the server lacks to reach the error path, and fetch every missing surah.
 */
package com.JaldaTix.AlQuranMp3;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import app.core.db.AppDatabase;
import app.core.model.Qari;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PlayerDownloadTest {
    static AlertDialog tap(SurahPlayerActivity player, int surah) {
        ListView list = player.findViewById(R.id.surahindex_listview);
        list.performItemClick(list.getAdapter().getView(surah - 1, null, list), surah - 1, surah - 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Download Required", shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    static AlertDialog yes(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static Notification notified(SurahPlayerActivity player, String title, int seconds) throws Exception {
        NotificationManager nm = player.getSystemService(NotificationManager.class);
        // Host.waitFor gives up after 20 s, so notified retries it, adding 20 per try until
        // seconds is reached: 20 allows one try and 60 allows three.
        for (int i = 20; ; i += 20)
            try {
                Host.waitFor(title, () -> shadowOf(nm).size() > 0);
                break;
            } catch (AssertionError e) {
                if (i >= seconds) throw e;
            }
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(title, n.extras.getString(Notification.EXTRA_TITLE));
        return n;
    }

    static String text(Notification n) {
        return n.extras.getString(Notification.EXTRA_TEXT);
    }

    @Test
    public void downloadsOneSurahAndPlaysItsFirstVerse() throws Exception {
        SurahPlayerActivity player = Host.firstStart();
        // Pressing play before anything is downloaded already asks for a download.
        player.findViewById(R.id.player_play_btn).performClick();
        assertEquals("Download Required", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        AlertDialog choice = tap(player, 9);
        // Picking the second item and then cancelling is not remembered: the next dialog opens
        // with item 0, Download this Surah, checked.
        shadowOf(choice).clickOnItem(1);
        choice.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        choice = tap(player, 9);
        assertEquals("Download this Surah", shadowOf(choice).getItems()[0].toString());
        assertEquals(0, choice.getListView().getCheckedItemPosition());
        AlertDialog progress = yes(choice);
        assertEquals("Downloading in Progress", shadowOf(progress).getTitle().toString());
        assertEquals("التوبة At-Tawbah downloaded Successfully", text(notified(player, "Abdul Basit Audio", 20)));
        // Once the success notification is posted, the progress dialog is gone and verse 1 of
        // surah 9 is playing.
        assertFalse(progress.isShowing());
        assertEquals("surah 9 verse 1", Host.decrypted(player));
        assertEquals("Verse: 1 of 129", ((TextView) player.findViewById(R.id.btn_goto_ayah)).getText().toString());
    }

    @Test
    public void unknownQariFolderEndsInConnectionError() throws Exception {
        // The data stored by the first start stays, so the player built next reads the changed
        // current qari.
        new AppDatabase(Host.firstStart()).setCurrentQari(new Qari("Nobody", "nobody"));
        SurahPlayerActivity player = Robolectric.buildActivity(SurahPlayerActivity.class).setup().get();
        yes(tap(player, 1));
        // The failed download is reported both in a notification that starts with the surah's name
        // and in the Connection Error dialog.
        assertTrue(text(notified(player, "Connection Error", 20)).startsWith("الفاتحة Al-Fatihah Intrupted"));
        assertEquals("Connection Error!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void downloadsEveryMissingSurah() throws Exception {
        SurahPlayerActivity player = Host.firstStart();
        Host.download(player, 1);
        AlertDialog choice = tap(player, 2);
        // Item 1 asks for every missing surah; surah 1 is already present, so 113 are fetched,
        // hence the longer 60 s limit.
        shadowOf(choice).clickOnItem(1);
        yes(choice);
        assertEquals("113 New Surah's Downloaded", text(notified(player, "Abdul Basit Audio", 60)));
        // All 114 rows must then show the speaker-on icon, read through the row and image helpers
        // of PlayerScreenTest.
        for (int i = 0; i < 114; i++)
            assertEquals(R.drawable.speaker_on_icon, PlayerScreenTest.image(PlayerScreenTest.row(player, i), R.id.speaker_img));
    }
}
