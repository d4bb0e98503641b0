/*
 * Walks the app end to end on Robolectric against StandInServer on the fixed port 8765.
 * Robolectric only records the intents an activity starts, so each next screen is built by hand
 * from getNextStartedActivity of the screen before it. show measures and lays out each view tree,
 * prints its visible texts, lets queued image loads finish, then draws it twice into a PNG.
 */
package welneren.videostatus.punjabivideostatus;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

import stubs.StandInServer;

/**
 * The app's start, not a test: Robolectric is the phone and the stand-in server on 127.0.0.1:8765
 * is the network. It launches MainActivity as the launcher would, then walks top trending, all
 * categories and one video, printing each screen and saving it as a PNG under target/.
 * Run: mvn -B -q test -Dtest=AppRun
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

    @Test
    public void run() throws Exception {
        // A fixed port, so the URL given to launchMain must carry the same one; if start throws,
        // the finally block is never entered and there is nothing to stop.
        HttpServer server = StandInServer.start(8765);
        try {
            AppFixture.setNetwork(true);
            MainActivity main = AppFixture.launchMain("http://127.0.0.1:8765/");
            AppFixture.waitForAdTasks(main);
            show("Main screen", main.getWindow().getDecorView(), "target/screen-main.png");

            // The click runs its handler at once, and getLatestDialog returns the dialog it
            // showed.
            main.findViewById(R.id.toptrending).performClick();
            Dialog topTrending = ShadowDialog.getLatestDialog();
            show("Top trending dialog", topTrending.getWindow().getDecorView(), "target/screen-toptrending.png");
            // Back closes the dialog before the main screen is used again.
            topTrending.findViewById(R.id.tvBack).performClick();

            // Granted before the click so All Categories starts SongCollectionActivity straight
            // away instead of asking for the permission.
            shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            main.findViewById(R.id.btnallcat).performClick();
            // The recorded intent carries the url1 and url2 extras that the collection's
            // VideoListTask reads.
            SongCollectionActivity songs = Robolectric.buildActivity(SongCollectionActivity.class,
                    shadowOf(main).getNextStartedActivity()).setup().get();
            // The list is filled in onPostExecute, which runs only while waitUntil idles the main
            // looper.
            AppFixture.waitUntil(() -> !songs.videos.isEmpty());
            show("Video collection", songs.getWindow().getDecorView(), "target/screen-videos.png");

            songs.recyclerView.getChildAt(0).findViewById(R.id.vide_thumb).performClick();
            // Built from the intent the thumbnail click recorded, so the player gets that row's
            // title, position and path.
            VideoViewActivity player = Robolectric.buildActivity(VideoViewActivity.class,
                    shadowOf(songs).getNextStartedActivity()).setup().get();
            // Shows the URI the VideoView was given, parsed from the path extra.
            System.out.println("Playing: " + shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoURIString());
            show("Video player", player.getWindow().getDecorView(), "target/screen-player.png");
        } finally {
            server.stop(0);
        }
    }

    /** Lets the main looper run for the given milliseconds, so that Glide's images arrive. */
    private static void pause(long millis) throws InterruptedException {
        // waitUntil serves as a timed pause: its condition turns true after millis while the
        // looper keeps idling; pauses over 20 seconds would be cut short there.
        long until = System.currentTimeMillis() + millis;
        AppFixture.waitUntil(() -> System.currentTimeMillis() >= until);
    }

    private static void show(String title, View root, String png) throws Exception {
        System.out.println("== " + title);
        // A window not yet laid out reports 0 for width or height; 480 by 800 is used then, so the
        // bitmap at 584 is never zero-sized.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth() > 0 ? root.getWidth() : 480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight() > 0 ? root.getHeight() : 800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        printTexts(root);
        // The pause comes after layout so views that load images have their sizes when the loads
        // finish.
        pause(1500);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Glide's cross-fades start at their first draw: draw, let them run, draw again.
        root.draw(new Canvas(bitmap));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        root.draw(new Canvas(bitmap));
        // try-with-resources closes the file even if compress throws; the target directory must
        // already exist.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   (saved " + png + ")");
    }

    private static void printTexts(View view) {
        // Skips invisible and gone views along with all their children, so hidden lists and
        // headings print nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews are left out so only visible wording prints.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
