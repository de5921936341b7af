/*
 * Downloads the audio of every surah, one after another, for the qari read from AppDatabase,
 * skipping surahs whose folders already hold the expected number of files. The constructor loads
 * the surah list and the qari and builds the pending list. start() calls downloadCurrent, which
 * fetches surahs.get(currentIndex) through one shared AudioDownloader and, from the completion
 * callback, advances currentIndex and calls itself again. When pending becomes empty it sends a
 * broadcast and posts a notification with the count of downloads started. An error stops the
 * chain, and calling start() again resumes at the same index.
 */
package app.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import app.dialog.ConnectionDialog;
import app.net.ApiUrls;
import app.net.NetworkClient;

import app.core.model.Qari;
import app.core.model.SurahInfo;
import app.core.db.AppDatabase;
import app.receiver.ReceiverHelper;
import app.core.playlist.PlaylistStore;

import com.JaldaTix.AlQuranMp3.R;
import com.JaldaTix.AlQuranMp3.SurahPlayerActivity;

import java.util.ArrayList;

public class FullQuranDownloader
{
    private Context context;
    private AudioDownloader audioDownloader;
    private AppDatabase database;
    private int currentIndex=0;
    private PlaylistStore playlistStore;
    /**
     * surahs is the full list walked by currentIndex; pending holds the same objects for the
     * surahs not yet on disk, and the batch ends when it is empty.
     */
    private ArrayList<SurahInfo> surahs,pending;
    private ArrayList<Integer> downloadedHistory;
    private Qari qari;
    /**
     * Null until downloadCurrent runs; isDownloaded passes it on, but the folder check depends
     * only on surah and qari.
     */
    String currentUrl;

    public FullQuranDownloader(Context context)
    {
        this.context=context;
        audioDownloader = new AudioDownloader(context);
        database = new AppDatabase(context);
        playlistStore=new PlaylistStore(this.context);
        surahs = playlistStore.getAllSurahs();
        qari = database.getCurrentQari();
        new NetworkClient(context);

        pending=new ArrayList<SurahInfo>();
        downloadedHistory=new ArrayList<Integer>();
        surahs.isEmpty();
        // isDownloaded reads qari, so qari must be loaded before this loop.
        for(int i=0;i<surahs.size();i++)
        {
            if(isDownloaded(surahs.get(i))==false) {
                pending.add(surahs.get(i));
            }
            System.out.println("size undownloaded surah after adding=" + pending.size());
        }
    }

