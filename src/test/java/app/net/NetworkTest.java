/*
 * Exercises the connectivity checker and the asynchronous network client against the local server
 * and against a loopback URL on port 1. request installs a callback that stores its result in a
 * one-element array. It then pumps the main looper through Host.waitFor until a result arrives and
 * returns that result prefixed with success or error.
 */
package app.net;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.JaldaTix.AlQuranMp3.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Requests to port 1 on loopback end in the error text, as both tests assert.
     */
    private static final String DEAD = "http://127.0.0.1:1/";

    @Test
    public void checkerReturnsErrorTextOfflineAndForDeadPort() throws Exception {
        Host.startServer();
        ConnectivityChecker checker = new ConnectivityChecker(context);
        String qaris = ApiUrls.getLink(context, 3);
        assertTrue(checker.fetch(qaris, 2).contains("Abdul Basit"));
        assertTrue(checker.send(DEAD, 2, null).contains("!Error!"));
        // With no active network, the checker returns error text for the same URL that succeeded
        // above.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertTrue(checker.fetch(qaris, 2).contains("!Error!"));
    }

    @Test
    public void clientRoutesErrorsAndResponsesToCallback() throws Exception {
        Host.startServer();
        assertEquals("error: I/O !Error! Check your Internet connection", request(DEAD));
        String qaris = request(ApiUrls.getLink(context, 3));
        assertTrue(qaris, qaris.startsWith("success: [") && qaris.contains("Saad Alghamdi"));
    }

    private String request(String url) throws Exception {
        // A one-element array lets the anonymous callback hand its result back to the waiting
        // method.
        String[] got = new String[1];
        NetworkClient client = new NetworkClient(context);
        client.setShowProgress(false);
        client.setCallback(new NetworkClient.NetworkCallback() {
            public void onSuccess(String result) {
                got[0] = "success: " + result;
            }

            public void onError(String error) {
                got[0] = "error: " + error;
            }
        });
        client.request(url);
        Host.waitFor("the callback", () -> got[0] != null);
        return got[0];
    }
}
