/*
 * Plays recitation audio for a list of surahs: tapping a row may ask for storage permission, then
 * either plays that surah's local verse files or offers to download them first. Playback runs
 * through playVerse, which decrypts one verse file into a cache temp file and hands it to the
 * single MediaPlayer. onCompletion then moves on or repeats according to a repeat count kept in
 * shared preferences, while a Handler runnable refreshes the seek bar once a second. The fields
 * surahIndex, verseIndex, audioPaths and playState are shared by the buttons, dialogs and
 * callbacks, and scanAudioFiles must fill audioPaths for the current surah before playVerse is
 * called. The activity also loads banner, native and interstitial ads, sets repeating alarms for
 * RSSPullService and ReminderService, and saves the playing surah and verse so the drawer's resume
 * entry can reload them.
 */
package com.JaldaTix.AlQuranMp3;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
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
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.adapter.SurahListAdapter;
import app.dialog.ConnectionDialog;
import app.core.model.Qari;
import app.core.model.SurahInfo;
import app.core.db.AppDatabase;
import app.receiver.ReceiverHelper;
import app.core.util.ToastHelper;
import app.core.playlist.PlaylistStore;
import app.sort.FileNameComparator;
import app.net.ApiUrls;
import app.net.ConnectivityChecker;
import app.download.AudioDownloader;
import app.download.FullQuranDownloader;