    private void downloadCurrent()
    {
        System.out.print("size of surah list=" + surahs.size());
        final SurahInfo surah = surahs.get(currentIndex);
        currentUrl = ApiUrls.getLink(context, 2) + qari.getFolder() + "/" + surah.getFileName();
        if (!isDownloaded(surah))
        {
            // The total is fixed text, so surah 36 shows "36/114".
            audioDownloader.setMessage("Please wait arabic audio for " + surah.getNumber() + "/" + 114 + " downloading is in progress");
            audioDownloader.download(currentUrl, surah.getNumber(), qari.getName(), false);
            // A surah is counted when its download starts, not when it completes, and once when a
            // failed download is started again.
            if (!downloadedHistory.contains(surah.getNumber()))
                downloadedHistory.add(surah.getNumber());
            System.out.println("surah_history after adding=" +downloadedHistory.size());
            // The callback is set after download() has started. AsyncTask delivers results to
            // onPostExecute later through the main thread, so when this runs there the new
            // callback is in place before either method fires.
            audioDownloader.setCallback(new AudioDownloader.DownloadCallback()
            {
                @Override
                public void onComplete()
                {
                    currentIndex++;
                    if (currentIndex > 114)
                        return;
                    // pending holds the very objects from surahs, so remove finds this one even if
                    // SurahInfo keeps identity equality.
                    pending.remove(surah);
                    // The last pending surah ends the batch: a fresh ReceiverHelper receiver is
                    // registered for the broadcast, the notification reports how many downloads
                    // were started, and the history is reset for the next run.
                    if(pending.size()==0)
                    {
                        ReceiverHelper r = new ReceiverHelper(context);
                        context.registerReceiver(r.receiver, new IntentFilter("com.JaldaTix.AlQuranMp3.android.action.broadcast"));
                        Intent intent_switch_button = new Intent("com.JaldaTix.AlQuranMp3.android.action.broadcast");
                        context.sendBroadcast(intent_switch_button);
                        showNotification(qari.getName() + " Audio", downloadedHistory.size() + " New Surah's Downloaded");
                        downloadedHistory.clear();
                        audioDownloader.dismissDialog();
                    }
                    else
                        downloadCurrent();
                }

                @Override
                public void onError(String error)
                {
                    // currentIndex is not advanced and nothing calls downloadCurrent, so the chain
                    // stops here; start() resumes with this same surah.
                    new ConnectionDialog(context).showDialog(context,"Connection Error!","Your are not currently connected to internet please check your connection first");
                    ReceiverHelper r = new ReceiverHelper(context);
                    context.registerReceiver(r.receiver, new IntentFilter("com.JaldaTix.AlQuranMp3.android.action.broadcast"));
                    Intent intent_switch_button = new Intent("com.JaldaTix.AlQuranMp3.android.action.broadcast");
                    context.sendBroadcast(intent_switch_button);
                    showNotification("Connection Error", surah.getName() + " Intrupted while downloading");
                }
            });
        }
        else
        {
            // The surah is already on disk, so this moves on at once; this path recurses
            // synchronously, so a run of finished surahs nests one call per surah.
            currentIndex++;
            if (currentIndex > 114)
                return;
            pending.remove(surah);
            if(pending.size()==0)
            {
                ReceiverHelper r = new ReceiverHelper(context);
                context.registerReceiver(r.receiver, new IntentFilter("com.JaldaTix.AlQuranMp3.android.action.broadcast"));
                Intent intent_switch_button = new Intent("com.JaldaTix.AlQuranMp3.android.action.broadcast");
                context.sendBroadcast(intent_switch_button);
                showNotification(qari.getName() + " Audio", downloadedHistory.size() + " New Surah's Downloaded");
                downloadedHistory.clear();
            }
            else
                downloadCurrent();
        }
    }

    // Surah 9 has no extra opening file, the others have one more file than their count
    private boolean isDownloaded(final SurahInfo surah)
    {
        // For example, a verse count of 7 needs 8 entries, while surah 9 needs exactly its verse
        // count.
        if(surah.getNumber()==9)
        {
            int length=surah.getVerseCount();
            if (audioDownloader.isDownloaded(currentUrl,surah.getNumber(),qari.getName(),length))
                return true;
        }
        else
        {
            int length = surah.getVerseCount()+1;
            if (audioDownloader.isDownloaded(currentUrl, surah.getNumber(), qari.getName(), length))
                return true;
        }
        return false;
    }

    /**
     * Posts with id 0, so each call replaces the previous notification; tapping it brings
     * SurahPlayerActivity forward, reusing the top instance and clearing the activities above it.
     */
    public void showNotification(String title, String msg)
    {
        long when = System.currentTimeMillis();
        NotificationManager notificationmanager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(context, SurahPlayerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Android 12 and later require a mutability flag such as FLAG_IMMUTABLE on a
        // PendingIntent.
        PendingIntent pendingintent = PendingIntent.getActivity(context, 0, intent,PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = new Notification.Builder(context);
        // From Android 8 a notification without a channel is not shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            notificationmanager.createNotificationChannel(new NotificationChannel("downloads", "Downloads", NotificationManager.IMPORTANCE_DEFAULT));
            builder.setChannelId("downloads");
        }
        builder.setContentTitle(title);
        builder.setContentText(msg);
        builder.setContentIntent(pendingintent);
        builder.setSmallIcon(R.drawable.app_icon);
        Notification notification = builder.getNotification();
        // The flags go on the built object: auto-cancel removes it on tap, and from Android 8 the
        // channel's settings, not these defaults, decide sound and vibration.
        notification.flags|=Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notificationmanager.notify(0, notification);
    }

    /**
     * Begins or resumes at currentIndex; it must run on the main thread, since AudioDownloader
     * shows a dialog and starts AsyncTasks there.
     */
    public void start()
    {
        downloadCurrent();
    }
}
