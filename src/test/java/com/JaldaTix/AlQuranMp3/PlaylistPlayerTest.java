/*
 * Tests the playlist playback screen Showing_Playlist_Data: playing a tapped row, pause, verse
 * next and previous, the goto-verse dialog, moving to the next row on completion, switching qari
 * with a download, an empty playlist and an incomplete download. open must run first: it stores
 * playlist "P" through PlaylistStore, launches the screen with the playlist_name extra and fills
 * the shared player and rows fields the other helpers use. Helpers idle the main looper after each
 * click so posted work finishes before the assertions, and playing reads the screen's mPlayer
 * field by reflection.
 */
package com.JaldaTix.AlQuranMp3;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.core.playlist.PlaylistStore;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PlaylistPlayerTest {
    Activity player;
    ListView rows;

    /** Stores playlist "P" in the given order (negative: not downloaded) and opens it. */
    Activity open(int... surahs) throws Exception {
        SurahPlayerActivity main = Host.firstStart();
        PlaylistStore store = new PlaylistStore(main);
        store.createPlaylist("P");
        for (int n : surahs) {
            if (n > 0) Host.download(main, n);
            // Math.abs(n) - 1 turns a surah number into its zero-based index in getAllSurahs, so
            // -9 adds surah 9 without downloading it.
            store.addSurah("P", store.getAllSurahs().get(Math.abs(n) - 1));
        }
        player = Robolectric.buildActivity(Showing_Playlist_Data.class,
                new Intent(main, Showing_Playlist_Data.class).putExtra("playlist_name", "P")).setup().get();
        rows = player.findViewById(R.id.surahindex_listview);
        // Makes the ListView create child views, which getChildAt in tap needs.
        shadowOf(rows).populateItems();
        return player;
    }

    void tap(int row) {
        rows.performItemClick(rows.getChildAt(row), row, row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    String label() {
        return ((TextView) player.findViewById(R.id.btn_goto_ayah)).getText().toString();
    }

    boolean playing() {
        return ((MediaPlayer) ReflectionHelpers.getField(player, "mPlayer")).isPlaying();
    }

    void click(int id) {
        player.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Asserts the latest alert dialog's title, presses its positive button and idles so the action
     * it posts runs.
     */
    AlertDialog yes(String title) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(d).getTitle());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return d;
    }

    @Test
    public void playsTappedRowWithPauseNextAndPrevious() throws Exception {
        // Surahs are added as 112 then 1, but the rows are expected in surah-number order: row 0
        // is surah 1 and row 1 is surah 112.
        open(112, 1);
        assertEquals(1, ((ViewGroup) player.findViewById(R.id.ad_view_container)).getChildCount());
        assertEquals("1", ((TextView) rows.getChildAt(0).findViewById(R.id.surah_no)).getText());
        assertEquals("112", ((TextView) rows.getChildAt(1).findViewById(R.id.surah_no)).getText());
        tap(0);
        assertEquals("surah 1 verse 1", Host.decrypted(player));
        assertEquals("Verse: 1 of 7", label());
        assertTrue(playing());
        click(R.id.player_play_btn);
        assertFalse(playing());
        click(R.id.player_play_btn);
        assertTrue(playing());
        click(R.id.btn_goto_ayah);
        click(R.id.player_play_btn);
        assertTrue(playing());
        click(R.id.player_next_btn);
        assertEquals("surah 1 verse 2", Host.decrypted(player));
        click(R.id.player_prev_btn);
        assertEquals("surah 1 verse 1", Host.decrypted(player));
        // Tapping the second row switches to surah 112, with the file reported as verse 0.
        tap(1);
        assertEquals("surah 112 verse 0", Host.decrypted(player));
    }

    @Test
    public void goToLastVerseThenCompletionPlaysNextRow() throws Exception {
        // Surah 1 is played, moved to its last verse 7, then idling 61 seconds lets playback
        // complete so the next row, surah 9, starts at verse 1 of 129.
        open(9, 1);
        tap(0);
        goTo("7");
        assertEquals("surah 1 verse 7", Host.decrypted(player));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("surah 9 verse 1", Host.decrypted(player));
        assertEquals("Verse: 1 of 129", label());
        // An empty entry is rejected with a toast naming the range 1 to the current surah's verse
        // count.
        goTo("");
        assertEquals("Please enter specific verse number from 1 to 129", ShadowToast.getTextOfLatestToast());
        goTo("129");
        assertEquals("surah 9 verse 129", Host.decrypted(player));
    }

    /**
     * Opens the goto dialog, types the verse into its view and confirms with the positive button.
     */
    void goTo(String verse) {
        click(R.id.btn_goto_ayah);
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(verse);
        yes("Goto Verse");
    }

    @Test
    public void otherReciterDownloadsAndPlays() throws Exception {
        // Surah 9 is not downloaded; picking qari 1 must release the old MediaPlayer (END state),
        // and the list view is looked up again before populating and tapping it.
        open(-9);
        MediaPlayer old = ReflectionHelpers.getField(player, "mPlayer");
        click(R.id.btn_qari_selection);
        ListView qaris = ShadowDialog.getLatestDialog().findViewById(R.id.listview_dialog);
        shadowOf(qaris).populateItems();
        qaris.performItemClick(qaris.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        rows = player.findViewById(R.id.surahindex_listview);
        assertEquals("Mishary Alafasy", ((TextView) player.findViewById(R.id.btn_qari_selection)).getText());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(old).getState());
        shadowOf(rows).populateItems();
        tap(0);
        yes("Download Required");
        // The download is expected under the cache dir in a per-surah, per-qari folder, and the
        // wait ends once it holds 129 files and playback has started.
        File dir = new File(player.getCacheDir(), "Android/data/com.JaldaTix.AlQuranMp3/files/.AlQuranIS/9/MisharyAlafasy");
        Host.waitFor("the download", () -> dir.list() != null && dir.list().length == 129 && playing());
        assertEquals("surah 9 verse 1", Host.decrypted(player));
        assertEquals("Verse: 1 of 129", label());
    }

    @Test
    public void emptyPlaylistOpensAndPlaysNothing() throws Exception {
        open();
        assertEquals(0, rows.getAdapter().getCount());
        click(R.id.player_play_btn);
        assertFalse(playing());
    }

    @Test
    public void incompleteSurahIsDownloadedAgain() throws Exception {
        // Seven files do not count as complete: the screen asks for a download, and the folder
        // must reach eight files, one more than the 7 created, before surah 1 plays.
        File dir = new File(open(-1).getCacheDir(), "Android/data/com.JaldaTix.AlQuranMp3/files/.AlQuranIS/1/AbdulBasit");
        dir.mkdirs();
        for (int v = 0; v < 7; v++) new File(dir, String.format("001%03d.mp3", v)).createNewFile();
        click(R.id.player_play_btn);
        assertFalse(playing());
        assertEquals("Download Required", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        tap(0);
        // The first tap shows a choice dialog; item 1 is clicked and the dialog cancelled, and the
        // next tap shows "Download Required" again.
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choice).clickOnItem(1);
        choice.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        tap(0);
        yes("Download Required");
        Host.waitFor("the download", () -> dir.list().length == 8 && playing());
        assertEquals("surah 1 verse 1", Host.decrypted(player));
    }
}
