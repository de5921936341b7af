package com.JaldaTix.AlQuranMp3;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import app.core.db.AppDatabase;
import app.core.model.Qari;
import app.core.model.SurahInfo;
import app.core.playlist.PlaylistStore;
import app.download.AudioDownloader;
import app.net.ApiUrls;

import java.io.File;
import java.net.BindException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import localserver.LocalServer;

/** The host's part for tests and the start: the server, media, and running the main looper. */
public class Host {
    /** Starts the local server on linkArray's port, once per JVM. */
    public static void startServer() throws Exception {
        try {
            LocalServer.start(18765);
        } catch (BindException alreadyRunning) {
        }
        // the host's media framework: any data source plays for a minute
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** Runs the main looper (and its clock) until the condition holds; fails after 20 s. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                fail("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** First start: the splash loads the server's data and hands on to the player. */
    public static SurahPlayerActivity firstStart() throws Exception {
        startServer();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent[] next = new Intent[1];
        waitFor("the player to open", () -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(SurahPlayerActivity.class, next[0]).setup().get();
    }

    /** Downloads a surah for the current qari through the app's AudioDownloader, as the player does. */
    public static void download(Activity host, int number) throws Exception {
        SurahInfo surah = new PlaylistStore(host).getAllSurahs().get(number - 1);
        Qari qari = new AppDatabase(host).getCurrentQari();
        download(host, ApiUrls.getLink(host, 2) + qari.getFolder() + "/" + surah.getFileName(), number, qari.getName());
    }

    /** Downloads and unzips url as surah number of that qari through the app's AudioDownloader. */
    public static void download(Activity host, String url, int number, String qari) throws Exception {
        AudioDownloader downloader = new AudioDownloader(host);
        boolean[] done = new boolean[1];
        downloader.setCallback(new AudioDownloader.DownloadCallback() {
            public void onComplete() {
                done[0] = true;
            }

            public void onError(String error) {
                fail(error);
            }
        });
        downloader.download(url, number, qari, false);
        waitFor("surah " + number + " to download", () -> done[0]);
        downloader.dismissDialog();
    }

    /** The verse that the app last decrypted for the player. */
    public static String decrypted(Activity host) throws Exception {
        return new String(Files.readAllBytes(new File(host.getCacheDir(), "NewOne/temp.mp3").toPath()));
    }
}
