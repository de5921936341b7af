/*
 * Shows a fixed list of five related Quran apps and, when one is tapped, opens that app's store
 * page. onCreate sets the layout, then calls initViews, setupItemClickListener and populateItems
 * in that order. The click switch and populateItems are linked only by position: the item added at
 * index 2, English audio, is the one whose tap opens the English package.
 */
package com.JaldaTix.AlQuranMp3;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.adapter.MoreQuranAdapter;

import app.core.model.QuranItem;

import java.util.ArrayList;

public class MoreQuransActivity extends Activity {
    ListView quranListView;

    private ArrayList<QuranItem> quranItems;

    public void initViews(){
        // A new empty list is made here, and populateItems appends to it before handing it to the
        // adapter.
        quranItems = new ArrayList<>();
        quranListView = (ListView) findViewById(R.id.more_quran_listview);
    }
    public void setupItemClickListener(){
        quranListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each case number is the index of an item added in populateItems. A position
                // above 4 matches no case, so the tap does nothing.
                switch (position){
                    case 0:
                        openAppPage("com.example.AlQuranMultiLangs");
                        break;

                    case 1:
                        openAppPage("com.example.AlQuranUrdu");
                        break;

                    case 2:
                        openAppPage("com.example.AlQuranEng");
                        break;

                    case 3:
                        openAppPage("com.example.AlQuranReaderIP");
                        break;

                    case 4:
                        openAppPage("com.example.TajweedQuranReader");
                        break;
                }
            }
        });
    }
    public void populateItems(){
        // add items to adapter
        QuranItem item1 = new QuranItem();
        item1.setTitle("AlQuran MultiLang Translation (41 Translations)");
        item1.setImageResId(R.drawable.quran_multilang);

        QuranItem item2 = new QuranItem();
        item2.setTitle("AlQuran with Urdu Translation Audio");
        item2.setImageResId(R.drawable.quran_urdu);

        QuranItem item3 = new QuranItem();
        item3.setTitle("AlQuran with English Translation Audio");
        item3.setImageResId(R.drawable.quran_english);

        QuranItem item4 = new QuranItem();
        item4.setTitle("AlQuran Reader (13 Lines)");
        item4.setImageResId(R.drawable.quran_reader);

        QuranItem item5 = new QuranItem();
        item5.setTitle("Mushaf Tajweed Quran Reader");
        item5.setImageResId(R.drawable.quran_tajweed);

        // The order of these adds sets the list positions that the click switch reads.
        quranItems.add(item1);
        quranItems.add(item2);
        quranItems.add(item3);
        quranItems.add(item4);
        quranItems.add(item5);

        MoreQuranAdapter adapter = new MoreQuranAdapter(this,quranItems);
        quranListView.setAdapter(adapter);
    }
    public void openAppPage(String packagename){
        // The market: scheme is handled by a store app when one is installed.
        Uri uri = Uri.parse("market://details?id="+packagename);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="+packagename)));
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_qurans);

        // initViews must run first, because the next two calls use the ListView and list that it
        // assigns.
        initViews();

        setupItemClickListener();

        populateItems();
    }
}
