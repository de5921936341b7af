package com.JaldaTix.AlQuranMp3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import app.dialog.ConnectionDialog;

import app.net.ApiUrls;
import app.net.ConnectivityChecker;
import app.net.NetworkClient;
import app.net.NetworkClient.NetworkCallback;

import app.core.model.Qari;
import app.core.model.SurahInfo;

import app.core.db.AppDatabase;

import app.core.playlist.PlaylistStore;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * Splash screen which loads the required data and then opens SurahPlayerActivity
 */
public class SplashActivity extends Activity implements  View.OnClickListener {
	private NetworkClient networkClient;
	private ConnectivityChecker connectivityChecker;
	private AppDatabase appDatabase;
	private Button facebookButton;
	private Handler handler;
	PlaylistStore playlistStore;
	boolean isResumed=false;

	/**
	 * Opens SurahPlayerActivity and destroys itself
	 */
	private void openSurahPlayer( ){
		Intent intent  = new Intent(SplashActivity.this,SurahPlayerActivity.class);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Makes http request and download required data in background thread
	 */
	private void fetchServerData() {

		networkClient.request(ApiUrls.getLink(this, 3));
		networkClient.setCallback(new NetworkCallback() {

			@Override
			public void onError(String message) {
				// The dialog is shown only while the screen is resumed. Otherwise the failure is
				// dropped.
				if (isResumed) {
					new ConnectionDialog(SplashActivity.this).showDialog(SplashActivity.this, "Internet Required!", "Problem with Internet Connection please Retry...");
				}
			}

			@Override
			public void onSuccess(String jsonstring) {
				System.out.println("jsonstring="+jsonstring);
				ArrayList<Qari> qarisArrayList=appDatabase.parseQaris(jsonstring);
				// Stored reciters are replaced only when the server returns more than are stored.
				// A null list or an equal or smaller count keeps them.
				if(qarisArrayList!=null && qarisArrayList.size()>playlistStore.getQariCount()){

					playlistStore.deleteAllQaris();
					playlistStore.insertQaris(qarisArrayList);

				}

				// The surah request follows any successful reciter response, whether or not
				// reciters were replaced.
				requestSurahData();

			}
		});
	}
	/**
	 * Check if surah playlists are present in app's database
	 * @return Returns true if reciters or surahs are missing from the database else returns false
	 */

	public boolean isLocalDataEmpty() {
		int reciterDataCount = playlistStore.getQariCount() ;
		int surahDataCount = playlistStore.getSurahInfoCount() ;
		// True when either count is zero, so a start that stored only one table loads both again.
		return (reciterDataCount==0||surahDataCount==0);
	}

	/**
	 * Requests the surah data from the server
	 */
	private void requestSurahData(){
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

		networkClient.request(ApiUrls.getLink(this, 0), params);
		networkClient.setCallback(networkCallback);
	}

	/**
	 * NetworkCallbacks Handles all the callbacks received while loadin data in
	 * startup
	 */
	NetworkCallback networkCallback = new NetworkCallback() {

		@Override
		public void onError(String jsonstring) {
			Toast.makeText(SplashActivity.this, jsonstring, Toast.LENGTH_LONG).show();
			// Retry loads the data again and Exit leaves, as on a first start offline.
			if (isResumed) {
				showErrorDialog(SplashActivity.this,"Internet Required!","Problem with Internet Connection please Retry...");
			}

		}

		@Override
		public void onSuccess(String jsonstring) {

			ArrayList<SurahInfo> surahInfosList = appDatabase.parseSurahInfos(jsonstring);
			// Inserts without deleting, and only when the server list is longer than the stored
			// count.
			if(surahInfosList.size()>playlistStore.getSurahInfoCount()){
				playlistStore.insertSurahInfos(surahInfosList);
			}

			// Fixed 2000 ms delay before opening the player, the same as the other paths.
			handler.postDelayed(openSurahRunnable, 2000);

		}
	};

	/**
	 * Background Task Runnable which opens SurahPlayerActivity after 2 seconds delay
	 */
	private Runnable openSurahRunnable = new Runnable() {

		@Override
		public void run() {
			openSurahPlayer();
		}
	};
	
	/**
	 * Creating A thread to make an Async call
	 */
	public class LoadDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {
			// if connectivity availabe

			if (connectivityChecker.isConnected()) {
				// NetworkClient builds its progress dialog, so the request starts on the UI thread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						fetchServerData();
					}
				});


			} else if (isLocalDataEmpty()) {
				// Dialogs must be shown on the UI thread, not in `doInBackground`.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						showErrorDialog(SplashActivity.this,"Internet Required!","Internet required for data downloading to start app");

					}
				});


			} else {
				try {

					// Removing first leaves at most one pending open.
					handler.removeCallbacks(openSurahRunnable);
					handler.postDelayed(openSurahRunnable, 2000);

				} catch (Exception e) {

				}
			}
			return null;
		}
	}

	@Override
	public void onClick(View v) {

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("https://www.facebook.com/examplepage"));
		startActivity(intent);
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_splash);
		// FLAG_SECURE blocks screenshots and display on non-secure screens.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);

		handler = new Handler();
		networkClient = new NetworkClient(this);
		connectivityChecker = new ConnectivityChecker(this);
		appDatabase = new AppDatabase(this);
		facebookButton = (Button) findViewById(R.id.splash_fb_btn);
		playlistStore = new PlaylistStore(this);
		checkDataAndStart();

		facebookButton.setOnClickListener(this);

		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

	}

	@Override
	protected void onPause() {
		isResumed=false;
		super.onPause();
	}

	@Override
	protected void onResume() {

		isResumed=true;
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// A splash left during its delay opens no player.
		handler.removeCallbacks(openSurahRunnable);
		super.onDestroy();
	}

	/**
	 * Check data availability and download required data
	 */
	public void checkDataAndStart() {
		System.out.println("get=="+isLocalDataEmpty());
		// With local data present, the player opens after 2 seconds without any network request.
		if (!isLocalDataEmpty())
			handler.postDelayed(openSurahRunnable, 2000);
		else
			new LoadDataTask().execute();
	}

	public void showErrorDialog(Context context, String title, String msg) {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
		AlertDialog newDialog = alertBuilder.create();
		newDialog.setTitle(title);
		newDialog.setMessage(msg);
		newDialog.setButton("Retry",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Retry repeats the data check with the helpers already built.
						checkDataAndStart();

					}
				});
		newDialog.setButton2("Exit",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();

					}
				});

		newDialog.show();
	}
}
