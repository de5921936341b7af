/*
 * Plays the surahs of one saved playlist, one decrypted audio file at a time, and offers
 * downloads, reciter changes, ads and links to other screens. onResume reads the playlist name
 * from the intent extras, loads and sorts its rows into sList and binds them to the list. Tapping
 * a row goes through checkStoragePermission to playSurahFromStart, which either scans the surah's
 * cache folder into audioPaths and calls playVerse, or shows the download dialog. playVerse
 * decrypts one file into a temporary cache file and starts MediaPlayer on it, and onCompletion
 * moves through audioPaths and then to the next row. The shared state is position (file index),
 * ids (playing row), selectedPosition (tapped row) and playingstate, and onCreate must build the
 * objects and views before onResume or any click uses them.
 */
package com.JaldaTix.AlQuranMp3;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.core.model.Qari;
import app.core.model.SurahInfo;
import app.core.playlist.PlaylistStore;
import app.core.db.AppDatabase;
import app.adapter.SurahListAdapter;
import app.dialog.ConnectionDialog;
import app.core.util.ToastHelper;
import app.sort.FileNameComparator;
import app.sort.SurahNumberComparator;
import app.net.ApiUrls;
import app.download.AudioDownloader;
import app.download.FullQuranDownloader;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Plays surahs from a saved playlist
 */
