/*
 * Drives the surah player's controls against the local server. play starts the app or reuses a
 * player, downloads a surah through Host.download, and taps that surah's row. label reads the
 * goto-verse button, idle advances the main looper's clock, and background reads the resource a
 * view's background came from. Host.startServer gives every media source a length of 60 s, which
 * the tests use to reach completion. Host.decrypted shows which verse was last prepared for
 * playing.
 */
package com.JaldaTix.AlQuranMp3;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayerControlsTest {
    static SurahPlayerActivity play(int surah) throws Exception {
        return play(Host.firstStart(), surah);
    }

    static SurahPlayerActivity play(SurahPlayerActivity player, int surah) throws Exception {
        Host.download(player, surah);
        ListView list = player.findViewById(R.id.surahindex_listview);
        // Rows are zero-based, so surah n is row n - 1; the adapter builds the row view just for
        // this click.
        list.performItemClick(list.getAdapter().getView(surah - 1, null, list), surah - 1, surah - 1);
        return player;
    }

    static String label(SurahPlayerActivity p) {
        return ((TextView) p.findViewById(R.id.btn_goto_ayah)).getText().toString();
    }

    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static int background(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    @Test
    public void playPauseNextPreviousSeek() throws Exception {
        SurahPlayerActivity player = play(112);
        // Surah 112 starts at verse 0 of 4, while surah 1 below starts at verse 1 of 7.
        assertEquals("surah 112 verse 0", Host.decrypted(player));
        assertEquals("Verse: 0 of 4 ", label(player));
        View playBtn = player.findViewById(R.id.player_play_btn);
        assertEquals(R.drawable.pause, background(playBtn));
        playBtn.performClick();
        assertEquals(R.drawable.play_btn, background(playBtn));
        // A second of paused time must not start any other activity.
        idle(1);
        assertNull(shadowOf(player).getNextStartedActivity());
        playBtn.performClick();
        assertEquals(R.drawable.pause, background(playBtn));
        player.findViewById(R.id.btn_goto_ayah).performClick();
        playBtn.performClick();
        assertEquals(R.drawable.pause, background(playBtn));
        View next = player.findViewById(R.id.player_next_btn);
        next.performClick();
        next.performClick();
        // Two presses of next from verse 0 reach verse 2; one press of previous then returns to
        // verse 1.
        assertEquals("surah 112 verse 2", Host.decrypted(player));
        assertEquals("Verse: 2 of 4 ", label(player));
        player.findViewById(R.id.player_prev_btn).performClick();
        assertEquals("surah 112 verse 1", Host.decrypted(player));
        SeekBar bar = player.findViewById(R.id.player_seekbar);
        idle(2);
        // The seek bar's maximum is the 60000 ms that the media shadow reports.
        assertEquals(60000, bar.getMax());
        bar.setProgress(30000);
        player.onStopTrackingTouch(bar);
        idle(2);
        // After a seek to 30000 ms, idling 2 s gives 32000, so the bar follows the playing
        // position.
        assertEquals(32000, bar.getProgress());
    }

    @Test
    public void completionPlaysNextAndRepeatReplays() throws Exception {
        SurahPlayerActivity player = play(1);
        assertEquals("surah 1 verse 1", Host.decrypted(player));
        TextView repeat = player.findViewById(R.id.repeat);
        // Each tap on repeat steps the count from 1 up to 5 and then wraps back to 0.
        for (String n : new String[] {"1", "2", "3", "4", "5", "0"}) {
            repeat.performClick();
            assertEquals(n, repeat.getText().toString());
        }
        // With repeat at 0, 61 s passes the 60 s length of a verse and the player moves on to
        // verse 2.
        idle(61);
        assertEquals("surah 1 verse 2", Host.decrypted(player));
        // One tap sets repeat to 1, so verse 2 plays a second time before verse 3 follows.
        repeat.performClick();
        idle(60);
        assertEquals("surah 1 verse 2", Host.decrypted(player));
        idle(60);
        assertEquals("surah 1 verse 3", Host.decrypted(player));
        assertEquals("Verse: 3 of 7 ", label(player));
    }

    /**
     * goTo opens the Goto Verse dialog, types the number, confirms, and drains the looper so that
     * the jump or its toast has happened before it returns.
     */
    static AlertDialog goTo(SurahPlayerActivity player, String verse) {
        player.findViewById(R.id.btn_goto_ayah).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Goto Verse", shadowOf(d).getTitle().toString());
        ((EditText) shadowOf(d).getView()).setText(verse);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return d;
    }

    @Test
    public void gotoVerse() throws Exception {
        SurahPlayerActivity player = Host.firstStart();
        player.findViewById(R.id.btn_goto_ayah).performClick();
        // Before any surah has played, the goto button only shows a toast.
        assertEquals("Play the Surah First", ShadowToast.getTextOfLatestToast());
        play(player, 112);
        goTo(player, "4");
        assertEquals("surah 112 verse 4", Host.decrypted(player));
        assertEquals("Verse: 4 of 4 ", label(player));
        player.findViewById(R.id.player_next_btn).performClick();
        // Pressing next at verse 4 of 4 and then previous ends on verse 3.
        player.findViewById(R.id.player_prev_btn).performClick();
        assertEquals("surah 112 verse 3", Host.decrypted(player));
        goTo(player, "5");
        // A number past the last verse, such as 5, is refused with a toast that names the range 1
        // to 4.
        assertEquals("Please enter specific verse number from 1 to 4", ShadowToast.getTextOfLatestToast());
        AlertDialog empty = goTo(player, "");
        assertEquals("Please enter specific verse number from 1 to 4", ShadowToast.getTextOfLatestToast());
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // An empty entry also shows the toast and then opens a new Goto Verse dialog instead of
        // leaving the old one.
        assertNotSame(empty, again);
        assertTrue(again.isShowing());
        assertEquals("Goto Verse", shadowOf(again).getTitle().toString());
        play(player, 9);
        goTo(player, "129");
        assertEquals("surah 9 verse 129", Host.decrypted(player));
        // With a three-digit total the label has no trailing space, while one-digit totals such as
        // 4 end in a space.
        assertEquals("Verse: 129 of 129", label(player));
    }
}
