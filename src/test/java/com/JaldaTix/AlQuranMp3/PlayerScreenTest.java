/*
 * Exercises the main surah player screen under Robolectric: list rows, qari selection, navigation
 * drawer items, the back-press exit overlay, the rate dialog across repeated starts, and the ad
 * container. Static helpers read row views straight from the list adapter, look up drawer menu
 * items, and pick a qari from the latest dialog. Most tests begin with Host.firstStart and mark
 * surahs downloaded with Host.download before asserting. State kept in the database and in shared
 * preferences carries over between activities built in the same test, which the exit and rate
 * tests rely on.
 */
package com.JaldaTix.AlQuranMp3;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.core.db.AppDatabase;

import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayerScreenTest {
    /**
     * Builds the row view for position i by calling the adapter directly with no convertView, so
     * the row reflects current adapter state even if the ListView has laid out no children;
     * position 0 is surah 1 and position 113 is surah 114.
     */
    static View row(SurahPlayerActivity player, int i) {
        ListView list = player.findViewById(R.id.surahindex_listview);
        return list.getAdapter().getView(i, null, list);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Returns the resource id that Robolectric's drawable shadow recorded for the ImageView's
     * drawable, so comparing it with an R.drawable id checks which icon the adapter set.
     */
    static int image(View v, int id) {
        return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static MenuItem item(SurahPlayerActivity player, int id) {
        return ((NavigationView) player.findViewById(R.id.nav_view)).getMenu().findItem(id);
    }

    /**
     * Advances the main looper one second so the drawer's open or close settles, draws the decor
     * view onto an offscreen bitmap to force a layout and draw pass, then idles again for work
     * posted during drawing; only then is the START drawer state read.
     */
    static boolean drawerOpen(SurahPlayerActivity player) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View decor = player.getWindow().getDecorView();
        // Without a draw pass the DrawerLayout offsets may not be computed, and isDrawerOpen would
        // not reflect the request.
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
        return ((DrawerLayout) player.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START);
    }

    /**
     * Expects the latest dialog to be the qari chooser titled "Select Qari" with three entries,
     * clicks the entry at index, then reads the current qari's folder from a fresh AppDatabase;
     * the returned value therefore proves the choice was stored, e.g. index 1 gives "alafasy" and
     * index 0 gives "abdulbasit".
     */
    static String pickQari(int index) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Select Qari", text(d.findViewById(android.R.id.content), R.id.dilog_list_title));
        ListView qaris = d.findViewById(R.id.listview_dialog);
        assertEquals(3, qaris.getAdapter().getCount());
        qaris.performItemClick(null, index, index);
        return new AppDatabase(d.getContext()).getCurrentQari().getFolder();
    }

    @Test
    public void rowsShowSurahAndDownloadedState() throws Exception {
        SurahPlayerActivity player = Host.firstStart();
        Host.download(player, 1);
        // Only surah 1 was downloaded, so the first row shows speaker_on while the last row,
        // position 113 for surah 114, shows speaker_off.
        View first = row(player, 0), last = row(player, 113);
        assertEquals("1", text(first, R.id.surah_no));
        assertEquals("Surah Al-Fatihah", text(first, R.id.row_surahnameeng));
        assertEquals("7 Verses", text(first, R.id.row_surahinfo));
        assertEquals(R.drawable.surah_1, image(first, R.id.right_arabic_image));
        assertEquals(R.drawable.speaker_on_icon, image(first, R.id.speaker_img));
        assertEquals("Surah An-Nas", text(last, R.id.row_surahnameeng));
        assertEquals(R.drawable.surah_114, image(last, R.id.right_arabic_image));
        assertEquals(R.drawable.speaker_off_icon, image(last, R.id.speaker_img));
    }

    @Test
    public void choosesQariFromButtonAndDrawer() throws Exception {
        SurahPlayerActivity player = Host.firstStart();
        Host.download(player, 1);
        // The download belongs to the first qari, so switching to the second one turns row 0's
        // speaker icon off, and switching back through the drawer turns it on again.
        player.findViewById(R.id.btn_qari_selection).performClick();
        assertEquals("alafasy", pickQari(1));
        assertEquals(R.drawable.speaker_off_icon, image(row(player, 0), R.id.speaker_img));
        assertEquals("Mishary Alafasy", text(player.findViewById(android.R.id.content), R.id.btn_qari_selection));
        // The dialog returned by PlayerDownloadTest.tap is dismissed with its negative button
        // before the second choice is made through the drawer item instead of the button.
        PlayerDownloadTest.tap(player, 1).getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
        player.onNavigationItemSelected(item(player, R.id.select_qari));
        assertEquals("abdulbasit", pickQari(0));
        assertEquals(R.drawable.speaker_on_icon, image(row(player, 0), R.id.speaker_img));
    }

    @Test
    public void drawerOpensAndGuardsPlaylistsAndResume() throws Exception {
        // With nothing downloaded, create playlist only shows a toast, load playlist reports no
        // playlists and the save item shows an "Alert!" dialog; after one download, create
        // playlist starts Surah_Selection.
        SurahPlayerActivity player = Host.firstStart();
        player.findViewById(R.id.topbar_more_btn).performClick();
        assertTrue(drawerOpen(player));
        player.onNavigationItemSelected(item(player, R.id.create_playlist));
        assertEquals("Please Download Surah First...", ShadowToast.getTextOfLatestToast());
        player.onNavigationItemSelected(item(player, R.id.load_playlist));
        assertEquals("Sorry ! No playlist found !!!", ShadowToast.getTextOfLatestToast());
        player.onNavigationItemSelected(item(player, R.id.save));
        assertEquals("Alert!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        Host.download(player, 1);
        player.onNavigationItemSelected(item(player, R.id.create_playlist));
        assertEquals(Surah_Selection.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        player.findViewById(R.id.player_play_btn).performClick();
        assertEquals("surah 1 verse 1", Host.decrypted(player));
    }

    @Test
    public void drawerLinksOpenTheirPages() throws Exception {
        SurahPlayerActivity player = Host.firstStart();
        // Parallel arrays: the drawer item at each index must start an ACTION_VIEW intent whose
        // data string is the URI at the same index.
        int[] ids = {R.id.rate_us, R.id.more_app, R.id.like_on_fb, R.id.about_us, R.id.q0};
        String[] uris = {"market://details?id=com.JaldaTix.AlQuranMp3", "market://search?q=pub:ExampleApps",
            "https://www.facebook.com/examplepage", "http://appmaker.example/",
            "market://details?id=com.JaldaTix.Qibla.Quran.Prayer.Hadith.DailyIslam"};
        for (int i = 0; i < ids.length; i++) {
            player.onNavigationItemSelected(item(player, ids[i]));
            Intent started = shadowOf(player).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals(uris[i], started.getDataString());
        }
        // Share wraps its send intent in a chooser, so the inner intent is taken from EXTRA_INTENT
        // before its text is checked.
        player.onNavigationItemSelected(item(player, R.id.share));
        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.JaldaTix.AlQuranMp3"));
    }

    @Test
    public void backClosesDrawerTogglesExitAndExitSavesThePlace() throws Exception {
        SurahPlayerActivity player = PlayerControlsTest.play(112);
        player.findViewById(R.id.player_next_btn).performClick();
        player.findViewById(R.id.topbar_more_btn).performClick();
        assertTrue(drawerOpen(player));
        // Back presses in order: the first closes the drawer without showing the overlay, the
        // second shows it, the third hides it, the fourth shows it for cancel to hide, and the
        // fifth shows it for the more and exit buttons.
        View overlay = player.findViewById(R.id.backpress_linear);
        player.onBackPressed();
        assertFalse(drawerOpen(player));
        assertEquals(View.GONE, overlay.getVisibility());
        player.onBackPressed();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        player.onBackPressed();
        assertEquals(View.GONE, overlay.getVisibility());
        player.onBackPressed();
        player.findViewById(R.id.cancel_btn).performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        player.onBackPressed();
        player.findViewById(R.id.more_btn).performClick();
        // This URI quotes the publisher name, unlike the drawer's more_app URI.
        assertEquals("market://search?q=pub:\"ExampleApps\"", shadowOf(player).getNextStartedActivity().getDataString());
        player.findViewById(R.id.exit_btn).performClick();
        assertTrue(player.isFinishing());
        // Exit is expected to store Pos 1 and S_Id 111 under "my pref"; the restarted screen's
        // save item then resumes surah 112 verse 1, so S_Id is one lower than the surah number
        // shown.
        SharedPreferences place = player.getSharedPreferences("my pref", 0);
        assertEquals(1, place.getInt("Pos", -1));
        assertEquals(111, place.getInt("S_Id", -1));
        SurahPlayerActivity again = start();
        again.onNavigationItemSelected(item(again, R.id.save));
        assertEquals("surah 112 verse 1", Host.decrypted(again));
        assertEquals("Verse: 1 of 4 ", text(again.findViewById(android.R.id.content), R.id.btn_goto_ayah));
    }

    /**
     * Builds and sets up a fresh player, which reads whatever data earlier starts left in the
     * database.
     */
    static SurahPlayerActivity start() {
        return Robolectric.buildActivity(SurahPlayerActivity.class).setup().get();
    }

    /**
     * Returns the latest dialog only when it is showing and holds the rate button, so an older or
     * unrelated dialog counts as no rate dialog.
     */
    static Dialog rateDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(R.id.RateDilog_rate_btn) != null ? d : null;
    }

    @Test
    public void rateDialogOnEveryThirdStart() throws Exception {
        Host.firstStart();
        AppDatabase db = new AppDatabase(org.robolectric.RuntimeEnvironment.getApplication());
        int[] buttons = {R.id.RateDialog_Later_btn, R.id.RateDialog_Never_btn, R.id.RateDilog_rate_btn};
        int[] stored = {0, 4, 4};
        for (int i = 0; i < 3; i++) {
            // The initializer reads the counter once and n counts upward on its own, so the loop
            // runs 2 minus that value times; after Later stored 0 it makes two silent starts.
            for (int n = db.getRateCounter(); n < 2; n++) {
                start();
                assertNull(rateDialog());
            }
            SurahPlayerActivity player = start();
            Dialog d = rateDialog();
            d.findViewById(buttons[i]).performClick();
            assertFalse(d.isShowing());
            assertEquals(stored[i], db.getRateCounter());
            if (i == 1) {
                start();
                assertNull(rateDialog());
                // Setting the counter to 2 makes round three's inner loop run zero times, so the
                // very next start must show the dialog.
                db.setRateCounter(2);
            }
            if (i == 2)
                assertEquals("market://details?id=com.JaldaTix.AlQuranMp3", shadowOf(player).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void adsFailQuietly() throws Exception {
        SurahPlayerActivity player = Host.firstStart();
        assertTrue(((FrameLayout) player.findViewById(R.id.ad_view_container)).getChildAt(0) instanceof AdView);
        assertEquals(View.GONE, player.findViewById(R.id.adview2).getVisibility());
    }
}