import com.JaldaTix.ReminderNotification.ReminderService;
import com.JaldaTix.broadcast.RSSPullService;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class SurahPlayerActivity extends Activity implements 
AdapterView.OnItemClickListener,SeekBar.OnSeekBarChangeListener, View.OnClickListener, MediaPlayer.OnCompletionListener, NavigationView.OnNavigationItemSelectedListener
    {
	/**
	 * Main-thread handler that runs progressUpdater; the paths that pause, seek, finish or destroy
	 * remove that callback so the seek bar stops refreshing.
	 */
	private Handler handler;
	/**
	 * One player is reused for every verse: playVerse resets it before each new source,
	 * onCompletion resets it after a verse ends, and onDestroy releases it.
	 */
	private MediaPlayer mediaPlayer;
	private ImageView prevButton,playButton,nextButton;
	private ListView surahListView;
	private SurahListAdapter surahAdapter;
	private TextView qariButton;
	private TextView ayahLabel;
	private SeekBar seekBar;
    /**
     * Playback state read by the play button: 0 means nothing loaded or a verse just finished, 1
     * playing, 2 paused. Being static, the value is shared by every instance of this activity.
     */
    private static int playState;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	PendingIntent reminderIntent, rssPullIntent;
	private DropdownMenu dropdownMenu; 
	private View dropdownContainer;
	private View moreButton;
    /**
     * Counts play-button taps in this instance; only the first tap resets verseIndex to the
     * surah's starting file, and later taps keep the current position.
     */
    private int playClicks=0;
	/**
	 * Remote path for the current reciter and surah, rebuilt as a side effect by isSurahCached and
	 * downloadSurah and passed to the downloader.
	 */
	private String currentPath;
	/**
	 * Absolute paths of the current surah's .mp3 files, sorted by FileNameComparator; verseIndex
	 * indexes into this list, so it must be rescanned whenever the surah or reciter changes.
	 */
	private ArrayList <String> audioPaths;
    private ArrayList <String> audioNames;
	/**
	 * Surah that the go-to-verse dialog and the download dialog act on; it stays null until a
	 * surah is played or resumed, which the verse label click checks.
	 */
	private SurahInfo currentSurah;
	/**
	 * Index of the playing file in audioPaths, not necessarily the verse number; surah number 1
	 * starts at index 1, other surahs at 0.
	 */
	private int verseIndex=0;
	/**
	 * Row last tapped in the list; it is copied into surahIndex only once that surah's audio is
	 * found locally or has finished downloading.
	 */
	private int selectedIndex=0;
	/**
	 * Days between reminder alarms and also how far ahead the first one is set; static, so shared
	 * by every instance.
	 */
	private static int reminderIntervalDays=3;
	FrameLayout nativeAdContainer;
	private InterstitialAd interstitialAd;
	RelativeLayout bannerContainer;
	NativeAd nativeAd;
	/**
	 * Settings store holding the current reciter, the rate-dialog counter and the ad-free flag.
	 */
	private AppDatabase settings;

    /**
     * Choice from the download dialog's radio list: true starts the full download, false downloads
     * one surah; both dialog buttons reset it to false.
     */
    private boolean downloadAll=false;

	private ArrayList<SurahInfo> surahList;
	private Qari reciter;
	ReciterDialog reciterDialog;
    private PlaylistDialog playlistDialog;
	/**
	 * Opened in initObjects before the surah list is read from it.
	 */
	private PlaylistStore surahRepository;
    private AudioDownloader downloader;
    private FullQuranDownloader fullQuranDownloader;
    private ConnectivityChecker connectivityChecker;
    private FrameLayout adContainer;
    private AdView adView;
	private String inputText;
	/*repeat counter*/
	int repeatCount;
	/**
	 * Number of plays of the current verse within one repeat cycle; onCompletion advances the
	 * verse once it reaches repeatCount+1 and then resets it to 0.
	 */
	int innerCounter=0;
	TextView repeatView;
	/*facebook Id*/
    public static String facebookUrl = "https://www.facebook.com/examplepage";	
	/**
	 * Page id used for the page-style app link in getFacebookUrl; facebookUrl above is the web
	 * fallback.
	 */
	public static String facebookPageId = "examplepage";
	
	/**
	 * Must run after setContentView and before updateSurahInfo and setupListeners, which use these
	 * views.
	 */
	private void bindViews(){
		surahListView = (ListView)findViewById(R.id.surahindex_listview);
        prevButton = (ImageView)findViewById(R.id.player_prev_btn);
        playButton = (ImageView)findViewById(R.id.player_play_btn);
        nextButton = (ImageView)findViewById(R.id.player_next_btn);
        seekBar = (SeekBar)findViewById(R.id.player_seekbar);
        moreButton = findViewById(R.id.topbar_more_btn);
        qariButton = (TextView)findViewById(R.id.btn_qari_selection);
        ayahLabel = (TextView)findViewById(R.id.btn_goto_ayah);
        nativeAdContainer = (FrameLayout)findViewById(R.id.fl_category_faq2);
        bannerContainer = (RelativeLayout)findViewById(R.id.adview2);
	}
	/**
	 * Reposts itself every 1000 ms until a removeCallbacks call stops it. The seek bar maximum is
	 * the duration in milliseconds, so the progress value is a position in milliseconds that
	 * onStopTrackingTouch can pass straight to seekTo.
	 */
	private Runnable progressUpdater = new Runnable(){
        public void run(){
            int duration = mediaPlayer.getDuration();
            int currentPosition = mediaPlayer.getCurrentPosition();

            seekBar.setMax(duration);
            seekBar.setProgress(currentPosition);

            handler.postDelayed(this, 1000);
        }
    };
    /**
     * Fills the reciter and verse labels for the row at surahIndex using the current verseIndex.
     * Example: on first start surahIndex and verseIndex are both 0, so a surah with 7 verses shows
     * "Verse: 0 of 7".
     */
    private void updateSurahInfo(){

    	int totalAyahs = Integer.parseInt(""+surahList.get(surahIndex).getVerseCount());
    	int place = Integer.parseInt(""+surahList.get(surahIndex).getNumber());
    	// Marquee scrolling needs a single line and the selected state, so long reciter names
    	// scroll rather than being cut off.
    	qariButton.setText(settings.getCurrentQari().getName());
    	qariButton.setEllipsize(TextUtils.TruncateAt.MARQUEE);
    	qariButton.setSelected(true);
    	qariButton.setSingleLine(true);
    	String meaning = surahList.get(surahIndex).getName().toString();


    	ayahLabel.setText("Verse: "+ (verseIndex)+" of "+totalAyahs+" ");

    }
    
    
/**
 * Builds the stores, lists, downloaders, player and handler; onCreate calls it before bindViews
 * and setupSurahList, which rely on surahList and reciter being set here.
 */
private void initObjects(){




        settings = new AppDatabase(this);
        surahRepository = new PlaylistStore(this);
        audioPaths= new ArrayList<String>();
        audioNames= new ArrayList<String>();
        downloader = new AudioDownloader(this);
        fullQuranDownloader = new FullQuranDownloader(this);
        // a reciter change runs onCreate again, so the player it replaces is released
        if(mediaPlayer!=null){
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        handler = new Handler();

        // Reset so the next play tap goes through playVerse rather than pausing or resuming a
        // fresh player.
        playState=0; /*for initializing*/
        PlaylistStore store= surahRepository;
		// The store is opened before getAllSurahs reads from it.
		store.open();

        connectivityChecker = new ConnectivityChecker(this);
        surahList = surahRepository.getAllSurahs();
        reciter = settings.getCurrentQari();


	}


    /**
     * Adaptive banners take their width in density-independent pixels, so the pixel width is
     * divided by density. Example: 1080 px at density 2.75 gives 392 after the int cast drops the
     * fraction.
     */
    private AdSize computeAdSize() {
        // Determine the screen width to use for the ad width.

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Asks the downloader whether the current reciter's files for this surah are all present,
     * using the remote path and an expected file count; as a side effect it overwrites
     * currentPath.
     */
    private boolean isSurahCached(SurahInfo sinfo){
		/*Creating url of target directory*/
		String quran_audio_url=ApiUrls.getLink(getApplicationContext(), 2);
		currentPath = quran_audio_url+reciter.getFolder()+"/"+sinfo.getFileName(); /*creating exact path of surah directory if exist*/
        int numVerse =1;
		// Example: a surah with 7 verses expects 8 files unless its number is 9, where 7 verses
		// would expect 7 files.
		if(sinfo.getNumber()==9){
			numVerse=sinfo.getVerseCount();
		}else{
			numVerse=sinfo.getVerseCount()+1;
			}
		
	    if(downloader.isDownloaded(currentPath, sinfo.getNumber(), reciter.getName(), numVerse)){
	    	return true;
	    }else{
	    	return false;
	    }
		
		
	}

    /**
     * Same check as isSurahCached, but the reciter is read fresh from settings, its name rather
     * than its folder goes into the path, and currentPath is left untouched; countDownloadedSurahs
     * calls it once per surah.
     */
    private boolean isSurahDownloaded(SurahInfo sinfo){
        /*Creating url of target directory*/
        AppDatabase store=settings;
        Qari selectedReciter=store.getCurrentQari();

        String path = "http://appmaker.example/MyQalam/alquran_audio/"+selectedReciter.getName()+"/"+sinfo.getFileName(); /*creating exact path of surah directory if exist*/
        int numVerse =1;
        if(sinfo.getNumber()==9){
            numVerse=sinfo.getVerseCount();
        }else{
            numVerse=sinfo.getVerseCount()+1;
        }

        if(downloader.isDownloaded(path, sinfo.getNumber(), selectedReciter.getName(), numVerse)){
            return true;
        }else{

            return false;
        }


    }


    /**
     * Requires adView to exist, so setupBannerAd calls it after creating the view and adding it to
     * its container.
     */
    private void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        AdSize adSize = computeAdSize();

        // Set the adSize on the AdView.
        adView.setAdSize(adSize);
        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }


	/**
	 * Each handler pauses playback and hides the menu before acting, so audio and the progress
	 * callback are stopped before leaving the screen or opening a dialog.
	 */
	private void setupDropdownMenu(){   //Setting up the drop down menu of app.

		dropdownContainer = findViewById(R.id.dropdownContainer);
		dropdownMenu = new DropdownMenu(this, dropdownContainer);
		
		dropdownMenu.setListener(new DropdownMenu.DropdownMenuListener(){
			
			@Override
			public void onMoreQuranClicked() {
			}
			@Override
			public void onLoadPlaylistClicked() {
				pausePlayback();
				dropdownMenu.hide();
				playlistDialog = new PlaylistDialog(SurahPlayerActivity.this);
				playlistDialog.setListener(new PlaylistDialog.PlaylistLoadListener() {
				});
				
				// The dialog is shown only when isShowing already reports true right after
				// construction; otherwise it is dismissed and a no-playlist toast appears.
				if(playlistDialog.isShowing()){
				   playlistDialog.show();
				}
				else{
					playlistDialog.dismiss();
	 				new ToastHelper(SurahPlayerActivity.this).show("Sorry ! No playlist found !!!");
				}
			 
			}
			
			@Override
			public void onMoreAppClicked() {  
				pausePlayback();
				dropdownMenu.hide();
				Intent intent =new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://search?q=pub:ExampleApps"));
				startActivity(intent);
			}
			
			@Override
			public void onQariClicked() {
				pausePlayback();
				dropdownMenu.hide();
				reciterDialog = new ReciterDialog(SurahPlayerActivity.this);
				reciterDialog.setListener(new ReciterDialog.ReciterListener() {
					@Override
					public void onReciterSelected(Qari r) {
						// The reciter is saved before onCreate(null) runs again, because
						// initObjects and updateSurahInfo read the current reciter from settings.
						settings.setCurrentQari(r);
						ayahLabel.setText(r.getName()); 
						
						surahAdapter.notifyDataSetChanged();
						reciterDialog.dismiss();
						onCreate(null);
					}
				});
				
				reciterDialog.show();
			}
			@Override
			public void onLikeUsClicked() {
			    pausePlayback();
				dropdownMenu.hide();
				 Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/samplepage"));
				 startActivity(intent );				 
			}
			@Override
			public void onRateUsClicked() {
				pausePlayback();
			     dropdownMenu.hide();
				Uri uri =Uri.parse("market://details?id="+getApplicationContext().getPackageName());
				Intent  intent =new Intent(Intent.ACTION_VIEW,uri);
				// If no app handles the market scheme, the same details page is opened as a web
				// link instead.
				try{
					startActivity(intent);
				}catch(ActivityNotFoundException anfe){
		          startActivity (new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));					
				}
			}

            @Override
            public void onCreatePlaylistClicked() {
                pausePlayback();
                dropdownMenu.hide();
                Intent intent=new Intent(SurahPlayerActivity.this,Surah_Selection.class);
                startActivity(intent);

            }
            });

    }
    /**
     * Starts a download only when the current reciter's files for this surah are missing; when
     * they already exist it does nothing. On success the callback scans the local folder, makes
     * the tapped row current and plays its starting file; on error it shows a connection dialog
     * and a notification.
     */
    private void downloadSurah(final  SurahInfo sinfo){
        /*Creating url of target directory*/
        String quran_audio_url=ApiUrls.getLink(getApplicationContext(), 2);
        currentPath = quran_audio_url+reciter.getFolder()+"/"+sinfo.getFileName(); /*creating exact path of surah directory if exist*/
        int numVerse =1;
        // The expected file count is verseCount only for surah number 9, and verseCount+1
        // otherwise.
        if(sinfo.getNumber()==9){
            numVerse=sinfo.getVerseCount();
        }else{
            numVerse=sinfo.getVerseCount()+1;
        }


        if(!downloader.isDownloaded(currentPath, sinfo.getNumber(), reciter.getName(), numVerse)){
            downloader.setMessage("Please wait "+sinfo.getName()+" audio downloading in progress.");
            downloader.download(currentPath, sinfo.getNumber(), reciter.getName(),false);
            downloader.setCallback(new AudioDownloader.DownloadCallback() {
                @Override
                public void onComplete() {

                    // Surah number 1 starts from file 1 and other surahs from file 0, matching the
                    // play button and playSelectedSurah.
                    if(sinfo.getNumber()==1){
                        verseIndex=1;
                    }else{
                        verseIndex=0;
                    }


                    // Local folder is the cache dir, a fixed subpath, the surah number and the
                    // reciter name. Spaces are then removed from the whole path, so a reciter
                    // named "Abc Def" maps to a folder "AbcDef".
                    String mediaPath=getCacheDir().getAbsolutePath()+"/Android/data/com.JaldaTix.AlQuranMp3/files/.AlQuranIS/"+sinfo.getNumber()+"/"+reciter.getName()+"/";
                    mediaPath=mediaPath.replaceAll(" ", "");
                    System.out.println("This is media path="+mediaPath);
                    File audiosource= new File(mediaPath);
                    scanAudioFiles(audiosource);

                    if(sinfo.getNumber()==1){
                        verseIndex=1;
                    }else{
                        verseIndex=0;
                    }

        // The tapped row becomes the current surah only now that its files exist, so a failed
        // download leaves the previous surah current.
        surahIndex=selectedIndex;
        surahAdapter.setSelectedPosition(selectedIndex);
        playVerse(verseIndex);
        surahAdapter.notifyDataSetChanged();
        // A new ReceiverHelper receiver is registered for the app's broadcast action and the
        // action is sent at once so that receiver runs; the error branch does the same.
        ReceiverHelper rec = new ReceiverHelper(SurahPlayerActivity.this);
        registerReceiver(rec.receiver, new IntentFilter("com.JaldaTix.AlQuranMp3.android.action.broadcast"));
        Intent intent = new Intent("com.JaldaTix.AlQuranMp3.android.action.broadcast");
        sendBroadcast(intent);
        showNotification(reciter.getName()+" Audio",sinfo.getName() + " downloaded Successfully");
        if(downloadAll==false){
            downloader.dismissDialog();
        }

                }
                @Override
                public void onError(String msg) {
                    downloader.dismissDialog();
                    ConnectionDialog dlg=new ConnectionDialog(SurahPlayerActivity.this);
                    dlg.showDialog(SurahPlayerActivity.this, "Connection Error!", "Your are not currently connected to internet please check your connection first");

                    ReceiverHelper rec = new ReceiverHelper(SurahPlayerActivity.this);
                    registerReceiver(rec.receiver, new IntentFilter(
                            "com.JaldaTix.AlQuranMp3.android.action.broadcast"));
                    Intent intent = new Intent(
                            "com.JaldaTix.AlQuranMp3.android.action.broadcast");
                    sendBroadcast(intent);
                    showNotification("Connection Error", sinfo.getName()+" Intrupted arabic audio while downloading");

                }
            });


        }
    }

	/**
	 * With a null list a toast is shown and the list view gets no adapter or click listener.
	 */
	private void setupSurahList(){
		
		if(surahList!=null){
		surahAdapter = new SurahListAdapter(this, surahList);
		surahListView.setAdapter(surahAdapter);
		surahListView.setOnItemClickListener(this);
			
		}else{
			Toast.makeText(this, "Something is going wrong.", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Stops audio and the progress callback and shows the play icon; it is called before most
	 * dialogs and navigations so nothing keeps playing behind them.
	 */
	private void pausePlayback(){
			mediaPlayer.pause();
            // A pause from elsewhere leaves the play button on resume; nothing played stays on start.
            if(playState==1){
                playState=2;
            }
            System.out.println("position in pausing audio"+verseIndex);
	    	playButton.setBackgroundResource(R.drawable.play_btn);
	    	handler.removeCallbacks(progressUpdater);
	    	
	    	
	  } 

    /**
     * Static, so it needs no activity state. A missing store, call-to-action or body is made
     * INVISIBLE, keeping its space, while a missing icon is GONE; setNativeAd runs last, after the
     * asset views are registered and filled.
     */
    public static void populateNativeAdView(NativeAd nativeAd,
                                            NativeAdView adView) {
        // Set the media view.
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action_main));
        adView.setStoreView(adView.findViewById(R.id.ad_store));

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        mediaView.setMediaContent(nativeAd.getMediaContent());
        mediaView.setImageScaleType(ImageView.ScaleType.FIT_XY);

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }


        adView.setNativeAd(nativeAd);
    }


	/**
	 * Also re-entered with a null bundle after a reciter is chosen, which rebuilds objects, views,
	 * listeners, alarms and ads from scratch.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{

		super.onCreate(savedInstanceState);
			setContentView(R.layout.drawer_layout);
			// FLAG_SECURE keeps the window out of screenshots and screen recordings.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);

            /*Repeat COUNTER*/
            repeatView=(TextView) findViewById(R.id.repeat);

            prefs=getSharedPreferences("my pref", MODE_PRIVATE); //opening the preferences file
            prefsEditor=prefs.edit(); //prefsEditor is used for editing the information of the file prefs
            // When "count_p" is absent the current field value is kept, 0 on a fresh instance.
            repeatCount= prefs.getInt("count_p", repeatCount);
            System.out.println("counterInMainStart=="+repeatCount);
            repeatView.setText(""+repeatCount);
            repeatView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println("counterInMain=="+repeatCount);
                    prefs=getSharedPreferences("my pref", MODE_PRIVATE); //opening the preferences file
                    prefsEditor=prefs.edit(); //prefsEditor is used for editing the information of the file prefs


                    // Taps count 1 to 5 and wrap to 0 on the sixth. Example: at 5 a tap stores 6,
                    // then the block below stores 0, resets innerCounter and shows "0".
                    repeatCount=++repeatCount;
                    prefsEditor.putInt("count_p", repeatCount); //save the repeat count
                    prefsEditor.apply();
                    repeatView.setText(""+repeatCount);
                    System.out.println("counterInMain2=="+repeatCount);
                    if(repeatCount==6){
                        repeatCount=0;
                        innerCounter=0;
                        repeatView.setText("0");
                        prefsEditor.putInt("count_p", repeatCount);
                        prefsEditor.apply();
                    }

                }
            });



			initObjects();
			bindViews();
			updateSurahInfo();
			setupListeners();
			
			setupSurahList();
			setupDropdownMenu();
			setupBannerAd();

			// The counter grows on every onCreate and the dialog appears when it reaches exactly
			// 3. The Never and Rate buttons set it to 4, so later increments run 5, 6 and upward
			// and do not hit 3 again, while Later sets 0 to restart the count.
			AppDatabase store=settings;
			store.setRateCounter(store.getRateCounter()+1);
			if(store.getRateCounter()==3){
	    	   showRateDialog(); // ask user to rate dailog
	    	   settings.setRateCounter(0);
	    	   		
	        }
	      
          NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
          navigationView.setNavigationItemSelectedListener(SurahPlayerActivity.this);
          moreButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
                        mDrawerLayout.openDrawer(Gravity.LEFT);

                    }
                });

          // Daily inexact alarm for RSSPullService starting at 21:00 today, with the current
          // minutes and seconds kept. Because the PendingIntent uses request code 0 and the same
          // intent each time, rerunning onCreate replaces the alarm rather than adding another.
          Intent rssPullIntent1=new Intent(this, RSSPullService.class);
          AlarmManager rssPullManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
          rssPullIntent=PendingIntent.getService(this, 0, rssPullIntent1, PendingIntent.FLAG_IMMUTABLE);

          Calendar rssCalendar=Calendar.getInstance();
          rssCalendar.set(Calendar.HOUR_OF_DAY, 21);

          rssPullManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, rssCalendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, rssPullIntent);

          // Ads are requested only when connected; the banner container is shown first and hidden
          // again by the native ad failure listener.
          if (connectivityChecker.isConnected()) {
              bannerContainer.setVisibility(View.VISIBLE);
              loadNativeAd();
              loadInterstitialAd();

          }

  }
	/**
	 * The prev, play and next buttons and the seek bar route to this activity's own onClick and
	 * seek callbacks.
	 */
	private void setupListeners(){
		prevButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		seekBar.setOnSeekBarChangeListener(this);
		
		
		ayahLabel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pausePlayback();
				dropdownMenu.hide();
				// currentSurah is null until a surah is played or resumed, so before that there is
				// no verse count to offer.
				if(currentSurah!=null){
	showVerseDialog("Goto Verse", "Enter specific verse number from 1 to "+(currentSurah.getVerseCount()));
				}
				else{
					new ToastHelper(SurahPlayerActivity.this).show("Play the Surah First");	
				}
			}
		});
		
		qariButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pausePlayback();
				dropdownMenu.hide();
				reciterDialog = new ReciterDialog(SurahPlayerActivity.this);
				reciterDialog.setListener(new ReciterDialog.ReciterListener() {
					@Override
					public void onReciterSelected(Qari r) {
						
						settings.setCurrentQari(r);
                        ayahLabel.setText(r.getName());
						surahAdapter.notifyDataSetChanged();
						reciterDialog.dismiss();
						onCreate(null);
					}
				});
				
				reciterDialog.show();
			}
		});
		
		
	}

    /**
     * Advances only while a later file exists. Example: with 8 files and verseIndex 7 nothing
     * happens.
     */
    private void playNext(){

        if(verseIndex<audioPaths.size()-1){
            verseIndex++;
            System.out.println("position in play next audio audio"+verseIndex);
            playVerse(verseIndex);
        }

    }
