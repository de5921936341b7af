/*
 * Covers two menus: the drawer's dropdown and the list on the more-Qurans screen. The dropdown
 * test inflates the drawer layout, wraps its container in DropdownMenu, and installs a dynamic
 * proxy as the listener that records each invoked method name. It then clicks every button once
 * and compares the recorded order. The second test checks each of five rows for its title. It also
 * checks that a click on the row starts a view intent for a store page that ends in that row's app
 * name.
 */
package com.JaldaTix.AlQuranMp3;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenusTest {
    @Test
    public void dropdownButtonsCallTheirListenerMethods() {
        Activity activity = Robolectric.buildActivity(MoreQuransActivity.class).setup().get();
        View container = activity.getLayoutInflater().inflate(R.layout.drawer_layout, null).findViewById(R.id.dropdownContainer);
        DropdownMenu menu = new DropdownMenu(activity, container);
        // The container starts hidden; the buttons are clicked directly, without opening the menu.
        assertEquals(View.GONE, container.getVisibility());
        List<String> calls = new ArrayList<>();
        menu.setListener((DropdownMenu.DropdownMenuListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {DropdownMenu.DropdownMenuListener.class}, (proxy, method, args) -> calls.add(method.getName())));
        int[] buttons = {R.id.dropdown_Like_us_btn, R.id.dropdown_moreapp_btn, R.id.dropdown_qari_btn, R.id.dropdown_Rate_us_btn,
                R.id.dropdown_create_playlist_btn, R.id.dropdown_load_playlist_btn, R.id.dropdown_more_quran_btn};
        for (int id : buttons)
            container.findViewById(id).performClick();
        assertEquals(Arrays.asList("onLikeUsClicked", "onMoreAppClicked", "onQariClicked", "onRateUsClicked",
                "onCreatePlaylistClicked", "onLoadPlaylistClicked", "onMoreQuranClicked"), calls);
    }

    @Test
    public void moreQuransRowsOpenTheirStorePages() {
        MoreQuransActivity activity = Robolectric.buildActivity(MoreQuransActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.more_quran_listview);
        // populateItems has the shadow list build its child views before the items are clicked.
        shadowOf(list).populateItems();
        String[] titles = {"AlQuran MultiLang Translation (41 Translations)", "AlQuran with Urdu Translation Audio",
                "AlQuran with English Translation Audio", "AlQuran Reader (13 Lines)", "Mushaf Tajweed Quran Reader"};
        String[] apps = {"AlQuranMultiLangs", "AlQuranUrdu", "AlQuranEng", "AlQuranReaderIP", "TajweedQuranReader"};
        assertEquals(5, list.getAdapter().getCount());
        for (int i = 0; i < 5; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.quran_text)).getText().toString());
            list.performItemClick(row, i, i);
            // getNextStartedActivity consumes the intent, so each pass of the loop reads the
            // intent started by its own click.
            Intent market = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, market.getAction());
            assertEquals("market://details?id=com.example." + apps[i], market.getDataString());
        }
    }
}
