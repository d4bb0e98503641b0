/*
 * Robolectric tests that run the video collection screen and the player screen without a device.
 * The collection is opened with an encrypted base URL plus a relative list path, and its list
 * loads asynchronously, so tests poll until videos or a toast appear. The first test follows a
 * thumbnail click into the player's launch intent. The third test starts the player directly with
 * the same three extras.
 */
package welneren.videostatus.punjabivideostatus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideosTest extends AppFixture {

    /**
     * Only url1 is passed through encrypt, while url2 stays a plain path relative to it, so the
     * activity must join the two after decoding url1.
     */
    private static SongCollectionActivity openCollection(String url1) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SongCollectionActivity.class)
                .putExtra("url1", encrypt(url1))
                .putExtra("url2", "Punjabi_Video_Status/video.json");
        // setup() drives the activity through create, start and resume, so loading has begun
        // before the test waits.
        return Robolectric.buildActivity(SongCollectionActivity.class, intent).setup().get();
    }

    @Test
    public void collectionListsTheVideosAndAThumbnailOpensThePlayer() throws Exception {
        SongCollectionActivity activity = openCollection(baseUrl);
        // Videos arrive off the main thread, so asserting before this poll would see an empty
        // list.
        waitUntil(() -> !activity.videos.isEmpty());
        RecyclerView list = activity.recyclerView;
        // With no measure and layout pass the RecyclerView has no child views, so getChildAt would
        // return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 1000);

        assertEquals(3, list.getAdapter().getItemCount());
        View row = list.getChildAt(1);
        assertEquals("Sad Status 2", ((TextView) row.findViewById(R.id.txt_description)).getText().toString());
        View thumbnail = row.findViewById(R.id.vide_thumb);
        assertEquals(Color.parseColor("#1E88E5"), ((ColorDrawable) thumbnail.getBackground()).getColor());

        thumbnail.performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), player.getComponent().getClassName());
        // The video path is the base URL with the list's relative file appended.
        assertEquals(baseUrl + "Punjabi_Video_Status/sad_status.mp4", player.getStringExtra("path"));
        assertEquals("Sad Status", player.getStringExtra("title"));
        // Row index 1 yields position "2" and the description "Sad Status 2", which is the title,
        // a space and the position.
        assertEquals("2", player.getStringExtra("position"));
    }

    @Test
    public void anUnreachableListLeavesTheCollectionEmptyWithAToast() throws Exception {
        // Nothing is expected to listen on port 1, so loading fails and the activity shows a toast
        // instead of rows.
        SongCollectionActivity activity = openCollection("http://127.0.0.1:1/");
        waitUntil(() -> ShadowToast.getLatestToast() != null);

        assertEquals(activity.getString(R.string.video_list_not_loaded), ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void playerPlaysTheGivenPathUnderItsTitle() {
        String path = baseUrl + "Punjabi_Video_Status/bhangra.mp4";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoViewActivity.class)
                .putExtra("path", path).putExtra("title", "Bhangra").putExtra("position", "1");
        VideoViewActivity activity = Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();

        assertEquals("Bhangra 1", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.videoView));
        assertEquals(path, video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }
}