/**
 * Continues from the paused position without reloading the file, then restarts the seek bar
 * refresh.
 */
private void resumePlayback(){
	mediaPlayer.start();
	playButton.setBackgroundResource(R.drawable.pause);
	scheduleProgressUpdates();
}

/**
 * Toggles the exit panel, so a second back press while it is shown hides it. Its three button
 * listeners are set again on every call.
 */
private void showExitDialog(){
    final LinearLayout backpressLayout=(LinearLayout)findViewById(R.id.backpress_linear);
    if(backpressLayout.getVisibility()==View.GONE){
        backpressLayout.setVisibility(View.VISIBLE); /* Turn ON */
        backpressLayout.setClickable(true);
    }else{
        backpressLayout.setVisibility(View.GONE);;
    }
    Button exitBtn=(Button)findViewById(R.id.exit_btn);
    Button moreBtn=(Button)findViewById(R.id.more_btn);
    Button cancelBtn=(Button)findViewById(R.id.cancel_btn);

    //exit button work
    exitBtn.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
        System.out.println("hereeeeeeee");
            prefs=getSharedPreferences("my pref", MODE_PRIVATE); //opening the preferences file
            prefsEditor=prefs.edit(); //prefsEditor is used for editing the information of the file prefs
            System.out.println("Play_Pos_Back=="+verseIndex);
            System.out.println("Surah_Id_Back=="+surahIndex);
            // These keys are what the drawer's resume entry and onResume read back.
            prefsEditor.putInt("Pos", verseIndex); //save the playing verse
            prefsEditor.putInt("S_Id", surahIndex); //save the playing surah
            prefsEditor.apply();

            // super.onBackPressed is called directly so this class's onBackPressed, which would
            // toggle the panel again, is bypassed.
            finish();
            SurahPlayerActivity.super.onBackPressed();

        }
    });
    moreBtn.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
                Intent moreIntent =new Intent(Intent.ACTION_VIEW);
                moreIntent.setData(Uri.parse("market://search?q=pub:\"ExampleApps\""));
                startActivity(moreIntent);

        }
    });
    cancelBtn.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
            backpressLayout.setVisibility(View.GONE);
        }
    });



}

 
    /**
     * Does nothing at index 0. For surah number 1 any step back jumps to index 1, so index 0 of
     * that surah is not reached from here.
     */
    private void playPrevious(){

    if(verseIndex>0)
    {
        SurahInfo sinfo=surahList.get(surahIndex);
        System.out.println("jjj=="+sinfo+" "+sinfo.getNumber());
        currentSurah=sinfo;
        if(sinfo.getNumber()==1){
            System.out.println("hahaa");
            verseIndex=1;
        }else
            {
            verseIndex--;
            }
                    playVerse(verseIndex);
    }
}
	  /**
	   * Row whose files are loaded in the player; onResume and the resume entry restore it from
	   * the "S_Id" preference.
	   */
	  private int surahIndex=0;




  /**
   * The AdView is created in code, given the banner unit id and added to its container before
   * loadBannerAd sizes and loads it.
   */
  private void setupBannerAd(){

      adContainer = (FrameLayout)findViewById(R.id.ad_view_container);
      adView = new AdView(this);
      adView.setAdUnitId(getString(R.string.banner));
      adContainer.addView(adView);
      loadBannerAd();
  }
  /**
   * Opens the app if it is installed, otherwise its store page; when no store app exists the
   * exception is swallowed and nothing happens.
   */
  private void openAppInStore(String appPackageName){
  	PackageManager pm = getPackageManager();
  	Intent appStartIntent = pm.getLaunchIntentForPackage(appPackageName);
  	if (null != appStartIntent){
  		appStartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
  		startActivity(appStartIntent);
  	}else{
  		try {
  			Intent intent = new Intent(Intent.ACTION_VIEW);
  			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
  			intent.setData(Uri.parse("market://details?id=" + appPackageName));
  			startActivity(intent);
  		} catch (android.content.ActivityNotFoundException anfe) {

  		}
  	}
  }
	/**
	 * Radio item 0 is preselected, matching downloadAll's default of false, so pressing Yes
	 * without touching the list downloads just this surah.
	 */
	private void showDownloadDialog(final SurahInfo surahInfo){
        final CharSequence[] items={"Download this Surah", "Download Full Quran Audio"};
        AlertDialog.Builder dlg = new AlertDialog.Builder(SurahPlayerActivity.this);
    	dlg.setTitle("Download Required");

        dlg.setSingleChoiceItems(items,0, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {

                if(item==0)
                {

                    downloadAll=false;
                }
                if(item==1)
                {

                    downloadAll=true;
                }

            }
        });
    	dlg.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int id) {

        if(downloadAll==true)
          {
              fullQuranDownloader.start();
          }else if(downloadAll==false){
              downloadSurah(surahInfo);
          }
        // Reset so the next dialog starts from the single-surah choice again.
        downloadAll=false;

        }
    });
    	dlg.setNegativeButton("No", new DialogInterface.OnClickListener() {
    	public void onClick(DialogInterface dialog, int id) {
            downloadAll=false;
            dialog.cancel();
            dialog.dismiss();
        	}
    	});
    	dlg.show();	
		
	}
	private void scheduleProgressUpdates(){
		handler.postDelayed(progressUpdater, 1000);
	}
	
	private void shareText(String text){
		
		Intent intent = new Intent(Intent.ACTION_SEND);
		
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		startActivity(Intent.createChooser(intent, "Share via"));
	}
