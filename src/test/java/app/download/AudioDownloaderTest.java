/*
 * Checks that unpacking a downloaded surah zip keeps only the entries that stay inside the qari's
 * folder. A zip with two path-escaping entries and one plain mp3 is served from an in-process HTTP
 * server on loopback. It is downloaded through Host.download, and then the folder tree under the
 * cache directory is inspected.
 */
package app.download;

import static org.junit.Assert.*;

import android.app.Activity;

import com.JaldaTix.AlQuranMp3.Host;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioDownloaderTest {
    @Test
    public void skipsZipEntriesOutsideTheSurahFolder() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(zip)) {
            // Each entry's content is its own name, so reading a kept file back shows which entry
            // was written there.
            for (String name : new String[]{"../evil.mp3", "../AbdulBasit2/evil.mp3", "001001.mp3"}) {
                z.putNextEntry(new ZipEntry(name));
                z.write(name.getBytes());
            }
        }
        // Port 0 lets the system pick a free port, which is read back later through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            ex.sendResponseHeaders(200, zip.size());
            ex.getResponseBody().write(zip.toByteArray());
            ex.close();
        });
        server.start();
        try {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            Host.download(host, "http://127.0.0.1:" + server.getAddress().getPort() + "/a/001.zip", 1, "Abdul Basit");
            File surah = new File(host.getCacheDir(), "Android/data/com.JaldaTix.AlQuranMp3/files/.AlQuranIS/1");
            // Only the qari's folder, named without the space, may appear under surah 1; this
            // proves that neither escaping entry landed beside it.
            assertArrayEquals(new String[]{"AbdulBasit"}, surah.list());
            assertArrayEquals(new String[]{"001001.mp3"}, new File(surah, "AbdulBasit").list());
            assertEquals("001001.mp3", new String(Files.readAllBytes(new File(surah, "AbdulBasit/001001.mp3").toPath())));
        } finally {
            server.stop(0);
        }
    }
}
