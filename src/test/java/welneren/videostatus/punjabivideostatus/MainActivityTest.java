/*
 * Drives MainActivity under Robolectric against the StandInServer that AppFixture starts, covering
 * the launch screen, the enter-ads strip, the top-trending and exit dialogs online and offline,
 * the Rate Us and More Apps intents with their toasts when no activity can take them, and the
 * storage-permission path of All Categories. Dialogs are found with ShadowDialog.getLatestDialog
 * and started activities with getNextStartedActivity, which hands out each recorded intent once,
 * so a test must read them in the order the clicks made them. Most tests launch a fresh activity,
 * and the offline ones never wait on the ad tasks.
 */
package welneren.videostatus.punjabivideostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppFixture {

    /**
     * Online launch that returns only after all three ad tasks finished, so the strip and both
     * dialog lists are filled.
     */
    private MainActivity launchFetched() throws Exception {
        setNetwork(true);
        MainActivity activity = launchMain(baseUrl);
        waitForAdTasks(activity);
        return activity;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void clickItem(ListView list, int position) {
        // performItemClick needs a row view; one from the adapter is enough, and position doubles
        // as the id because AdsListAdapter uses positions as ids.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static String nextStartedUri(MainActivity activity) {
        // Keeps only the data URI, which for store intents names the package page opened.
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void launchShowsFourButtonsFullScreenAndStartsTheFetches() throws Exception {
        setNetwork(true);
        MainActivity activity = launchMain(baseUrl);

        // FLAG_FULLSCREEN is one bit of the window flags, so it is tested with a mask.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals("All Categories", ((Button) activity.findViewById(R.id.btnallcat)).getText().toString());
        assertEquals("Rate Us", ((Button) activity.findViewById(R.id.rateus)).getText().toString());
        assertEquals("More Apps", ((Button) activity.findViewById(R.id.moreapp)).getText().toString());
        assertEquals("Top Trending", ((Button) activity.findViewById(R.id.toptrending)).getText().toString());
        // Online, onCreate has already executed each task, so none is still PENDING.
        assertNotEquals(AsyncTask.Status.PENDING, activity.enterAdsTask.getStatus());
        assertNotEquals(AsyncTask.Status.PENDING, activity.exitAdsTask.getStatus());
        assertNotEquals(AsyncTask.Status.PENDING, activity.topTrendingTask.getStatus());
        // Waits so no task is still running when the test ends.
        waitForAdTasks(activity);
    }

    @Test
    public void enterAdsFillTheStripAndARowOpensItsStorePage() throws Exception {
        MainActivity activity = launchFetched();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.horizontalScrollForAds).getVisibility());
        LinearLayout strip = (LinearLayout) activity.findViewById(R.id.llEnterAds);
        // The server's enter ads have two entries, shown in the order received.
        assertEquals(2, strip.getChildCount());
        assertEquals("Photo Frames", ((TextView) strip.getChildAt(0).findViewById(R.id.tvAppName)).getText().toString());
        assertEquals("Status Saver", ((TextView) strip.getChildAt(1).findViewById(R.id.tvAppName)).getText().toString());

        strip.getChildAt(1).performClick();
        // Tapping a strip item opens the store page of that ad's package.
        assertEquals("market://details?id=com.example.statussaver", nextStartedUri(activity));
    }

    @Test
    public void topTrendingTappedDuringTheFetchWaitsThenListsTheAdsAndBackCloses() throws Exception {
        // Holds AsyncTask's serial executor, so the ad tasks stay running until the tap is made.
        CountDownLatch hold = new CountDownLatch(1);
        // This runnable sits first on the serial executor, so the tasks MainActivity queues at
        // launch stay behind it until the latch opens.
        AsyncTask.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException ignored) {
            }
        });
        setNetwork(true);
        MainActivity activity = launchMain(baseUrl);
        // topTrendingTask has not finished yet, so the tap shows progressDialog instead of the
        // list dialog.
        activity.findViewById(R.id.toptrending).performClick();
        assertTrue(activity.progressDialog.isShowing());
        // Releasing the latch lets the queued tasks run; once top trending finishes, the progress
        // dialog closes and the list dialog opens.
        hold.countDown();
        waitForAdTasks(activity);
        assertFalse(activity.progressDialog.isShowing());

        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.lvTopTrendingAppAds);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Three top-trending ads from the server, the first being Video Editor.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Video Editor", ((AdItem) list.getAdapter().getItem(0)).getName());

        clickItem(list, 1);
        // Position 1 opens the store page of the second ad's package.
        assertEquals("market://details?id=com.example.nameart", nextStartedUri(activity));
        dialog.findViewById(R.id.tvBack).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void offlineTopTrendingSaysSoThenATapWaitsForItsFetchAndExitHidesItsList() throws Exception {
        setNetwork(false);
        MainActivity activity = launchMain(baseUrl);
        // Offline, onCreate never executes topTrendingTask, so it stays PENDING.
        assertEquals(AsyncTask.Status.PENDING, activity.topTrendingTask.getStatus());

        activity.findViewById(R.id.toptrending).performClick();
        Dialog offline = ShadowDialog.getLatestDialog();
        // Offline the dialog hides its list and shows the connection message in its subheading.
        assertEquals(View.GONE, offline.findViewById(R.id.lvTopTrendingAppAds).getVisibility());
        assertEquals("Please Check your Internet Connection and try again.!!", text(offline, R.id.tvSubHeading));
        offline.findViewById(R.id.tvBack).performClick();

        activity.onBackPressed();
        // With no exit ads fetched, the exit dialog hides its list.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.lvExitAds).getVisibility());
        // No/Later closes it, so the next getLatestDialog finds the new dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvNoLater).performClick();

        setNetwork(true);
        // Back online, the tap starts the pending fetch and shows progressDialog until it
        // finishes, then the filled list appears.
        activity.findViewById(R.id.toptrending).performClick();
        assertTrue(activity.progressDialog.isShowing());
        waitUntil(() -> activity.topTrendingTask.getStatus() == AsyncTask.Status.FINISHED);
        assertFalse(activity.progressDialog.isShowing());
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvTopTrendingAppAds);
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void backShowsTheExitAdsAndItsButtonsWork() throws Exception {
        MainActivity activity = launchFetched();

        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure to Exit!!!", text(dialog, R.id.tvHeading));
        ListView list = (ListView) dialog.findViewById(R.id.lvExitAds);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Two exit ads from the server, in order.
        assertEquals(2, list.getAdapter().getCount());
        clickItem(list, 0);
        assertEquals("market://details?id=com.example.shayaribook", nextStartedUri(activity));
        dialog.findViewById(R.id.tvRateUs).performClick();
        // Rate Us inside the exit dialog opens this app's own store page.
        assertEquals("market://details?id=" + activity.getPackageName(), nextStartedUri(activity));
        dialog.findViewById(R.id.tvNoLater).performClick();
        assertFalse(dialog.isShowing());
        // No/Later only dismisses the dialog; the activity keeps running.
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvYes).performClick();
        // Yes finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateUsOpensThisAppsStorePageOrToastsWithoutAStore() throws Exception {
        setNetwork(false);
        MainActivity activity = launchMain(baseUrl);

        activity.findViewById(R.id.rateus).performClick();
        // By default Robolectric records any started intent, so the store intent is captured even
        // with no store installed.
        assertEquals("market://details?id=welneren.videostatus.punjabivideostatus", nextStartedUri(activity));

        // checkActivities(true) makes startActivity throw ActivityNotFoundException when no
        // activity resolves the intent, which is answered here by a toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.findViewById(R.id.rateus).performClick();
        assertEquals(activity.getString(R.string.you_don_t_have_google_play_installed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreAppsOpensTheDeveloperPageOrToastsWhenNothingCan() throws Exception {
        setNetwork(false);
        MainActivity activity = launchMain(baseUrl);

        activity.findViewById(R.id.moreapp).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // More Apps sends a view action to the developer page over https instead of a market URI.
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Studio", intent.getDataString());

        shadowOf(activity.getApplication()).checkActivities(true);
        activity.findViewById(R.id.moreapp).performClick();
        // More Apps uses its own toast text, which also names the internet connection.
        assertEquals(activity.getString(R.string.you_don_t_have_google_play_installed_or_internet_connection),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void allCategoriesAsksForStorageAndOpensTheCollectionOnceGranted() throws Exception {
        setNetwork(false);
        String storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;

        // Denied with rationale: asked again.
        MainActivity rationale = launchMain(baseUrl);
        // With rationale to show, the click requests the permission again.
        shadowOf(rationale.getPackageManager()).setShouldShowRequestPermissionRationale(storage, true);
        rationale.findViewById(R.id.btnallcat).performClick();
        assertEquals(storage, shadowOf(rationale).getLastRequestedPermission().requestedPermissions[0]);
        // Reset so the next launched activity starts with no rationale.
        shadowOf(rationale.getPackageManager()).setShouldShowRequestPermissionRationale(storage, false);

        // First ask requests it; after that, denied for good shows the Snackbar to the settings.
        MainActivity activity = launchMain(baseUrl);
        View allCategories = activity.findViewById(R.id.btnallcat);
        allCategories.performClick();
        // The first ask uses request code 1 and shows no Snackbar.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNull(activity.findViewById(R.id.snackbar_text));
        // Not granted and with no rationale, the second click is taken as denied for good; the
        // Snackbar arrives through the main looper, hence the wait.
        allCategories.performClick();
        waitUntil(() -> activity.findViewById(R.id.snackbar_text) != null);
        assertEquals(activity.getString(R.string.message_no_storage_permission_snackbar),
                ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString());
        // The Snackbar action opens this package's app details settings.
        activity.findViewById(R.id.snackbar_action).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());

        shadowOf(activity.getApplication()).grantPermissions(storage);
        // Once granted, the click starts SongCollectionActivity directly.
        allCategories.performClick();
        Intent collection = shadowOf(activity).getNextStartedActivity();
        assertEquals(SongCollectionActivity.class.getName(), collection.getComponent().getClassName());
        // url1 is passed still encrypted, and url2 is the relative JSON path appended to it after
        // decryption.
        assertEquals(activity.songListUrl, collection.getStringExtra("url1"));
        assertEquals("Punjabi_Video_Status/video.json", collection.getStringExtra("url2"));
    }
}