/**
 * Tapping the notification brings this activity back through CLEAR_TOP and SINGLE_TOP instead of
 * stacking a new copy.
 */
public void showNotification(String title, String message) {
			
			long when = System.currentTimeMillis();
			NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
			Intent notificationIntent = new Intent(this, SurahPlayerActivity.class);
			
				
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
				          			    Intent.FLAG_ACTIVITY_SINGLE_TOP);
			
			PendingIntent pendingIntent =
			PendingIntent.getActivity(this, 0, notificationIntent,PendingIntent.FLAG_IMMUTABLE);
			
			//set the notification parameters

            Notification.Builder builder = new Notification.Builder(this);
            // From Android 8 a notification without a channel is not shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(new NotificationChannel("downloads", "Downloads", NotificationManager.IMPORTANCE_DEFAULT));
                builder.setChannelId("downloads");
            }

            builder.setContentTitle(title);
            builder.setContentText(message);
            builder.setContentIntent(pendingIntent);
            builder.setSmallIcon(R.drawable.app_icon);

            Notification notification = builder.getNotification();

			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			// A fixed id of 0 means each new notification replaces the previous one.
			int notificationId = 0;
			notificationManager.notify(notificationId,notification);
}

    /**
     * Sets a repeating ReminderService alarm whose first trigger is reminderIntervalDays ahead at
     * 16:00 and which repeats every reminderIntervalDays days; cancelReminder relies on the same
     * request code and intent to remove it.
     */
    public void scheduleReminder(){

        Intent alertIntent=new Intent(this, ReminderService.class);
        AlarmManager alertManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        reminderIntent=PendingIntent.getService(this, 0, alertIntent, PendingIntent.FLAG_IMMUTABLE);

        //creating calendar instances
        Calendar calendar=Calendar.getInstance();
        int year=calendar.get(Calendar.YEAR); //Current year in integer;
        int month=calendar.get(Calendar.MONTH); //Current month in integer;
        int day=calendar.get(Calendar.DAY_OF_MONTH); //Current day in integer
        int maxDayOfMonth=calendar.getActualMaximum(Calendar.DAY_OF_MONTH); //Maximum day of current month
        // Example: day 28, month max 30 and interval 3 give 31. The difference is 1, so the
        // reminder is on the 1st of next month. Day 27 gives exactly 30, which stays in this
        // month.
        int targetDay=day+reminderIntervalDays;

        if(targetDay>maxDayOfMonth)
        {
            month++;
            System.out.println("in check");
            int difference=targetDay-maxDayOfMonth;
            System.out.println("difference="+difference);
            if(difference==0)
            {
                targetDay=reminderIntervalDays+0;
            }else if(difference>0)
            {
                targetDay=difference+0;
            }

            // Example: 30 December with interval 3 gives 33 over a maximum of 31, so the date
            // becomes the 2nd, month 12 wraps to 0 and the year increases by one.
            if(month>11)
            {
                month=0;
                year++;
            }
        }
        Calendar calendar1= Calendar.getInstance();
        calendar1.set(Calendar.YEAR, year);
        calendar1.set(Calendar.MONTH, month);
        calendar1.set(Calendar.DATE, targetDay);
        calendar1.set(Calendar.HOUR_OF_DAY, 16); //notification at 4 PM
        // Only year, month, date and hour are set, so the minutes and seconds are those of the
        // moment this runs.
        alertManager.setRepeating(AlarmManager.RTC_WAKEUP,calendar1.getTimeInMillis(), AlarmManager.INTERVAL_DAY*reminderIntervalDays, reminderIntent);

    }


    /**
     * Closes the drawer first, then handles the item by id. Returning false means the tapped item
     * is not shown as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
        int id = menuItem.getItemId();
        if (id == R.id.select_qari) {
            pausePlayback();
            reciterDialog = new ReciterDialog(SurahPlayerActivity.this);
            reciterDialog.setListener(new ReciterDialog.ReciterListener() {
                @Override
                public void onReciterSelected(Qari r) {
                    settings.setCurrentQari(r);
                    ayahLabel.setText(r.getName());
                    surahAdapter.notifyDataSetChanged();
                    reciterDialog.dismiss();
                    onCreate(null);
                }
            });

            reciterDialog.show();

        }else if (id == R.id.create_playlist) {
            pausePlayback();
            // countDownloadedSurahs checks the files of every surah in the list, and here it runs
            // twice per tap.
            System.out.println("Size=="+countDownloadedSurahs()); //Get download suruah count
            if (countDownloadedSurahs() != 0) {
                Intent intent=new Intent(SurahPlayerActivity.this,Surah_Selection.class);
                startActivity(intent);

            } else {
                Toast.makeText(getApplicationContext(), "Please Download Surah First...", Toast.LENGTH_SHORT).show();
            }


        } else if (id == R.id.load_playlist) {
            pausePlayback();
            playlistDialog = new PlaylistDialog(SurahPlayerActivity.this);
            playlistDialog.setListener(new PlaylistDialog.PlaylistLoadListener() {
            });
            if (playlistDialog.isShowing()) {

                playlistDialog.show();
            } else {
                playlistDialog.dismiss();
                new ToastHelper(SurahPlayerActivity.this).show("Sorry ! No playlist found !!!");
            }

        } else if (id == R.id.q0) {
            openAppInStore("com.JaldaTix.Qibla.Quran.Prayer.Hadith.DailyIslam");
        } else if (id == R.id.q1) {
            openAppInStore("com.JaldaTix.AlQuranUrdu");
        } else if (id == R.id.q2) {
            openAppInStore("com.JaldaTix.Quran_Word_by_Word");
        } else if (id == R.id.prayer_time) {
            openAppInStore("com.JaldaTix.Prayer_Times_Qiblah_Ramadan");
        } else if (id == R.id.noorani_qaaida) {
            openAppInStore("com.JaldaTix.Noorani_Qaaidah");
        } else if (id == R.id.rate_us) {
                pausePlayback();
                Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                }
            } else if (id == R.id.more_app) {
                pausePlayback();
                try {
                    Intent moreIntent = new Intent(Intent.ACTION_VIEW);
                    moreIntent.setData(Uri.parse("market://search?q=pub:ExampleApps"));
                    startActivity(moreIntent);

                } catch (ActivityNotFoundException anfe) {

                }


            }else if (id ==R.id.like_on_fb) {
                pausePlayback();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getFacebookUrl(SurahPlayerActivity.this)));
                startActivity(intent);
            } else if (id == R.id.share) {
                shareText("Al-Quran Mp3 Player\n" +
                        "https://play.google.com/store/apps/details?id=" + getPackageName());


            }
            else if (id == R.id.about_us) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://appmaker.example/"));
                startActivity(intent);


            } else if (id == R.id.save) {
                // Resume entry: reads the saved surah and file index, scrolls to the row, rescans
                // that surah's folder for the current reciter and plays the saved file if the
                // files are present, otherwise explains that they must be downloaded first.
                pausePlayback();
                int count=countDownloadedSurahs(); //Get download suruah count
                System.out.println("Size=="+count);

                /* Intent for RESUME LISTENING */
                prefs=getSharedPreferences("my pref", MODE_PRIVATE); //Read Preference files for getting Surah info
                verseIndex= prefs.getInt("Pos", 0);
                surahIndex= prefs.getInt("S_Id", 0);
                System.out.println("Play_Pos=="+verseIndex);
                System.out.println("Surah_Id=="+surahIndex);

                if(!surahList.isEmpty()) {
                    // Posting defers setSelection until the list view has been laid out.
                    surahListView.post(new Runnable() {
                        @Override
                        public void run() {

                            surahListView.setSelection(surahIndex);
                        }
                    });

                    surahAdapter.notifyDataSetChanged();

                }
                SurahInfo sinfo=surahList.get(surahIndex);
                currentSurah=sinfo; /*getting selected Surah Info*/
                System.out.println("ppp=="+sinfo.getNumber());

                String mediaPath=getCacheDir().getAbsolutePath()+"/Android/data/com.JaldaTix.AlQuranMp3/files/.AlQuranIS/"+sinfo.getNumber()+"/"+reciter.getName()+"/";
                mediaPath=mediaPath.replaceAll(" ", "");
                System.out.println("This is media path="+mediaPath);
                File audiosource= new File(mediaPath);
                scanAudioFiles(audiosource);
                // The folder is scanned before this check, but audioPaths is played from only when
                // the surah's files are complete.
                if(isSurahCached(sinfo))
                {
                playVerse(verseIndex);
                }else
                {
                    AlertDialog.Builder adb = new AlertDialog.Builder(SurahPlayerActivity.this);
                    // Setting Dialog Title
                    adb.setTitle("Alert!");
                    // Setting Dialog Message
                    adb.setMessage("Data for " + sinfo.getName() + " not available for "+reciter.getName()+", Download Surah Data First for Resume Listening.")
                            .setCancelable(false)
                                    // Setting Positive "OK" Button
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    dialog.cancel();
                                    dialog.dismiss();
                                }
                                    });
                            final AlertDialog alert = adb.create();
                            alert.show();
                 }

            }
        return false;
    }

	/**
	 * Restores the highlighted row from preferences, pushes the reminder back by cancelling and
	 * rescheduling it, and shows a loaded interstitial at most once.
	 */
	@Override
	protected void onResume() {
		super.onResume();
        /* Intent for RESUME LISTENING */
        prefs=getSharedPreferences("my pref", MODE_PRIVATE); //opening the preferences file
        surahIndex= prefs.getInt("S_Id", 0);

       System.out.println("Surah_Id=="+surahIndex);

        if(!surahList.isEmpty()) {
            surahListView.post(new Runnable() {
                @Override
                public void run() {
                    surahListView.setSelection(surahIndex);
                }
            });
          System.out.println("wewewe");
            surahAdapter.setSelectedPosition(surahIndex);
            surahAdapter.notifyDataSetChanged();

        }

        // Cancelling and then scheduling means the first reminder is counted from the latest
        // resume.
        cancelReminder();
        scheduleReminder();
        /*showing the ad interstitial after player screen returns for surah selection */
        if (interstitialAd != null) {
            // The field is cleared after showing so the same ad is not shown twice.
            interstitialAd.show(this);
            interstitialAd = null;
        }/*Interstil ad close here*/
        }


    /**
     * Counts surahs whose files for the current reciter are present; an empty list gives 0.
     */
    public int countDownloadedSurahs(){
        int count=0;
        ArrayList<SurahInfo> mSurahList=surahList;


        if(mSurahList.size()!=0)
        {

            for (int i=0; i<mSurahList.size(); i++)
                {
                    if (isSurahDownloaded(mSurahList.get(i)))
                     {
                         count++;
                     }
                }

        }
        return count;
    }
    /*cancel reminder if user used the application */
    public void cancelReminder(){
        // Rebuilds a PendingIntent equal to the one from scheduleReminder, same service and
        // request code 0, so AlarmManager.cancel matches it.
        Intent alertIntent=new Intent(this, ReminderService.class);
        AlarmManager alertManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        reminderIntent=PendingIntent.getService(this, 0, alertIntent, PendingIntent.FLAG_IMMUTABLE);
        alertManager.cancel(reminderIntent);
    }

	/**
	 * Stops the refresh while dragging so the runnable does not move the thumb under the finger.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar arg0) {
			handler.removeCallbacks(progressUpdater);
	}

	@Override
	public void onStopTrackingTouch(SeekBar arg0) {
			handler.removeCallbacks(progressUpdater);
			// Progress is in milliseconds because the maximum was set to the duration, so it can
			// be passed directly to seekTo.
			mediaPlayer.seekTo(arg0.getProgress());
			scheduleProgressUpdates();
	}

	@Override
	public void onProgressChanged(SeekBar arg0, int progress, boolean fromUser) {
	}

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Removes the pending callback before releasing the player, since the runnable calls
     * getDuration on it.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacks(progressUpdater);
        mediaPlayer.release();
        super.onDestroy();
    }
    public void requestStoragePermission() {
        // The permission is requested only on API 23 to 28; on other levels the surah plays or is
        // offered for download directly.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && android.os.Build.VERSION.SDK_INT <Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Request code 45 must match the check in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},45);
            }else{
                playSelectedSurah();
            }
        }else
            {
            playSelectedSurah();
        }


    }
    /*result callback method for handling permision notifications and block*/
    @Override

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denial or an empty result, as from an interrupted request, shows instructions instead
        // of playing.
        if (requestCode ==45) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                playSelectedSurah();
            } else {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                builder1.setTitle("Permission Denied");
                builder1.setMessage("You must have to allow this permission to download Audio "+
                "To Allow this Permission Go into "+
                "Application Manager -> AlQuran MP3 -> Permissions and allow permission of Storage");
                builder1.setPositiveButton(
                        "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        });
                builder1.show();

            }
        }



    }


    /**
     * Pauses first, then plays the tapped row if its files are present, otherwise offers the
     * download dialog; the row used comes from selectedIndex set in onItemClick.
     */
    public void playSelectedSurah(){
        dropdownMenu.hide();
        pausePlayback();
        SurahInfo sinfo=surahList.get(selectedIndex);
        currentSurah=sinfo;
        if(isSurahCached(currentSurah))
        {
        // surahIndex changes only on this cached path; on the download path it is set after the
        // download succeeds.
        surahIndex=selectedIndex;
        surahAdapter.setSelectedPosition(selectedIndex);
        surahAdapter.notifyDataSetChanged();

            if(sinfo.getNumber()==1){
                verseIndex=1;
            }else{
                verseIndex=0;
            }

        String mediaPath=getCacheDir().getAbsolutePath()+"/Android/data/com.JaldaTix.AlQuranMp3/files/.AlQuranIS/"+sinfo.getNumber()+"/"+reciter.getName()+"/";
        mediaPath=mediaPath.replaceAll(" ", "");
            System.out.println("This is media path="+mediaPath);
            File audiosource= new File(mediaPath);
            scanAudioFiles(audiosource);
            playVerse(verseIndex);
        }
				else
                {
		    		showDownloadDialog(currentSurah);
		    	}


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {


    }

	@Override
	public void onBackPressed() {
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
		} else {
            pausePlayback();
            showExitDialog();
		}

	}



	@Override
	public void onClick(View view) {
		if(view==prevButton){
			dropdownMenu.hide();
			playPrevious();

		}else if(view==playButton ){
			dropdownMenu.hide();

            playClicks++;
            SurahInfo sinfo=surahList.get(surahIndex);
            currentSurah=sinfo;
            String mediaPath=getCacheDir().getAbsolutePath()+"/Android/data/com.JaldaTix.AlQuranMp3/files/.AlQuranIS/"+sinfo.getNumber()+"/"+reciter.getName()+"/";
            mediaPath=mediaPath.replaceAll(" ", "");
            System.out.println("This is media path="+mediaPath);
            File audiosource= new File(mediaPath);
            // Rescans the current surah's folder on every tap so audioPaths matches surahIndex
            // even after a reciter change or a resume.
            scanAudioFiles(audiosource);
            if(isSurahCached(currentSurah))
            {
                // Only the first tap since this instance was created resets the start file; later
                // taps keep verseIndex so play continues at the same verse.
                if (playClicks == 1) {
                    if (sinfo.getNumber() == 1) {
                        verseIndex = 1;
                    } else {
                        verseIndex = 0;
                    }
                }
                switch (playState) {
                    case 0: // PLAY
                        // playVerse sets the playing state only when the verse starts
                        playVerse(verseIndex);
                        break;
                    // Pausing also shows an interstitial when one is ready and the user is not
                    // ad-free; otherwise another is requested for a later pause.
                    case 1: // PAUSE
                        pausePlayback();
                        if (settings.isAdFree() == false) {
                            if (interstitialAd != null) {
                                interstitialAd.show(this); /*show interstitial ad*/
                                interstitialAd = null;
                            } else {
                                Log.e("loadintersstitial", "");
                                loadInterstitialAd();
                            }
                        }
                        playState = 2;
                        break;
                    // State 2 resumes from the paused position, and any other value not handled
                    // above lands here too.
                    default: // RESUME
                        resumePlayback();
                        playState = 1;
                }
            }else{
                // nothing to play yet: offer the download, which then plays row surahIndex
                selectedIndex=surahIndex;
                showDownloadDialog(currentSurah);
            }

		}else if(view==nextButton ){
			dropdownMenu.hide();
			playNext();
		} else if(view==dropdownContainer){
			
		}
		
	}
	
	/**
	 * Plays file position of audioPaths from the start. An index past the end throws, the
	 * exception is logged and nothing plays, which is how playback stops after the last file.
	 * Example: with 8 files, completing index 7 moves to 8 and playback ends there.
	 */
	private void playVerse(int position){
		try{
			String mediaPath=audioPaths.get(position);
			// Every verse is decrypted into the same temp file, overwriting the previous one.
			File sound = decryptAudioToCache(mediaPath);
			FileInputStream soundFis = null;
			soundFis = new FileInputStream(sound); 		   
            FileDescriptor fd = soundFis.getFD();
            // reset returns the reused player to its idle state, which setDataSource requires.
            mediaPlayer.reset();
			mediaPlayer.setDataSource(fd); 
			mediaPlayer.prepare();
			mediaPlayer.start();
			surahAdapter.setSelectedRow(surahIndex); 
            surahAdapter.notifyDataSetChanged();
			mediaPlayer.setOnCompletionListener(this);
            playButton.setBackgroundResource(R.drawable.pause);
            // Row index 8 counts from 1 over all files; other rows count from 0 and leave one file
            // out of the total. Example: 8 files at index 3 show "Verse: 3 of 7".
            if(surahIndex==8){
                ayahLabel.setText("Verse: "+ (position+1)+" of "+(audioPaths.size()));
            }else{
                ayahLabel.setText("Verse: "+ (position)+" of "+(audioPaths.size()-1)+" ");
            }

			playState=1;
			// The stream can be closed once prepare has returned, because the player keeps its own
			// reference to the descriptor.
			soundFis.close();
			scheduleProgressUpdates();


		}catch( Exception e){
			
		    Log.d("TAG", "Player error "+e.toString());
			
		}
		
	}

	/**
	 * Resets the player and state, then plays the next file or the same one again. With
	 * repeatCount 2, the first two completions replay the verse with innerCounter 1 and 2, and the
	 * third reaches 3 and advances, so each verse plays repeatCount+1 times.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
        mp.reset();
		playButton.setBackgroundResource(R.drawable.play_btn_bg);
        handler.removeCallbacks(progressUpdater);
		playState=0;
		seekBar.setProgress(0);

        // True for any index inside the list, so a following file is always attempted; past the
        // end playVerse fails and playback stops.
        if(verseIndex<=audioPaths.size()-1){

            /*repeat count more than 0*/
            prefs=getSharedPreferences("my pref", MODE_PRIVATE); //opening the preferences file
            repeatCount= prefs.getInt("count_p", 0);
            System.out.println("counterpos=="+repeatCount);
            System.out.println("popo=="+verseIndex);
            // The count is read from preferences on each completion, so a tap on the repeat view
            // takes effect at the next verse end.
            if(repeatCount>0) //if its more than zero
            {
                   System.out.println("inner_counter1=="+innerCounter);
                if(++innerCounter==repeatCount+1) {
                    System.out.println("gfgfgf");
                    verseIndex++;
                    innerCounter = 0;
                }

                playVerse(verseIndex);
                System.out.println("inner_counter2=="+innerCounter);

            }else{   /*repeat count equal to 0*/
                System.out.println("Heree");
                // Without repeats innerCounter is cleared so a later repeat setting starts a fresh
                // cycle.
                innerCounter=0;
                verseIndex++;
                playVerse(verseIndex);
            }
    }


	}


	/**
	 * Only records the row; playback waits for the permission check in requestStoragePermission.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		selectedIndex=position; //getting selected surah index by user
        requestStoragePermission(); /* checking file/Audio play permission just after user selects surah from indexs */
	 }


