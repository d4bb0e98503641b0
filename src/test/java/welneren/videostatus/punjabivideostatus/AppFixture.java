/*
 * Shared Robolectric setup for app tests: a class extending it gets a StandInServer on a free
 * loopback port for the whole class, plus helpers that set the emulated network, launch
 * MainActivity with its encrypted URLs pointed at that server, and idle the main looper until
 * background tasks report. encrypt uses the same arguments as MainActivity's crypter, so the
 * activity can decrypt what it writes. The server starts before and stops after all tests of the
 * class, so every test shares it.
 */
package welneren.videostatus.punjabivideostatus;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.StandInServer;

/** Points the app at a server of the test's own, as its encrypted settings would, and waits on its tasks. */
public abstract class AppFixture {

    /**
     * Static because JUnit's class-level hooks are static; baseUrl ends in "/" so relative paths
     * append straight to it.
     */
    private static HttpServer standIn;
    static String baseUrl;

    /** A test class that extends this one has the stand-in server on a free loopback port at baseUrl. */
    @BeforeClass
    public static void startStandIn() throws IOException {
        standIn = StandInServer.start(0);
        baseUrl = "http://127.0.0.1:" + standIn.getAddress().getPort() + "/";
    }

    @AfterClass
    public static void stopStandIn() {
        standIn.stop(0);
    }

    static String encrypt(String text) throws Exception {
        return AesEncryptor.createEncryptor("YOUR_PASSPHRASE", "YOUR_SALT", new byte[16]).encrypt(text);
    }

    /** Mobile up or down; Wi-Fi down. */
    static void setNetwork(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State state = up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        // The mobile entry is always present with the requested state, and Wi-Fi is always
        // disconnected, so the device is online only through mobile.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                null, ConnectivityManager.TYPE_MOBILE, 0, true, state));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                null, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
    }

    /** MainActivity as the launcher starts it, with base URL and song list URL set to baseUrl. */
    static MainActivity launchMain(String baseUrl) throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // Written on the activity before setup runs onCreate, so the fetches started there already
        // use the given server; both URLs point to the same base, to which SongCollectionActivity
        // appends its url2 path.
        controller.get().encryptedBaseUrl = encrypt(baseUrl);
        controller.get().songListUrl = encrypt(baseUrl);
        return controller.setup().get();
    }

    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Gives up after 20 seconds without failing; the caller's next assertion then reports the
        // problem.
        long deadline = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // Idles the main looper in 10 ms steps so results posted from background threads, such
            // as onPostExecute, are delivered, and sleeps so those threads get real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // A last idle runs anything posted after the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitForAdTasks(MainActivity activity) throws InterruptedException {
        // Needs all three tasks to have run; a task left PENDING, as topTrendingTask is when
        // offline, never reaches FINISHED, so the wait would last the full 20 seconds.
        waitUntil(() -> activity.enterAdsTask.getStatus() == AsyncTask.Status.FINISHED
                && activity.exitAdsTask.getStatus() == AsyncTask.Status.FINISHED
                && activity.topTrendingTask.getStatus() == AsyncTask.Status.FINISHED);
    }
}
