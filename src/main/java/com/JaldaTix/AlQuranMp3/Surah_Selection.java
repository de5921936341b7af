/*
 * Lets the user pick surahs whose audio is downloaded for the current qari and save them as a new
 * playlist, or edit an existing one. The surahs list from PlaylistStore backs SurahAdapter, each
 * SurahInfo's checked flag drives its row checkbox, and checkedSurahs holds the picked entries
 * that are written to the store. When the intent carries the showing_playlist_data marker,
 * onCreate preloads that playlist's surahs and the name dialog switches to rename mode. Saving
 * opens a name dialog; on success it stores the playlist, returns the name as the activity result
 * and finishes. A banner ad is created and loaded before the list views are set up.
 */
package com.JaldaTix.AlQuranMp3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.adapter.SurahSelectionAdapter;

import app.core.model.Qari;
import app.core.model.SurahInfo;

import app.core.db.AppDatabase;

import app.core.util.ToastHelper;

import app.core.playlist.PlaylistStore;

import app.download.AudioDownloader;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class Surah_Selection extends Activity{
    private ListView surahListView;
    private AppDatabase dataStore;
    private ArrayList<SurahInfo> surahs;
    private AudioDownloader downloader;
    private Button saveButton;
    private Button cancelButton;
    private Button checkAllButton;
    /**
     * The picked SurahInfo objects, kept in step with the checkboxes by the row listener and the
     * check-all button; createPlaylist and renamePlaylist write exactly these entries.
     */
    private ArrayList<SurahInfo> checkedSurahs;
    private PlaylistStore playlistStore;
    private String playlistName;
    /**
     * Starts as Ok; showPlaylistNameDialog switches it to Update in edit mode and nothing sets it
     * back, and the click handler chooses rename or create by comparing against this label.
     */
    private String positiveButtonLabel="Ok";
    /**
     * Set only in edit mode, from the playlist_name extra; renamePlaylist treats it as the old
     * name.
     */
    private String currentPlaylistName;
    ArrayAdapter<String> adapter;
    private Bundle extras;
    private FrameLayout adContainer;
    private AdView adView;

    /**
     * Converts the screen width from pixels to density-independent units before passing it to
     * AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize. For example, 1080 px at density 3.0
     * gives 360.
     */
    private AdSize computeAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Asks the downloader whether the expected number of audio files for this surah exist for the
     * current qari. Surah 1 with 7 verses is checked against 8 files.
     */
    private boolean isSurahAvailable(SurahInfo surah){
        boolean available=false;

        // The qari is read from the database on every call, so each row bind and each check-all
        // pass queries it again.
        Qari qari = dataStore.getCurrentQari();
        String serverUrl = "http://audio.example/alquran_audio/" +qari.getFolder() + "/";

        // one more file is counted for every surah except surah 9
        int numberOfVerses = surah.getVerseCount() + (surah.getNumber() == 9 ? 0 : 1);
        // The downloader gets the qari's folder path joined with the surah's file name, the surah
        // number, the qari name and the expected file count, e.g. surah 9 with 129 verses is
        // checked against 129 files with no extra one.
        available = downloader.isDownloaded(serverUrl + surah.getFileName(), surah.getNumber(), qari.getName(), numberOfVerses);

        return available;
    }

    private void loadAd(){
        // The ad size is set before loadAd is called; the AdView itself was created and added to
        // its container in onCreate.
        AdRequest request = new AdRequest.Builder().build();
        AdSize adSize = computeAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(request);
    }

    /**
     * Does nothing while surahs is null; the list is given the adapter built in initViews.
     */
    public void populateList(){
        if(surahs != null){
            new SurahSelectionAdapter(this, surahs);
            surahListView.setAdapter(adapter);
        }
    }

    /**
     * Each failure path calls this method again, which builds and shows a new dialog with the same
     * title and message instead of keeping the old one open.
     */
    public void showPlaylistNameDialog(String title, String message){
        AlertDialog.Builder alert=new AlertDialog.Builder(this);
        alert.setTitle(title);
        alert.setMessage(message);
        //Set an EditText view to get user input
        final EditText editText = new EditText(this);
        alert.setView(editText);

        //checking whether we are using this method for edit the name or for create new playlist name
        if (extras!= null && extras.getString("showing_playlist_data").equals("showing_playlist_data")){
            // we are using this method for edit the name
            editText.setText(currentPlaylistName);
            positiveButtonLabel = "Update";
        }

        alert.setPositiveButton(positiveButtonLabel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                playlistName = editText.getText().toString();
                ToastHelper toastObject;
                // matches("") is true only for an empty string, so a name made of spaces counts as
                // non-empty here.
                if(!playlistName.matches("")){
                    String value = editText.getText().toString();
                    // Any exception from the store is reported as an existing name and the dialog
                    // reopens; nothing after the failing call runs, so the activity stays open
                    // with its selection.
                    try{
                        if(positiveButtonLabel.equals("Update")){
                            renamePlaylist(value);
                            toastObject = new ToastHelper(Surah_Selection.this);
                            toastObject.show("Playlist Updated");
                        }
                        else{
                            createPlaylist(value);
                            toastObject = new ToastHelper(Surah_Selection.this);
                            toastObject.show("Playlist Created Successfully");
                        }
                        // On success the flags are cleared, the name is handed back as the
                        // playlist_name extra with RESULT_OK, and the activity finishes.
                        uncheckAll();
                        adapter.notifyDataSetChanged();
                        setResult(RESULT_OK, new Intent().putExtra("playlist_name", value));
                        finish();
                    }
                    catch (Exception e){
                        System.out.println("already="+e);
                        toastObject=new ToastHelper(Surah_Selection.this);
                        toastObject.show("Playlist Already Exist!!");
                        showPlaylistNameDialog(title, message);
                    }
                }
                else if(playlistName.matches("")){
                    toastObject=new ToastHelper(Surah_Selection.this);
                    toastObject.show("Please write playlist name first");
                    showPlaylistNameDialog(title, message);
                }

            }
        });
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alert.show();
    }

    public void createPlaylist(String playlistName){
        String newParaName = playlistName.replaceAll("'", "\uFFFD");
        playlistStore.createPlaylist(newParaName);
        for(int i=0;i<checkedSurahs.size();i++){
            System.out.println("playlist_name="+newParaName);
            playlistStore.addSurah(newParaName, checkedSurahs.get(i));
        }
    }

    /**
     * Only sets flags, and only on surahs whose audio is available; checkedSurahs is left for the
     * caller to rebuild.
     */
    public void checkAll(){
        for(int i=0;i<surahs.size();i++){
            if(isSurahAvailable(surahs.get(i))){
                surahs.get(i).setChecked(true);
            }
        }
    }

   /**
    * Enabled exactly when at least one surah is picked; the background is reset on every call
    * either way.
    */
   public void updateSaveButton(){
        if(checkedSurahs.size() > 0){
            System.out.println("here");
            saveButton.setEnabled(true);
        }
        else{
            System.out.println("here2");
            saveButton.setEnabled(false);
        }
       saveButton.setBackgroundResource(R.drawable.button);
   }

    /**
     * Must run before onCreate reads the extras, because that step uses playlistStore, surahs and
     * checkedSurahs. The adapter wraps the same surahs list and getView reads it directly, so flag
     * changes show after notifyDataSetChanged.
     */
    public void initViews(){
        surahListView=(ListView)findViewById(R.id.selection_list);
        dataStore=new AppDatabase(this);
        playlistStore=new PlaylistStore(this);
        surahs=new ArrayList<SurahInfo>();
        surahs=playlistStore.getAllSurahs();
        downloader=new AudioDownloader(this);
        saveButton=(Button)findViewById(R.id.but_save);
        cancelButton=(Button)findViewById(R.id.but_cancel);
        checkAllButton=(Button)findViewById(R.id.but_check_all);
        saveButton.setEnabled(false);
        checkedSurahs=new ArrayList<SurahInfo>();
        adapter=new SurahAdapter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.surah_selection);
        // FLAG_SECURE marks the window secure, keeping its content out of screenshots and off
        // non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner));
        adContainer.addView(adView);
        loadAd();

        initViews();
        populateList();

        extras = getIntent().getExtras();
        // In edit mode checkedSurahs is replaced by the stored playlist and every surah with a
        // matching number is flagged, e.g. a playlist holding surahs 1 and 36 flags those two
        // rows; matching is by number, not by object.
        if (extras != null){
            if(extras.getString("showing_playlist_data").equals("showing_playlist_data")){
                currentPlaylistName = extras.getString("playlist_name");
                checkedSurahs = playlistStore.getPlaylistSurahs(currentPlaylistName);
                for(int i=0;i<checkedSurahs.size();i++){
                    for(int j=0;j<surahs.size();j++){
                        if(checkedSurahs.get(i).getNumber() == surahs.get(j).getNumber()){
                            surahs.get(j).setChecked(true);
                        }
                    }
                }
            }
            // Runs for any extras, so the save button is enabled at once when the loaded playlist
            // has entries.
            updateSaveButton();
        }

        surahListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Tapping a row only toasts its position; picking happens through the row
                // checkbox.
                Toast.makeText(getApplicationContext(), position+"", Toast.LENGTH_SHORT).show();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPlaylistNameDialog("Playlist Name", "Write playlist name here !");
            }
        });


        checkAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's own label holds the toggle state; any other label leaves everything
                // unchanged and skips updateSaveButton.
                String but_Text=checkAllButton.getText().toString();
                if(but_Text.equals("Check all")){
                    checkAll();
                    checkAllButton.setText("UnCheck all");
                    // checkedSurahs is cleared and rebuilt with every available surah, matching
                    // the flags checkAll just set, so each surah is added once.
                    checkedSurahs.clear();
                    adapter.notifyDataSetChanged();
                    for(int i=0;i<surahs.size();i++){
                        if(isSurahAvailable(surahs.get(i))){
                            checkedSurahs.add(surahs.get(i));
                        }
                    }
                }
                else if(but_Text.equals("UnCheck all")){
                    // Clears both the flags and the picked list, which disables the save button
                    // below.
                    uncheckAll();
                    checkAllButton.setText("Check all");
                    adapter.notifyDataSetChanged();
                    checkedSurahs.clear();
                }
                else{
                    return;
                }
                updateSaveButton();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Clears only the flags; callers clear checkedSurahs themselves.
     */
    public void uncheckAll(){
        for(int i=0;i<surahs.size();i++){
            surahs.get(i).setChecked(false);
        }
    }

    /**
     * A new name is created first, so a name already taken throws before the old playlist is
     * touched; then the old name and its entries are removed. After that, the current selection
     * is re-added under newName.
     */
    public void renamePlaylist(String newName){
        System.out.println("old listname="+currentPlaylistName);
        // With an unchanged name nothing is created or deleted; the entries are still dropped and
        // rewritten below, so the saved surahs become the current selection.
        if(!newName.equals(currentPlaylistName)){
            playlistStore.createPlaylist(newName);
            playlistStore.deletePlaylist(currentPlaylistName);
        }
        playlistStore.deletePlaylistEntries(currentPlaylistName);
        for(int i=0;i<checkedSurahs.size();i++){
            System.out.println("playlist_name="+newName);
            playlistStore.addSurah(newName, checkedSurahs.get(i));
        }
    }

    /**
     * Binds rows for the activity's surahs list; it extends raw ArrayAdapter and reads and writes
     * the activity's fields directly.
     */
    public class SurahAdapter extends ArrayAdapter{
        private Activity activity;
        /**
         * These view fields are overwritten by every getView call and hold only the most recently
         * bound row.
         */
        private TextView title;
        private TextView verseNumber;
        private CheckBox checkBox;
        private ImageView speaker;
        private ImageView surahImage;

        /**
         * One drawable per surah in order, 114 ids; getView indexes it by row position, so row 0
         * shows surah_1 and row 113 shows surah_114.
         */
        private int[] surah_images={R.drawable.surah_1,R.drawable.surah_2,R.drawable.surah_3,R.drawable.surah_4,
                R.drawable.surah_5,R.drawable.surah_6,R.drawable.surah_7,R.drawable.surah_8,
                R.drawable.surah_9,R.drawable.surah_10,R.drawable.surah_11,R.drawable.surah_12,
                R.drawable.surah_13,R.drawable.surah_14,R.drawable.surah_15,R.drawable.surah_16,
                R.drawable.surah_17,R.drawable.surah_18,R.drawable.surah_19,R.drawable.surah_20,
                R.drawable.surah_21,R.drawable.surah_22,R.drawable.surah_23,R.drawable.surah_24,
                R.drawable.surah_25,R.drawable.surah_26,R.drawable.surah_27,R.drawable.surah_28,
                R.drawable.surah_29,R.drawable.surah_30,R.drawable.surah_31,R.drawable.surah_32,
                R.drawable.surah_33,R.drawable.surah_34,R.drawable.surah_35,R.drawable.surah_36,
                R.drawable.surah_37,R.drawable.surah_38,R.drawable.surah_39,R.drawable.surah_40,
                R.drawable.surah_41,R.drawable.surah_42,R.drawable.surah_43,R.drawable.surah_44,
                R.drawable.surah_45,R.drawable.surah_46,R.drawable.surah_47,R.drawable.surah_48,
                R.drawable.surah_49,R.drawable.surah_50,R.drawable.surah_51,R.drawable.surah_52,
                R.drawable.surah_53,R.drawable.surah_54,R.drawable.surah_55,R.drawable.surah_56,
                R.drawable.surah_57,R.drawable.surah_58,R.drawable.surah_59,R.drawable.surah_60,
                R.drawable.surah_61,R.drawable.surah_62,R.drawable.surah_63,R.drawable.surah_64,
                R.drawable.surah_65,R.drawable.surah_66,R.drawable.surah_67,R.drawable.surah_68,
                R.drawable.surah_69,R.drawable.surah_70,R.drawable.surah_71,R.drawable.surah_72,
                R.drawable.surah_73,R.drawable.surah_74,R.drawable.surah_75,R.drawable.surah_76,
                R.drawable.surah_77,R.drawable.surah_78,R.drawable.surah_79,R.drawable.surah_80,
                R.drawable.surah_81,R.drawable.surah_82,R.drawable.surah_83,R.drawable.surah_84,
                R.drawable.surah_85,R.drawable.surah_86,R.drawable.surah_87,R.drawable.surah_88,
                R.drawable.surah_89,R.drawable.surah_90,R.drawable.surah_91,R.drawable.surah_92,
                R.drawable.surah_93,R.drawable.surah_94,R.drawable.surah_95,R.drawable.surah_96,
                R.drawable.surah_97,R.drawable.surah_98,R.drawable.surah_99,R.drawable.surah_100,
                R.drawable.surah_101,R.drawable.surah_102,R.drawable.surah_103,R.drawable.surah_104,
                R.drawable.surah_105,R.drawable.surah_106,R.drawable.surah_107,R.drawable.surah_108,
                R.drawable.surah_109,R.drawable.surah_110,R.drawable.surah_111,R.drawable.surah_112,
                R.drawable.surah_113,R.drawable.surah_114};

        public SurahAdapter(Activity a){
            super(a, R.layout.surah_selection_row, surahs);
            activity=a;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            SurahInfo surah = surahs.get(position);
            // A new row is inflated on every call and convertView is not reused, so each bind
            // attaches a new listener to a new checkbox.
            View rowView = activity.getLayoutInflater().inflate(R.layout.surah_selection_row, null);
            LinearLayout layoutLabel=(LinearLayout)rowView.findViewById(R.id.selection_list_bg);
            title=(TextView)rowView.findViewById(R.id.textView_verse);
            verseNumber=(TextView)rowView.findViewById(R.id.selection_surah_name);
            speaker=(ImageView)rowView.findViewById(R.id.speaker_img);
            surahImage=(ImageView)rowView.findViewById(R.id.right_arabic_image);

            checkBox=(CheckBox)rowView.findViewById(R.id.checkBox1);

            // The checked state is set before the listener is attached, so binding a row does not
            // itself add to or remove from checkedSurahs.
            checkBox.setTag(position);
            checkBox.setChecked(surahs.get(position).isChecked());
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                    // The position comes back from the tag set when the row was bound.
                    int getPosition=(Integer)arg0.getTag();
                    surahs.get(getPosition).setChecked(arg0.isChecked());
                    if(arg0.isChecked() == true){
                        checkedSurahs.add(surahs.get(getPosition));
                    }
                    else if(arg0.isChecked() == false){
                        // Unchecking removes every entry with the same number; i-- steps back
                        // after each removal so the element shifted into slot i is still tested,
                        // e.g. two entries for surah 5 at slots 0 and 1 are both removed.
                        for(int i=0;i<checkedSurahs.size();i++){
                            if(surahs.get(getPosition).getNumber() == checkedSurahs.get(i).getNumber()){
                                checkedSurahs.remove(i--);
                            }
                        }
                    }
                    updateSaveButton();
                }
            });

            //the row can only be checked when its audio is available
            if(isSurahAvailable(surah)){
                checkBox.setEnabled(true);
                speaker.setImageResource(R.drawable.speaker_on_icon);
            }
            else{
                // A surah without downloaded audio gets a disabled checkbox and the speaker-off
                // icon.
                checkBox.setEnabled(false);
                speaker.setImageResource(R.drawable.speaker_off_icon);
            }

            // Shows the second space-separated word of the stored name, e.g. a name A B C is shown
            // as B.
            String[] s=surah.getName().split(" ");
            String surahName=s[1];

            title.setText(surah.getNumber()+". "+surahName);
            verseNumber.setText(surah.getVerseCount()+" Verses");
            surahImage.setImageResource(surah_images[position]);
            return rowView;
        }

    }

}