/**
 * Clears both lists, then collects .mp3 files from the folder and its subfolders. A missing folder
 * makes listFiles return null, leaving the lists empty so the next playVerse fails and logs.
 */
public void scanAudioFiles(File file){
	        audioNames.clear();
	        audioPaths.clear();
	        File[] files =file.listFiles();
	             if( files != null){
		             	System.out.println("in not null listfile");
		             for (int i = 0; i < files.length; i++){
		             if(files[i].isDirectory()){
		             	System.out.println("in listfile director");
		                 scanAudioFiles(files[i]);
		             }else{
		                 if(files[i].getName().endsWith(".mp3")){
		                     audioNames.add(files[i].getName());
		                     audioPaths.add(files[i].getAbsolutePath());
		                 }
		             }
		         }
	         }
	         // Sorting with FileNameComparator, not directory order, decides which path each
	         // verseIndex plays.
	         FileNameComparator comparator = new FileNameComparator();
	         Collections.sort(audioPaths, comparator);
}
/**
 * Decrypts one stored verse file with AES and a fixed key into cache/NewOne/temp.mp3 and returns
 * that file, which the next call overwrites.
 */
public File decryptAudioToCache(String filePath) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
	String keyString="PLACEHOLDER_KEY!";
	File infile = new File(filePath);
	File dir = new File(getCacheDir().getAbsolutePath()+"/NewOne/");
	// mkdir creates just one level, which is enough because the cache directory itself already
	// exists.
	if(!dir.isDirectory()) {
		dir.mkdir();
	}
	FileInputStream in = new FileInputStream(infile);
	File outfile = new File(getCacheDir().getAbsolutePath()+"/NewOne/"+"temp.mp3");
	FileOutputStream out= new  FileOutputStream(outfile);

	SecretKeySpec secretKey = new SecretKeySpec(keyString.getBytes(), "AES");
	Cipher cipher = Cipher.getInstance("AES");
	cipher.init(Cipher.DECRYPT_MODE, secretKey);
	CipherOutputStream cos = new CipherOutputStream(out, cipher);
	byte[] buf = new byte[1024];
	int c;
	// Reads in 1024-byte chunks; the cipher stream decrypts as it writes to the output file.
	while ((c = in.read(buf)) != -1) {
		cos.write(buf, 0, c);
	}
	in.close();
	out.flush();
	// Closing the cipher stream writes the final decrypted block and closes out; flushing out
	// alone does not finish the cipher.
	cos.close();
	return outfile;
}



    /**
     * Picks the link form by the installed Facebook app's version code: at or above VERSION_CODE
     * the web page is wrapped in an in-app link, below it the page-id link is used, and without
     * the app the plain web URL is returned.
     */
    public String getFacebookUrl(Context context) {
        final int VERSION_CODE = 3002850;
        PackageManager packageManager = context.getPackageManager();
        try {
            int facebookVersionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (facebookVersionCode >= VERSION_CODE) {
                return "fb://facewebmodal/f?href=" + facebookUrl;
            }
            return "fb://page/" + facebookPageId;
        } catch (PackageManager.NameNotFoundException e) {
            //app not installed
            return facebookUrl;
        }
    }

    /**
     * The loaded ad is kept in a field; the play button and onResume show it once and clear it,
     * and a load failure clears it too.
     */
    public void loadInterstitialAd() {

        AdRequest adRequest_splash = new AdRequest.Builder().build();
        InterstitialAd.load(this, getResources().getString(R.string.interstitial), adRequest_splash,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        Log.i("TAG", adError.getMessage());
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        SurahPlayerActivity.this.interstitialAd = interstitialAd;
                        Log.i("TAG", "onAdLoaded");
                    }
                });

    }

    public void loadNativeAd(){
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_ad_unit_id));
        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd loadedAd) {
                        // The previous native ad is destroyed before the new one replaces it.
                        if (nativeAd != null) {
                            nativeAd.destroy();
                        }
                        nativeAd = loadedAd;
                        try {
                            NativeAdView adView =
                                    (NativeAdView) getLayoutInflater()
                                            .inflate(R.layout.nativesplash, null);
                            populateNativeAdView(loadedAd, adView);
                            nativeAdContainer.removeAllViews();
                            nativeAdContainer.addView(adView);
                        }catch(Exception ex){
                            ex.printStackTrace();
                        }
                    }
                });
        builder.withAdListener(
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A native ad failure hides the container that onCreate made visible.
                        bannerContainer.setVisibility(View.GONE);
                        // Handle the failure.
                    }
                });

        // Build the ad loader.
        AdLoader adLoader = builder.withNativeAdOptions(new NativeAdOptions.Builder().build()).build();
        adLoader.loadAd(new AdRequest.Builder().build());

    }



	/**
	 * Non-cancelable, so one of the three buttons must close it; each one sets the counter that
	 * onCreate compares with 3.
	 */
	public void showRateDialog(){
		final Dialog dialog = new Dialog(SurahPlayerActivity.this);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.rate_app_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        Button rate = (Button) dialog.findViewById( R.id.RateDilog_rate_btn);
        Button never= (Button) dialog.findViewById(R.id.RateDialog_Never_btn);
        Button later=(Button) dialog.findViewById(R.id.RateDialog_Later_btn);
        never.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				settings.setRateCounter(4);
				dialog.cancel();
				dialog.dismiss();
				
			}
		});
        later.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			  settings.setRateCounter(0);
	          dialog.cancel();
			  dialog.dismiss();
			
			}
		});
        rate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				dialog.cancel();
				dialog.dismiss();
				settings.setRateCounter(4);
  		        Intent intent = new Intent(Intent.ACTION_VIEW);
  		        intent.setData(Uri.parse("market://details?id="+getPackageName()));
  		        startActivity(intent);
  		 
			}
		});
        dialog.show();
        
	}
	public void showVerseDialog(final String title,final String message){
		
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		 
		alert.setTitle(title);
		alert.setMessage(message);
		
		// Set an EditText view to get user input 
		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		// Numeric input limited to 3 digits, so parseInt gets at most 999 and cannot overflow.
		input.setFilters(new InputFilter[] {new InputFilter.LengthFilter(3)});
		alert.setView(input);
		 
		alert.setPositiveButton("Go", new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int whichButton) {
		 inputText=input.getText().toString();
		// Empty input shows a toast and reopens the dialog; matches("") is true only for an empty
		// string.
		if(!inputText.matches("")){
			 final int ayahNumber=Integer.parseInt(input.getText().toString());
            try{
                // Example: surah number 2 with input 5 plays index 5, while surah number 9 with
                // input 5 plays index 4.
                if(ayahNumber>=1 && ayahNumber<=currentSurah.getVerseCount()){
                    // The verse number is the file index, file 0 being the opening; surah 9 has
                    // no opening file.
                    verseIndex=currentSurah.getNumber()==9 ? ayahNumber-1 : ayahNumber;
                    playVerse(verseIndex);
                }else{
                    new ToastHelper(SurahPlayerActivity.this).show("Please enter specific verse number from 1 to "+(currentSurah.getVerseCount()));
                }
            }catch(Exception ex){
            }


 
		}else{
			if(inputText.matches("")){
				 new ToastHelper(SurahPlayerActivity.this).show("Please enter specific verse number from 1 to "+(currentSurah.getVerseCount()));
				showVerseDialog(title, message);
				 }
			
			}
		 }
		});
		
		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton){
		dialog.cancel();
		dialog.dismiss();
		}
		});
		alert.show();
	}

}
