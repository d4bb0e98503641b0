/*
 * Checks AdsApi under Robolectric: fetching from a local HttpServer, its three response parsers,
 * the encrypted request envelopes, the preference flags it shares with AdFlagsPrefs, and its
 * network check next to NetworkUtils'. The parsers write the static AdsApi.status and
 * AdsApi.message, so each of those assertions reads what the parse call just before it left
 * behind. Order inside the parser test therefore matters: moving or removing one parse call
 * changes what the next status or message check sees.
 */
package welneren.videostatus.punjabivideostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AdsApiTest {

    /**
     * A complete entry with all four keys AdItem reads with getString, so it parses to a non-null
     * item.
     */
    private static final String AD = "{\"name\":\"A\",\"packagename\":\"a.pkg\",\"icon\":\"i\",\"banner\":\"b\"}";

    @Test
    public void fetchRetriesAnEmptyBodyAndMarksFailures() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        // Port 0 lets the system pick a free loopback port, read back at 281; backlog 0 takes the
        // system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            String path = exchange.getRequestURI().getPath();
            // Only /ads has a body; a zero-length body is sent with length -1, which HttpServer
            // takes as no body, and only /missing answers 404.
            byte[] body = path.equals("/ads") ? "ads".getBytes() : new byte[0];
            exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";

        assertEquals("ads", AdsApi.fetch(base + "ads?str=x"));
        // Resetting the counter makes 286 count only the /empty requests: three of them show an
        // empty body is requested again before fetch gives up with "".
        requests.set(0);
        assertEquals("", AdsApi.fetch(base + "empty"));
        assertEquals(3, requests.get());
        // A 404 gives "-1", kept apart from the "" that an empty body or a failed connection
        // gives.
        assertEquals("-1", AdsApi.fetch(base + "missing"));
        server.stop(0);
        // Nothing listens on loopback port 1 once the server is stopped, so the connection fails
        // and fetch returns "" rather than throwing.
        assertEquals("", AdsApi.fetch("http://127.0.0.1:1/ads"));
    }

    @Test
    public void parsersReadTheirShapesKeepNullForABadEntryAndResetStatus() {
        // Text that is not JSON gives null instead of an exception.
        assertNull(AdsApi.parseEnterAdsResponse("not json"));
        // A success of "0" gives null but still copies success and message into AdsApi.status and
        // AdsApi.message.
        assertNull(AdsApi.parseEnterAdsResponse("{\"success\":\"0\",\"message\":\"none\"}"));
        assertEquals("0", AdsApi.status);
        assertEquals("none", AdsApi.message);

        // The second entry lacks packagename, icon and banner: it stays in the list as null, so
        // the list keeps two positions and the good entry is not lost.
        ArrayList<AdItem> exitAds = AdsApi.parseExitAdsResponse("{\"success\":\"1\",\"data\":[" + AD + ",{\"name\":\"B\"}]}");
        assertEquals(2, exitAds.size());
        assertEquals("a.pkg", exitAds.get(0).getPackageName());
        assertNull(exitAds.get(1));
        assertEquals("1", AdsApi.status);
        // A response with no message key sets AdsApi.message back to "" instead of keeping "none".
        assertEquals("", AdsApi.message);

        // Top trending uses another envelope: res holding status, msg and toptrending in place of
        // success, message and data.
        ArrayList<AdItem> top = AdsApi.parseTopTrendingResponse(
                "{\"res\":{\"status\":\"1\",\"msg\":\"top\",\"toptrending\":[" + AD + "]}}");
        assertEquals("A", top.get(0).getName());
        assertEquals("top", AdsApi.message);
        // The exit shape handed to the top-trending parser gives null and resets status to "".
        assertNull(AdsApi.parseTopTrendingResponse("{\"success\":\"1\",\"data\":[" + AD + "]}"));
        assertEquals("", AdsApi.status);
    }

    @Test
    public void queriesAreTheRequestEnvelopesEncryptedAsMainActivityDecrypts() throws Exception {
        // The same passphrase, salt and IV arguments as MainActivity's crypter, so decrypting
        // shows the exact JSON each query would send.
        AesEncryptor crypter = AesEncryptor.createEncryptor("YOUR_PASSPHRASE", "YOUR_SALT", new byte[16]);
        assertEquals("{\"req\":{\"packagename\":\"a.pkg\"}}", crypter.decrypt(AdsApi.encryptEnterQuery("a.pkg")));
        assertEquals("{\"req\":{\"packagename\":\"a.pkg\"}}", crypter.decrypt(AdsApi.encryptExitQuery("a.pkg")));
        // Enter and exit send the same envelope keyed by packagename; top trending sends its value
        // under topTrending.
        assertEquals("{\"req\":{\"topTrending\":\"1\"}}", crypter.decrypt(AdsApi.encryptTopTrendingQuery("1")));
    }

    @Test
    public void flagsShareTheDefaultPreferencesUnderTheirOwnKeysAndDefaults() {
        Context context = RuntimeEnvironment.getApplication();
        // AdsApi and AdFlagsPrefs both write the default shared preferences, so this checks that
        // their keys and defaults don't collide.
        AdsApi adsApi = new AdsApi(context);
        AdFlagsPrefs adFlags = new AdFlagsPrefs(context);
        assertFalse(adsApi.isTopTrendingShown());
        assertTrue(adFlags.getBannerFirst());

        adsApi.setTopTrendingShown(true);
        adFlags.setBannerFirst(false);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Read straight from the preferences under the keys isTopTrendingApp and isBannerFirst.
        assertTrue(prefs.getBoolean("isTopTrendingApp", false));
        assertFalse(prefs.getBoolean("isBannerFirst", true));
        // Writing one flag leaves the others at their defaults: top trending not pending, exit ads
        // not shown, interstitial first.
        assertFalse(adsApi.isTopTrendingPending());
        assertFalse(adsApi.isExitAdsShown());
        assertTrue(adFlags.getInterFirst());
    }

    @Test
    public void networkChecksAgreeOnMobileUpDownOrMissing() {
        Context context = RuntimeEnvironment.getApplication();
        // setNetwork switches only the mobile entry and keeps Wi-Fi down, so both checks must
        // follow mobile.
        AppFixture.setNetwork(false);
        assertFalse(AdsApi.isNetworkAvailable(context));
        assertFalse(NetworkUtils.isNetworkConnected(context));
        AppFixture.setNetwork(true);
        assertTrue(AdsApi.isNetworkAvailable(context));
        assertTrue(NetworkUtils.isNetworkConnected(context));
        // A Wi-Fi-only tablet has no mobile network info.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null mobile entry must neither throw nor read as offline while Wi-Fi is connected.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                null, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(AdsApi.isNetworkAvailable(context));
        assertTrue(NetworkUtils.isNetworkConnected(context));
    }
}
