/*
 * Tests playlist creation, editing, renaming, opening and deletion through Surah_Selection,
 * Showing_Playlist_Data and the drawer's load dialog, checking the outcome in PlaylistStore.
 * drawer fires a menu item through the listener the screen set and returns the next started
 * intent, which may be null. box builds a fresh checkbox row for a surah number; save opens the
 * name dialog and enter types a name and confirms. enter returns the latest dialog, which after a
 * rejected name is a newly shown one the caller keeps typing into. Checkboxes are enabled only for
 * surahs whose folder holds the expected number of files.
 */
package com.JaldaTix.AlQuranMp3;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import app.adapter.SurahSelectionAdapter;
import app.core.model.SurahInfo;
import app.core.playlist.PlaylistStore;

import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {
    /** Picks a drawer item as after a swipe: through the listener that the screen set up. */
    static Intent drawer(Activity a, int item) {
        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // Consumes the started intent, so a second call returns only an activity started later.
        return shadowOf(a).getNextStartedActivity();
    }

    static CheckBox box(Activity s, int surah) {
        ListView list = s.findViewById(R.id.selection_list);
        // The adapter is called with no convertView each time, so the checkbox reflects current
        // state, including files added on disk after the screen opened.
        return list.getAdapter().getView(surah - 1, null, list).findViewById(R.id.checkBox1);
    }

    static ArrayList<Integer> numbers(ArrayList<SurahInfo> surahs) {
        ArrayList<Integer> n = new ArrayList<>();
        for (SurahInfo s : surahs) n.add(s.getNumber());
        return n;
    }

    static AlertDialog save(Activity s) {
        s.findViewById(R.id.but_save).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Playlist Name", shadowOf(d).getTitle());
        return d;
    }

    /**
     * Idles after confirming so a reshown dialog exists before getLatestAlertDialog is read.
     */
    static AlertDialog enter(AlertDialog d, String name) {
        ((EditText) shadowOf(d).getView()).setText(name);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void createsPlaylistOfDownloadedSurahs() throws Exception {
        SurahPlayerActivity player = Host.firstStart();
        Host.download(player, 108);
        Host.download(player, 112);
        Activity s = Robolectric.buildActivity(Surah_Selection.class, drawer(player, R.id.create_playlist)).setup().get();
        // Surah 1 is not downloaded and stays disabled, and save stays disabled until some surah
        // is checked.
        assertFalse(box(s, 1).isEnabled());
        assertTrue(box(s, 108).isEnabled());
        assertFalse(s.findViewById(R.id.but_save).isEnabled());
        box(s, 112).performClick();
        assertTrue(s.findViewById(R.id.but_save).isEnabled());
        box(s, 108).performClick();
        enter(save(s), "Fav");
        assertEquals("Playlist Created Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(s.isFinishing());
        PlaylistStore store = new PlaylistStore(s);
        assertEquals("[Fav]", store.getPlaylistNames().toString());
        // Surahs are stored in tap order, 112 then 108, not in number order.
        assertEquals("[112, 108]", numbers(store.getPlaylistSurahs("Fav")).toString());
        // Checking row 0 and reusing its view for position 1 must leave the box unchecked, and
        // reusing it for position 0 must show it checked, so the tick follows the position rather
        // than the recycled view.
        SurahSelectionAdapter ticks = new SurahSelectionAdapter(s, store.getAllSurahs());
        View row = ticks.getView(0, null, null);
        row.findViewById(R.id.checkBox1).performClick();
        assertFalse(((CheckBox) ticks.getView(1, row, null).findViewById(R.id.checkBox1)).isChecked());
        assertTrue(((CheckBox) ticks.getView(0, row, null).findViewById(R.id.checkBox1)).isChecked());
    }

    @Test
    public void checkAllTogglesDownloadedSurahsAndNamesMustBeNewAndNonEmpty() throws Exception {
        SurahPlayerActivity player = Host.firstStart();
        Host.download(player, 108);
        Host.download(player, 112);
        new PlaylistStore(player).createPlaylist("Old");
        Activity s = Robolectric.buildActivity(Surah_Selection.class).setup().get();
        Button all = s.findViewById(R.id.but_check_all);
        // Two presses of check all return the label to "Check all" with nothing checked and save
        // disabled.
        all.performClick();
        all.performClick();
        assertEquals("Check all", all.getText().toString());
        assertFalse(box(s, 108).isChecked() || s.findViewById(R.id.but_save).isEnabled());
        box(s, 108).performClick();
        // With 108 ticked, check all ticks every downloaded surah and the label becomes "UnCheck
        // all"; surah 1, not downloaded, stays unticked.
        all.performClick();
        assertEquals("UnCheck all", all.getText().toString());
        assertTrue(box(s, 108).isChecked() && box(s, 112).isChecked());
        assertFalse(box(s, 1).isChecked());
        // An empty name and an existing name are each rejected with a toast and a new dialog that
        // stays showing, and the screen keeps running; only "New" finishes it.
        AlertDialog first = save(s), again = enter(first, "");
        assertEquals("Please write playlist name first", ShadowToast.getTextOfLatestToast());
        assertTrue(again != first && again.isShowing());
        AlertDialog third = enter(again, "Old");
        assertEquals("Playlist Already Exist!!", ShadowToast.getTextOfLatestToast());
        assertTrue(third != again && third.isShowing() && !s.isFinishing());
        enter(third, "New");
        assertTrue(s.isFinishing());
        // Check all stores in number order, 108 then 112.
        assertEquals("[108, 112]", numbers(new PlaylistStore(s).getPlaylistSurahs("New")).toString());
    }

    @Test
    public void editsAndRenamesPlaylist() throws Exception {
        SurahPlayerActivity player = Host.firstStart();
        Host.download(player, 108);
        Host.download(player, 112);
        PlaylistStore store = new PlaylistStore(player);
        store.createPlaylist("Fav");
        store.addSurah("Fav", store.getAllSurahs().get(107));
        store.createPlaylist("Other");
        // The controller is kept so the test can pause and resume the screen around delivering the
        // editor's result.
        ActivityController<Showing_Playlist_Data> screen = Robolectric.buildActivity(Showing_Playlist_Data.class,
                new Intent(player, Showing_Playlist_Data.class).putExtra("playlist_name", "Fav")).setup();
        Activity shown = screen.get();
        NavigationView nav = shown.findViewById(R.id.nav_view);
        // On this screen the load_playlist item is titled Edit PlayList and starts Surah_Selection
        // with the playlist's surahs ticked.
        assertEquals("Edit PlayList", nav.getMenu().findItem(R.id.load_playlist).getTitle().toString());
        Intent edit = drawer(shown, R.id.load_playlist);
        Activity s = Robolectric.buildActivity(Surah_Selection.class, edit).setup().get();
        assertTrue(box(s, 108).isChecked());
        assertFalse(box(s, 112).isChecked());
        box(s, 112).performClick();
        AlertDialog d = save(s);
        // When editing, the name dialog is prefilled with the current name and its positive button
        // reads Update.
        assertEquals("Fav", ((EditText) shadowOf(d).getView()).getText().toString());
        assertEquals("Update", d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // Renaming to another playlist's name is refused and the store is unchanged.
        AlertDialog again = enter(d, "Other");
        assertEquals("Playlist Already Exist!!", ShadowToast.getTextOfLatestToast());
        assertEquals("[Fav, Other]", store.getPlaylistNames().toString());
        assertEquals("[108]", numbers(store.getPlaylistSurahs("Fav")).toString());
        // Saving as "Best" replaces "Fav": the names become [Other, Best] and a lookup of "Fav"
        // returns an empty list.
        enter(again, "Best");
        assertEquals("Playlist Updated", ShadowToast.getTextOfLatestToast());
        assertEquals("[Other, Best]", store.getPlaylistNames().toString());
        assertEquals("[108, 112]", numbers(store.getPlaylistSurahs("Best")).toString());
        assertTrue(store.getPlaylistSurahs("Fav").isEmpty());
        // Pausing, delivering the editor's result and resuming makes the screen reload, so it
        // lists the two surahs of the renamed playlist.
        screen.pause();
        shadowOf(shown).receiveResult(edit, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        screen.resume();
        ListView rows = shown.findViewById(R.id.surahindex_listview);
        assertEquals(2, rows.getAdapter().getCount());
        shadowOf(rows).populateItems();
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        edit = drawer(shown, R.id.load_playlist);
        s = Robolectric.buildActivity(Surah_Selection.class, edit).setup().get();
        box(s, 108).performClick();
        // Saving under the playlist's own name is allowed, leaving only 112 in "Best".
        enter(save(s), "Best");
        assertEquals("[Other, Best]", store.getPlaylistNames().toString());
        assertEquals("[112]", numbers(store.getPlaylistSurahs("Best")).toString());
        screen.pause();
        shadowOf(shown).receiveResult(edit, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        screen.resume();
        // After the second result the list holds one row.
        shown.findViewById(R.id.player_play_btn).performClick();
        assertEquals(1, rows.getAdapter().getCount());
    }

    @Test
    public void listsOpensAndDeletesPlaylists() throws Exception {
        SurahPlayerActivity player = Host.firstStart();
        // With no playlists, load starts nothing and shows a toast.
        assertNull(drawer(player, R.id.load_playlist));
        assertEquals("Sorry ! No playlist found !!!", ShadowToast.getTextOfLatestToast());
        PlaylistStore store = new PlaylistStore(player);
        store.createPlaylist("A");
        store.createPlaylist("B");
        drawer(player, R.id.load_playlist);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.listview_dialog);
        shadowOf(list).populateItems();
        // Rows follow creation order, so row 1 opens playlist "B" with its name in the
        // playlist_name extra.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent open = shadowOf(player).getNextStartedActivity();
        assertEquals(Showing_Playlist_Data.class.getName(), open.getComponent().getClassName());
        assertEquals("B", open.getStringExtra("playlist_name"));
        drawer(player, R.id.load_playlist);
        list = ShadowDialog.getLatestDialog().findViewById(R.id.listview_dialog);
        shadowOf(list).populateItems();
        // The delete icon asks for confirmation: No keeps both playlists and Yes removes "A" with
        // a toast.
        list.getChildAt(0).findViewById(R.id.custom_idialog_list_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteDialog_no_btn).performClick();
        assertEquals("[A, B]", store.getPlaylistNames().toString());
        list.getChildAt(0).findViewById(R.id.custom_idialog_list_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteDialog_yes_btn).performClick();
        assertEquals("Playlist A delete Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("[B]", store.getPlaylistNames().toString());
    }

    @Test
    public void onlyCompleteDownloadsCanBeChecked() throws Exception {
        SurahPlayerActivity player = Host.firstStart();
        String base = player.getCacheDir() + "/Android/data/com.JaldaTix.AlQuranMp3/files/.AlQuranIS/";
        // Expected file counts: surah 1 is disabled at 7 files and enabled at 8, surah 9 is
        // enabled at 129, and surah 108 is enabled at 4 but disabled once a fifth file appears, so
        // the count must match exactly.
        for (int i = 0; i < 7; i++) touch(base + "1/AbdulBasit/" + i);
        for (int i = 0; i < 129; i++) touch(base + "9/AbdulBasit/" + i);
        for (int i = 0; i < 4; i++) touch(base + "108/AbdulBasit/" + i);
        Activity s = Robolectric.buildActivity(Surah_Selection.class).setup().get();
        assertFalse(box(s, 1).isEnabled());
        assertTrue(box(s, 9).isEnabled());
        assertTrue(box(s, 108).isEnabled());
        touch(base + "1/AbdulBasit/7");
        touch(base + "108/AbdulBasit/4");
        assertTrue(box(s, 1).isEnabled());
        assertFalse(box(s, 108).isEnabled());
    }

    /**
     * Creates parent folders and an empty file; the names are plain numbers because only the count
     * in the folder is checked.
     */
    static void touch(String path) throws Exception {
        new File(path).getParentFile().mkdirs();
        new File(path).createNewFile();
    }
}