public class Showing_Playlist_Data extends Activity implements
        AdapterView.OnItemClickListener, SeekBar.OnSeekBarChangeListener, View.OnClickListener,
        MediaPlayer.OnCompletionListener, NavigationView.OnNavigationItemSelectedListener {

    private ListView surahListView;
    private ImageView prevBtn;
    private ImageView playBtn;
    private ImageView nextBtn;
    private SeekBar playerSeekBar;
    private View dropdownView;
    private View topbar;
    private DropdownMenu dropdownMenu;
    private TextView verseText;
    private TextView btnQariSelection;
    private FrameLayout adContainerView;
    /**
     * audioFiles holds names and audioPaths absolute paths of the .mp3 files found by
     * scanAudioFiles for the surah being played; position indexes into audioPaths, which is sorted
     * with FileNameComparator.
     */
    private ArrayList<String> audioFiles, audioPaths;
    /**
     * Rows of the playlist shown in the list view, replaced in onResume from PlaylistStore and
     * sorted by surah number; ids and selectedPosition are indexes into it.
     */
    private ArrayList<SurahInfo> sList;
    private SurahListAdapter adapter;
    private AppDatabase db;
    private AudioDownloader downloader;
    private MediaPlayer mPlayer;
    private Qari currentQari;
    /**
     * Holds the open reciter dialog so its own listener can dismiss it; each reciter entry point
     * creates a new one.
     */
    ReciterDialog qariDialog;
    /**
     * 0 means nothing started or the last file of the playlist finished, 1 playing, 2 paused;
     * static, so every instance of this activity shares it, and initObjects resets it to 0.
     */
    private static int playingstate;
    /**
     * position is the index into audioPaths of the current file, ids the sList row being played,
     * and selectedPosition the row last tapped or offered for download.
     */
    private int position = 0, ids = 0, selectedPosition = 0;
    private Handler durationHandler;
    /**
     * Set by the choice list in showDownloadDialog, read by its Yes button and reset to false by
     * either button.
     */
    private boolean isDownloadAll = false;
    /**
     * The surah whose verse count bounds the goto dialog; it stays null until a surah is started,
     * so the verse label shows a toast instead.
     */
    private SurahInfo selectedSurah;
    /**
     * Null until loadInterstitialAd's callback supplies an ad, and set back to null when a load
     * fails.
     */
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;

    private String enteredVerse;
    private MenuItem item1;
    private FullQuranDownloader fullQuranDownloader;
    private PlaylistStore playlistStore;
    /**
     * playlist_name comes from the intent extras in onResume and is passed to Surah_Selection when
     * editing; mediaPath is the remote address last built by isAudioCached or downloadVerse.
     */
    String playlist_name, mediaPath;

    /**
     * Keeps the seek bar in step with the player while audio plays; because it reposts itself it
     * stops only when removeCallbacks runs in pausePlayback, onCompletion, onDestroy or a seek-bar
     * touch.
     */
    private Runnable updateSeekBarTime = new Runnable() {
        @Override
        public void run() {
            // Duration and position are both in milliseconds, so the seek bar max and progress
            // share the unit later passed to seekTo.
            int mediaLength = mPlayer.getDuration();
            int curenttp = mPlayer.getCurrentPosition();
            // set seek bar current time display out of total media length
            playerSeekBar.setMax(mediaLength);
            playerSeekBar.setProgress(curenttp);
            // and call itself again every second
            durationHandler.postDelayed(this, 1000);
        }
    };

    // Displays Admob Ads. Using this set width of device.....
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad
        // width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Adaptive banners take their width in density-independent pixels, e.g. 1080 px at density
        // 3.0 gives 360 dp.
        int adWidth = (int) (widthPixels / density);

        // The ad library picks the banner height for this width in the current orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Counts play-button presses in onClick; only the first press resets position to the surah's
     * first file, so later presses keep the current file.
     */
    int playClickCount = 0;

    //check if media is cached before play
    private boolean isAudioCached(SurahInfo s) {
        // The remote address joins link 2 from ApiUrls, the reciter's folder and the surah's file
        // name; isDownloaded checks it with the surah number, reciter name and expected end index.
        mediaPath = ApiUrls.getLink(getApplicationContext(), 2)
                + currentQari.getFolder() + "/" + s.getFileName();
        // Surah 9 expects its plain verse count and every other surah one more, e.g. a 7-verse
        // surah gives 8, matching playVerse's label, which counts the first file of such surahs as
        // verse 0.
        int quranAudioEndIndex;
        if (s.getNumber() == 9) {
            quranAudioEndIndex = s.getVerseCount();
        } else {
            quranAudioEndIndex = s.getVerseCount() + 1;
        }
        return downloader.isDownloaded(mediaPath, s.getNumber(), currentQari.getName(), quranAudioEndIndex);
    }

    /**
     * Must run after setContentView, since findViewById searches the current layout; verseText is
     * the goto-ayah button and btnQariSelection shows the reciter name.
     */
    private void bindViews() {
        surahListView = (ListView) findViewById(R.id.surahindex_listview);
        prevBtn = (ImageView) findViewById(R.id.player_prev_btn);
        playBtn = (ImageView) findViewById(R.id.player_play_btn);
        nextBtn = (ImageView) findViewById(R.id.player_next_btn);
        playerSeekBar = (SeekBar) findViewById(R.id.player_seekbar);
        topbar = findViewById(R.id.topbar_more_btn);
        btnQariSelection = (TextView) findViewById(R.id.btn_qari_selection);
        verseText = (TextView) findViewById(R.id.btn_goto_ayah);

    }

    /**
     * Requires mAdView created with its ad unit by initAds; the size is set before loadAd.
     */
    private void loadBannerAd() {
        // Start loading the ad.
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        mAdView.setAdSize(adSize);
        mAdView.loadAd(adRequest);
    }

    /**
     * Runs first in onCreate so the listeners and setup steps find the database, downloaders,
     * player and handler already built.
     */
    private void initObjects() {
        db = new AppDatabase(this);
        audioFiles = new ArrayList<>();
        audioPaths = new ArrayList<>();
        downloader = new AudioDownloader(this);
        fullQuranDownloader = new FullQuranDownloader(this);
        // a reciter change runs this again, so the player it replaces is released
        if (mPlayer != null) {
            mPlayer.release();
        }
        mPlayer = new MediaPlayer();
        durationHandler = new Handler();
        playingstate = 0;
        playlistStore = new PlaylistStore(this);
        // The database must be open before getCurrentQari reads the stored reciter below.
        db.open();
        sList = new ArrayList<>();
        // currentQari supplies the folder for remote addresses and the name used in local cache
        // paths, so it must be read again after a reciter change.
        currentQari = db.getCurrentQari();
    }

    /**
     * Binds the menu inside dropdownContainer; most entries pause playback and hide the menu
     * before starting another screen, so audio does not keep playing behind it.
     */
    private void setupDropdown() {

        dropdownView = findViewById(R.id.dropdownContainer);
        dropdownMenu = new DropdownMenu(this, dropdownView);
        // Loading from this screen means editing the playlist already shown, so the label says so.
        dropdownMenu.loadPlaylistLabel.setText("Edit playlist");

        dropdownMenu.setListener(new DropdownMenu.DropdownMenuListener() {
            @Override
            public void onMoreAppClicked() {
                pausePlayback();
                dropdownMenu.hide();
                Intent sd = new Intent(Intent.ACTION_VIEW);
                sd.setData(Uri
                        .parse("market://search?q=pub:ExampleSoft+-+Pakistani,+Urdu+Apps"));
                startActivity(sd);
            }

            @Override
            public void onMoreQuranClicked() {
                Intent moreQuran = new Intent(Showing_Playlist_Data.this, MoreQuransActivity.class);
                startActivity(moreQuran);
            }

            @Override
            public void onCreatePlaylistClicked() {
                pausePlayback();
                dropdownMenu.hide();
                Intent playlist = new Intent(Showing_Playlist_Data.this,
                        Surah_Selection.class);
                startActivity(playlist);

            }

            @Override
            public void onQariClicked() {
                pausePlayback();
                dropdownMenu.hide();
                // A new dialog is built on each click; the field lets the listener below dismiss
                // the same instance.
                qariDialog = new ReciterDialog(Showing_Playlist_Data.this);
                // setting listener for qari dialog
                qariDialog.setListener(new ReciterDialog.ReciterListener() {

                    @Override
                    public void onReciterSelected(Qari currQari) {
                        db.setCurrentQari(currQari);
                        verseText.setText(currQari.getName());
                        adapter.notifyDataSetChanged();
                        qariDialog.dismiss();
                        // Re-running onCreate rebuilds the database handle and player and rereads
                        // currentQari from the database, so later paths use the new qari's folder;
                        // onResume fills the new layout's list again.
                        onCreate(null);
                        onResume();

                    }
                });
                qariDialog.show();

            }

            @Override
            public void onLikeUsClicked() {
                pausePlayback();
                dropdownMenu.hide();
                Intent shareIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.facebook.com/examplepage"));
                startActivity(shareIntent);
            }

            @Override
            public void onLoadPlaylistClicked() {
                pausePlayback();
                dropdownMenu.hide();
                Intent intent = new Intent(Showing_Playlist_Data.this, Surah_Selection.class);
                intent.putExtra("showing_playlist_data", "showing_playlist_data");
                intent.putExtra("playlist_name", playlist_name);
                // Request code 1; onActivityResult copies the returned playlist name into this
                // activity's intent so the next onResume loads it.
                startActivityForResult(intent, 1);
            }

            @Override
            public void onRateUsClicked() {
                pausePlayback();
                dropdownMenu.hide();
                Intent sd = new Intent(Intent.ACTION_VIEW);
                sd.setData(Uri
                        .parse("market://details?id=" + getPackageName()));
                startActivity(sd);
            }
        });
    }

    /**
     * Starts a download for one surah when its audio is not already present; on success it scans
     * the surah's cache folder and plays from its first file, marking row selectedPosition as
     * playing.
     */
    private void downloadVerse(final SurahInfo quranSurah) {
        mediaPath = ApiUrls.getLink(getApplicationContext(), 2) +
                currentQari.getFolder() + "/" + quranSurah.getFileName();
        int quranAudioEndIndex;
        // Surah 9 gets the plain verse count and every other surah verse count + 1. This
        // check decides whether a download starts at all. When the audio is already present
        // nothing happens.
        if (quranSurah.getNumber() == 9) {
            quranAudioEndIndex = quranSurah.getVerseCount();
        } else {
            quranAudioEndIndex = quranSurah.getVerseCount() + 1;
        }
        boolean isDlorUpdate = downloader.isDownloaded(mediaPath, quranSurah.getNumber(),
                currentQari.getName(), quranAudioEndIndex);
        if (!isDlorUpdate) {
            downloader.setMessage("Please wait Quran Arabic audio downloading in progress.");
            downloader.download(mediaPath, quranSurah.getNumber(), currentQari.getName(), false);
            // onComplete runs the same scan-and-play path as a cached tap, and onError shows a
            // connection dialog without playing anything.
            downloader.setCallback(new AudioDownloader.DownloadCallback() {
                @Override
                public void onComplete() {
                    // Surah 1 starts at file index 1 and every other surah at index 0, e.g. surah
                    // 2 plays audioPaths.get(0) first.
                    if (quranSurah.getNumber() == 1) {
                        position = 1;
                    } else {
                        position = 0;
                    }
                    // The local folder is the cache dir, a fixed subpath, the surah number and the
                    // reciter name, with all spaces removed, e.g. reciter "Abc Def" for surah 2
                    // gives .../2/AbcDef/.
                    String newmPath = getCacheDir().getAbsolutePath() + "/Android/data/com.JaldaTix.AlQuranMp3/files/.AlQuranIS/"
                            + quranSurah.getNumber() + "/" + currentQari.getName() + "/";
                    newmPath = newmPath.replaceAll(" ", "");
                    System.out.println("This is media path=" + newmPath);
                    File mPath = new File(newmPath);
                    scanAudioFiles(mPath);
                    if (quranSurah.getNumber() == 1) {
                        position = 1;
                    } else {
                        position = 0;
                    }
                    // ids takes the row that offered the download, so onCompletion continues from
                    // that row.
                    ids = selectedPosition;
                    adapter.setSelectedRow(selectedPosition);
                    playVerse(position);
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onError(String message) {
                    ConnectionDialog con = new ConnectionDialog(Showing_Playlist_Data.this);
                    con.showDialog(Showing_Playlist_Data.this, "Internet Required!", "Internet " +
                            "required for data downloading to start app");
                }
            });
        }
    }

    /**
     * Builds a new adapter each call, so the rows reloaded in onResume are shown; row taps go to
     * onItemClick.
     */
    private void setupSurahList() {

        if (sList != null) {
            adapter = new SurahListAdapter(this, sList);
            surahListView.setAdapter(adapter);
            // The on item click event
            surahListView.setOnItemClickListener(this);
        } else {
            Toast.makeText(this, "Something is going wrong.", Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Play, previous and next go to onClick and the seek bar to this class's tracking methods; the
     * verse label opens the goto dialog and the reciter label the reciter dialog.
     */
    private void setupListeners() {
        prevBtn.setOnClickListener(this);
        playBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        playerSeekBar.setOnSeekBarChangeListener(this);
        verseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pausePlayback();
                dropdownMenu.hide();
                if (selectedSurah != null) {
                    // The dialog's range is taken from the surah started last, not from the
                    // highlighted row.
                    showGotoDialog(
                            "Goto Verse",
                            "Enter specific verse number from 1 to "
                                    + selectedSurah.getVerseCount());
                } else {
                    new ToastHelper(Showing_Playlist_Data.this).show("Play the Surah First");
                }

            }
        });
        btnQariSelection.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pausePlayback();
                dropdownMenu.hide();
                qariDialog = new ReciterDialog(Showing_Playlist_Data.this);
                // setting listener for qari dialog
                qariDialog.setListener(new ReciterDialog.ReciterListener() {
                    @Override
                    public void onReciterSelected(Qari currQari) {
                        // Follows the same reset path as the dropdown's reciter choice, so the new
                        // reciter's files are used from the next play onward.
                        db.setCurrentQari(currQari);
                        verseText.setText(currQari.getName());
                        adapter.notifyDataSetChanged();
                        qariDialog.dismiss();
                        onCreate(null);
                        onResume();
                    }
                });
                qariDialog.show();
            }
        });

    }

    /**
     * Requires sList to hold a row at ids. An empty playlist, or one edited down below row ids,
     * has none, so nothing is shown.
     */
    private void updateVerseText() {
        // e.g. an empty playlist with ids 0 returns here and leaves both labels as they were.
        if (ids >= sList.size()) {
            return;
        }
        String numbers = "" + sList.get(ids).getVerseCount();
        int count = Integer.parseInt(numbers);
        Integer.parseInt("" + sList.get(ids).getNumber());
        // The reciter name is read from the database, not from currentQari; marquee needs the view
        // selected and single-line to scroll a long name.
        btnQariSelection.setText(db.getCurrentQari().getName());
        btnQariSelection.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        btnQariSelection.setSelected(true);
        btnQariSelection.setSingleLine(true);
        sList.get(ids).getDescription().toString();
        // Shows the current file index against the surah's verse count, e.g. position 0 in a
        // 7-verse surah shows "Verse: 0 of 7".
        verseText.setText("Verse: " + position + " of " + count);
    }

    /**
     * Builds a new banner view with the banner unit, places it in ad_view_container and loads both
     * the banner and an interstitial; onCreate and onResume both call it.
     */
    private void initAds() {
        // Ad stuff.
        adContainerView = (FrameLayout) findViewById(R.id.ad_view_container);
        mAdView = new AdView(this);
        mAdView.setAdUnitId(getString(R.string.banner));
        // runs on every resume, so the banner replaces the one shown before
        adContainerView.removeAllViews();
        adContainerView.addView(mAdView);
        loadBannerAd();
        loadInterstitialAd();
    }

    private void showDownloadDialog(final SurahInfo surahItem) {
        // Option 0 is preselected, which matches isDownloadAll being false, so pressing Yes
        // without touching the list downloads only this surah.
        CharSequence colors[] = new CharSequence[]{"Download this Surah", "Download Full Quran Audio"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Download Required");
        builder.setSingleChoiceItems(colors, 0, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    isDownloadAll = false;
                }
                if (which == 1) {
                    isDownloadAll = true;
                }
            }
        });
        builder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (isDownloadAll) {
                            // The full-Quran download runs through fullQuranDownloader; only the
                            // single-surah branch leads to playback through downloadVerse's
                            // callback.
                            fullQuranDownloader.start();
                        } else if (!isDownloadAll) {
                            downloadVerse(surahItem);
                        }
                        // Reset so the next dialog starts from the single-surah choice.
                        isDownloadAll = false;
                    }
                }).setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        isDownloadAll = false;
                        dialog.cancel();
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Called before most navigation and dialogs; it also stops the seek-bar runnable, so the bar
     * freezes at the paused point.
     */
    private void pausePlayback() {
        mPlayer.pause();
        // A pause from elsewhere leaves the play button on resume; nothing played stays on start.
        if (playingstate == 1) {
            playingstate = 2;
        }
        System.out.println("position in pausing audio"
                + position);
        playBtn.setBackgroundResource(R.drawable.play_btn);
        durationHandler.removeCallbacks(updateSeekBarTime);
    }

    /**
     * Plays file index positions of audioPaths: it decrypts the file into the cache, resets the
     * player, sets the descriptor as source, prepares and starts. Any failure, including an index
     * outside audioPaths, is only logged, so playingstate and the button keep their previous
     * values.
     */
    private void playVerse(int positions) {
        try {
            File file = decryptToCache(audioPaths.get(positions));
            FileInputStream fis = new FileInputStream(file);
            FileDescriptor fd = fis.getFD();
            // reset returns the player to the idle state that MediaPlayer requires before a new
            // data source can be set.
            mPlayer.reset();
            mPlayer.setDataSource(fd);
            mPlayer.prepare();
            mPlayer.start();
            adapter.setSelectedRow(ids);
            adapter.notifyDataSetChanged();
            // The completion listener is set on every play, so onCompletion advances after each
            // file.
            mPlayer.setOnCompletionListener(this);
            playBtn.setBackgroundResource(R.drawable.pause);
            // Surah 9 has no opening file, so its label counts every file, e.g. index 0 of 8
            // files shows "Verse: 1 of 8". In other surahs the first file counts as verse 0, e.g.
            // index 3 of 8 files shows "Verse: 3 of 7".
            if (sList.get(ids).getNumber() == 9) {
                verseText.setText("Verse: " + (positions + 1) + " of "
                        + audioPaths.size());
            } else {
                verseText.setText("Verse: " + (positions) + " of "
                        + (audioPaths.size() - 1));
            }
            // Set only after start succeeds; onClick relies on this to choose between playVerse,
            // pause and resume.
            playingstate = 1;
            // MediaPlayer lets the caller close the descriptor once setDataSource returns, so
            // closing the stream here does not stop playback.
            fis.close();
            scheduleProgressUpdate();
        } catch (Exception e) {
            Log.d("TAG", "Player error " + e.toString());
        }
    }

    /**
     * Moves only within the current surah's files; at the last index it does nothing and never
     * changes rows.
     */
    private void playNext() {
        if (position < audioPaths.size() - 1) {
            position++;
            System.out.println("position in play next audio audio"
                    + position);
            playVerse(position);
        }
    }

    /**
     * Continues from the paused point without decrypting again; onClick sets playingstate after
     * calling this.
     */
    private void resumePlayback() {
        mPlayer.start();
        playBtn.setBackgroundResource(R.drawable.pause);
        scheduleProgressUpdate();
    }

    /**
     * Stops at index 0; for surah 1 this reaches index 0 even though playback starts there at
     * index 1.
     */
    private void playPrevious() {
        if (position > 0) {
            position--;
            playVerse(position);
        }
    }

    /**
     * Opens the app if the package manager returns a launch intent for it, otherwise its store
     * page; both get FLAG_ACTIVITY_NEW_TASK.
     */
    private void openAppByPackage(String app) {
        Intent i = getPackageManager().getLaunchIntentForPackage(app);
        if (i != null) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            i = new Intent(Intent.ACTION_VIEW);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setData(Uri.parse("market://details?id=" + app));
        }
        startActivity(i);
    }

    private void shareText(String text) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser lets the user pick the app that receives the text.
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    private void scheduleProgressUpdate() {
        // The first tick comes one second after the call; the runnable then reposts itself each
        // second.
        durationHandler.postDelayed(updateSeekBarTime, 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs again with a null bundle after a reciter choice, which rebuilds the layout, player
        // and database handle.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer_layout);
        // Block screenshots and screen recording
        this.getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_SECURE,
                android.view.WindowManager.LayoutParams
                        .FLAG_SECURE);
        // Order matters: objects first, then views, then the listeners and menus that use both,
        // then ads into the new layout.
        initObjects();
        bindViews();
        setupListeners();
        setupDropdown();
        initAds();
        // Drawer items are handled by onNavigationItemSelected.
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(Showing_Playlist_Data.this);
        Menu menu = navigationView.getMenu();
        // The drawer's load entry is relabeled, since on this screen it edits the shown playlist.
        item1 = menu.findItem(R.id.load_playlist);
        item1.setTitle("Edit PlayList");
    }

    /**
     * Request code 45 must match the case in onRequestPermissionsResult. Before API 23 the
     * permission is granted at install, and from Q on it is never granted, so playback starts
     * directly.
     */
    public void checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
                    ) {
                // The request is asynchronous; the answer arrives in onRequestPermissionsResult,
                // where a grant continues to playSurahFromStart and a denial plays nothing.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        45);
            } else {
                playSurahFromStart();
            }
        } else {
            playSurahFromStart();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 45: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    playSurahFromStart();
                } else {
                    // On denial the dialog explains how to grant storage in settings; nothing is
                    // retried.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Permission Denied");
                    builder.setMessage("You must have to allow this permission to download Audio" +
                            " To Allow this Permission Go into Application Manager -> AlQuran MP3 -> Permissions and allow permission of Storage");
                    builder.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    dialog.dismiss();
                                }
                            });
                    builder.show();
                }
                return;
            }
        }
    }

    /**
     * Plays row selectedPosition from its first file when its audio is cached, otherwise offers a
     * download; playback is paused first so the old file stops before the list is rescanned.
     */
    public void playSurahFromStart() {

        dropdownMenu.hide();
        pausePlayback();
        // selectedPosition comes from the tapped row or the play button, so it is within sList
        // here.
        SurahInfo selectedSurahItem = sList.get(selectedPosition);
        selectedSurah = selectedSurahItem;
        boolean isCached = isAudioCached(selectedSurahItem);
        if (isCached) {
            // ids changes only when the audio is present; otherwise the download callback sets it
            // after the files arrive.
            ids = selectedPosition;
            adapter.setSelectedRow(ids);
            adapter.notifyDataSetChanged();
            if (selectedSurahItem.getNumber() == 1) {
                position = 1;
            } else {
                position = 0;
            }
            String mPath = getCacheDir().getAbsolutePath() + "/Android/data/com.JaldaTix.AlQuranMp3/files/.AlQuranIS/"
                    + selectedSurahItem.getNumber() + "/" + currentQari.getName() + "/";

            mPath = mPath.replaceAll(" ", "");
            System.out.println("This is media path=" + mPath);
            File systempath = new File(mPath);
            scanAudioFiles(systempath);
            playVerse(position);

        } else {
            showDownloadDialog(selectedSurahItem);
        }

    }

    /**
     * Used by onCompletion to move to the next row; unlike playSurahFromStart it shows no download
     * dialog, so if that surah is not cached nothing further plays.
     */
    public void playVerseAt(int index) {
        SurahInfo selectedSurahItem = sList.get(index);
        boolean isCached = isAudioCached(selectedSurahItem);
        if (isCached) {
            selectedSurah = selectedSurahItem;
            adapter.setSelectedRow(index);
            adapter.notifyDataSetChanged();
            if (selectedSurahItem.getNumber() == 1) {
                position = 1;
            } else {
                position = 0;
            }
            String mPath = getCacheDir().getAbsolutePath() + "/Android/data/com.JaldaTix.AlQuranMp3/files/.AlQuranIS/"
                    + selectedSurahItem.getNumber() + "/" + currentQari.getName() + "/";
            mPath = mPath.replaceAll(" ", "");
            System.out.println("This is media path=" + mPath);
            File systempath = new File(mPath);
            scanAudioFiles(systempath);
            playVerse(position);

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
        // The tapped row is stored first because the permission result may arrive later and
        // playSurahFromStart reads it.
        selectedPosition = pos;
        checkStoragePermission();
    }

    @Override
    public void onClick(View v) {
        if (v == prevBtn) {
            dropdownMenu.hide();
            playPrevious();
        } else if (v == playBtn) {
            dropdownMenu.hide();
            // An empty playlist, or one edited down below row ids, has nothing to play, so the
            // press is ignored.
            if (ids >= sList.size()) {
                return;
            }
            playClickCount++;
            SurahInfo selectedSurahItem = sList.get(ids);
            selectedSurah = selectedSurahItem;
            // The folder is scanned before the cache check so audioPaths already holds this
            // surah's files for play or resume below.
            String mPath = getCacheDir().getAbsolutePath() + "/Android/data/com.JaldaTix.AlQuranMp3/files/.AlQuranIS/"
                    + selectedSurahItem.getNumber() + "/" + currentQari.getName() + "/";
            mPath = mPath.replaceAll(" ", "");
            System.out.println("This is media path=" + mPath);
            scanAudioFiles(new File(mPath));
            if (isAudioCached(selectedSurahItem)) {
                // the first press starts from the surah's first verse
                if (playClickCount == 1) {
                    if (selectedSurahItem.getNumber() == 1) {
                        position = 1;
                    } else {
                        position = 0;
                    }
                }
                if (playingstate == 0) {
                    // playVerse sets the playing state only when the verse starts
                    playVerse(position);
                } else if (playingstate == 1) {
                    pausePlayback();
                    // Users without ad-free status may see an interstitial when pausing, only if
                    // one has loaded; the resume branch loads the next one.
                    if (!db.isAdFree()) {
                        if (mInterstitialAd != null) {
                            mInterstitialAd.show(this);
                        }
                    }
                    playingstate = 2;
                } else {
                    resumePlayback();
                    if (!db.isAdFree()) {
                        loadInterstitialAd();
                    }
                    playingstate = 1;
                }
            } else {
                // nothing to play yet: offer the download, which then plays row ids
                selectedPosition = ids;
                // The download dialog uses selectedPosition, so it is pointed at the row the play
                // button refers to.
                showDownloadDialog(selectedSurahItem);
            }
        } else if (v == nextBtn) {
            dropdownMenu.hide();
            playNext();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

        // At the surah's last file the next row starts if there is one; otherwise the checks below
        // either move to the next file or stop.
        if (position == audioPaths.size() - 1) {
            adapter.setSelectedRow(ids);
            adapter.notifyDataSetChanged();
            // e.g. with 3 rows and ids 1, ids becomes 2 and row 2 starts; at ids 2 the player
            // pauses and the else branch below resets it.
            if (sList.size() - 1 != ids) {
                ids++;
                playVerseAt(ids);
                return;
            } else {
                pausePlayback();//played all surahs. so pause the player
            }
        }

        if (position < audioPaths.size() - 1) {
            position++;
            System.out.println("in unknown chekc");
            playVerse(position);

        } else {
            // After reset the player is idle and playingstate 0 makes the next play press call
            // playVerse instead of start.
            mp.reset();
            playBtn.setBackgroundResource(R.drawable.play_btn_bg);
            durationHandler.removeCallbacks(updateSeekBarTime);
            playingstate = 0;
            playerSeekBar.setProgress(0);

        }

    }

    @Override
    public void onBackPressed() {
        // Playback is paused before the activity finishes so audio does not continue while it
        // closes.
        pausePlayback();
        this.finish();
    }

    @Override
    protected void onDestroy() {
        // The runnable is removed before release so it cannot call getDuration on a released
        // player.
        durationHandler.removeCallbacks(updateSeekBarTime);
        mPlayer.release();
        super.onDestroy();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Updates stop while the user drags, so the runnable does not move the thumb under the
        // finger.
        durationHandler.removeCallbacks(updateSeekBarTime);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // update timer progress again
        durationHandler.removeCallbacks(updateSeekBarTime);
        // Progress is in milliseconds because the max was set to the duration, so it can go
        // straight to seekTo.
        int pos = seekBar.getProgress();
        mPlayer.seekTo(pos);
        scheduleProgressUpdate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The playlist is reloaded from the intent extras on every resume and sorted with
        // SurahNumberComparator, so row order follows that comparator rather than the stored order.
        // Without extras sList keeps its previous contents.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            playlist_name = extras.getString("playlist_name");//for playlist
            System.out.println("plalist_name in showing=" + playlist_name);
            sList = playlistStore.getPlaylistSurahs(playlist_name);

            Collections.sort(sList, new SurahNumberComparator());
        }


        // setupSurahList and updateVerseText need sList to be non-null, which initObjects ensures.
        setupSurahList();
        updateVerseText();
        initAds();
        // The top bar button opens the drawer from the left edge.
        topbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                drawer.openDrawer(Gravity.LEFT);
            }
        });
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer is closed first so the chosen screen or dialog is not covered by it.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
        int id = item.getItemId();

        if (id == R.id.select_qari) {
            pausePlayback();

            qariDialog = new ReciterDialog(Showing_Playlist_Data.this);
            // setting listener for qari dialog
            qariDialog.setListener(new ReciterDialog.ReciterListener() {
                @Override
                public void onReciterSelected(Qari currQari) {
                    db.setCurrentQari(currQari);
                    verseText.setText(currQari.getName());
                    adapter.notifyDataSetChanged();
                    qariDialog.dismiss();
                    onCreate(null);
                    onResume();
                }
            });
            qariDialog.show();
        } else if (id == R.id.create_playlist) {
            pausePlayback();
            Intent createplaylist = new Intent(this, Surah_Selection.class);
            startActivity(createplaylist);
        } else if (id == R.id.load_playlist) {
            pausePlayback();
            dropdownMenu.loadPlaylistLabel.setText("Edit playlist");
            Intent editplaylist = new Intent(this, Surah_Selection.class);
            editplaylist.putExtra("showing_playlist_data", "showing_playlist_data");
            editplaylist.putExtra("playlist_name", playlist_name);
            // Same edit request as the dropdown entry; onActivityResult takes the saved name.
            startActivityForResult(editplaylist, 1);
        } else if (id == R.id.q0) {
            openAppByPackage("com.JaldaTix.Qibla.Quran.Prayer.Hadith.DailyIslam");
        } else if (id == R.id.q1) {
            openAppByPackage("com.JaldaTix.AlQuranUrdu");
        } else if (id == R.id.q2) {
            openAppByPackage("com.JaldaTix.Quran_Word_by_Wor");
        } else if (id == R.id.prayer_time) {
            openAppByPackage("com.JaldaTix.Prayer_Times_Qiblah_Ramadan");
        } else if (id == R.id.noorani_qaaida) {
            openAppByPackage("com.JaldaTix.Noorani_Qaaidah");
        } else if (id == R.id.rate_us) {
            pausePlayback();
            final String appName = getApplicationContext().getPackageName();
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                        .parse("market://details?id=" + appName));
                startActivity(intent);
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("http://play.google.com/store/apps/details?id=" + appName)));
            }
        } else if (id == R.id.more_app) {
            pausePlayback();
            Intent sd = new Intent(Intent.ACTION_VIEW);
            sd.setData(Uri
                    .parse("market://search?q=pub:ExampleSoft"));
            startActivity(sd);
        } else if (id == R.id.like_on_fb) {
            pausePlayback();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplepage2"));
            startActivity(intent);
        } else if (id == R.id.about_us) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://examplesoft.example/"));
            startActivity(intent);
        } else if (id == R.id.share) {
            shareText("Al-Quran Mp3 Player\nhttps://play.google.com/store/apps/details?id=" + getPackageName());
        }

        // Returning false leaves the tapped item unmarked as selected in the navigation view.
        return false;
    }

    /**
     * Loading is asynchronous; the callback replaces mInterstitialAd, and onClick shows an ad only
     * when it is non-null.
     */
    public void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // Load the fullscreen add.
        InterstitialAd.load(
                this,
                getResources().getString(R.string.interstitial),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error.
                        mInterstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }
                });
    }

    /**
     * Dialog to jump to a specific verse
     *
     * @param titles
     * @param msgs
     */
    public void showGotoDialog(String titles, final String msgs) {

        // Asks for a verse number. Number-only input and the 3-character limit keep the value at
        // 999 or less, so parseInt cannot overflow. An accepted number from 1 to the verse count
        // is used as the index into audioPaths, e.g. entering 5 plays audioPaths.get(5); surah 9
        // has no opening file, so there it is one less.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // set title
        alertDialogBuilder.setTitle(titles);
        // set dialog message
        alertDialogBuilder.setMessage(msgs);
        final EditText input = new EditText(this);
        // Number-only input with a 3-character filter keeps the typed value to digits.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(3);
        input.setFilters(filterArray);
        alertDialogBuilder.setView(input);
        alertDialogBuilder.setPositiveButton("Go",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        enteredVerse = input.getText().toString();
                        // Empty input shows the valid range and reopens the dialog with the same
                        // title and message.
                        if (!enteredVerse.matches("")) {
                            int Jumpverse = Integer.parseInt(input.getText().toString());
                            try {
                                if (Jumpverse >= 1
                                        && Jumpverse <= selectedSurah.getVerseCount()) {
                                    // e.g. entering 1 in surah 9 plays index 0, and playVerse
                                    // labels it "Verse: 1 of" the file count.
                                    if (selectedSurah.getNumber() == 9)
                                        Jumpverse--;
                                    // position follows the jump so next, previous and completion
                                    // continue from the chosen file.
                                    position = Jumpverse;
                                    playVerse(Jumpverse);
                                } else {
                                    new ToastHelper(Showing_Playlist_Data.this).show("Please enter specific verse number from 1" +
                                            " to " + selectedSurah.getVerseCount());
                                }

                            } catch (Exception e) {

                            }
                        } else if (enteredVerse.matches("")) {
                            new ToastHelper(Showing_Playlist_Data.this).show("Please enter specific verse number from 1" +
                                    " to " + selectedSurah.getVerseCount());
                            showGotoDialog(titles, msgs);
                        }

                    }
                });

        alertDialogBuilder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        dialog.cancel();
                        dialog.dismiss();
                    }
                });
        // show alert dialog
        alertDialogBuilder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The edit screen returns the name it saved, which onResume reloads.
        if (resultCode == RESULT_OK && data != null) {
            // The intent is changed in place so getIntent in the following onResume sees the saved
            // name.
            getIntent().putExtra("playlist_name", data.getStringExtra("playlist_name"));
        }
    }

    /**
     * AES-decrypts the given file into NewOne/temp.mp3 under the cache dir and returns it; every
     * call overwrites that one file, so only the file being played exists decrypted.
     */
    public File decryptToCache(String fileName) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        File ff = new File(fileName);
        File f1 = new File(
                getCacheDir().getAbsolutePath() + "/NewOne/");
        // mkdir creates only this last folder, which is enough because the cache dir already
        // exists.
        if (!f1.isDirectory()) {
            f1.mkdir();
        }
        FileInputStream fileis = new FileInputStream(ff);
        File f = new File(getCacheDir().getAbsolutePath() + "/NewOne/"
                + "temp.mp3");
        FileOutputStream fos = new FileOutputStream(f);
        SecretKeySpec sks;
        sks = new SecretKeySpec("PLACEHOLDER_KEY!".getBytes(), "AES");
        Cipher decipher = Cipher.getInstance("AES");
        decipher.init(Cipher.DECRYPT_MODE, sks);
        // CipherOutputStream decrypts as bytes are written and processes the final block on close,
        // so the file is complete only after cos.close below.
        CipherOutputStream cos = new CipherOutputStream(fos, decipher);

        int i;
        byte[] b = new byte[1024];
        // Copies in 1024-byte chunks; read returns -1 at the end of the encrypted file.
        while ((i = fileis.read(b)) != -1) {
            cos.write(b, 0, i);
        }
        fileis.close();
        fos.flush();
        cos.close();

        return f;
    }

    /**
     * Fills audioFiles and audioPaths with the .mp3 files under the given folder; a missing folder
     * makes listFiles return null, leaving both lists empty so playVerse's index is out of range
     * and nothing plays.
     */
    public void scanAudioFiles(File fileList) {
        audioFiles.clear();
        audioPaths.clear();

        File[] files = fileList.listFiles();
        if (files != null) {
            System.out.println("in not null listfile");
            for (int i = 0; i < files.length; i++) {

                if (files[i].isDirectory())

                {
                    System.out.println("in listfile director");
                    scanAudioFiles(files[i]);
                } else if (files[i].getName().endsWith(".mp3")) {
                    audioFiles.add(files[i].getName());
                    audioPaths.add(files[i].getAbsolutePath());
                }
            }
        }
        FileNameComparator cmp = new FileNameComparator();
        // listFiles returns files in no set order, so the sort gives each position a fixed file.
        Collections.sort(audioPaths, cmp);
    }

}
