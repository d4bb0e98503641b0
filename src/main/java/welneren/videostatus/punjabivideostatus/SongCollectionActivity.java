package welneren.videostatus.punjabivideostatus;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URL;
import java.util.ArrayList;

/**
 * Lists the videos of the JSON list at url1 + url2. url1 arrives encrypted, exactly as
 * MainActivity holds it, and is decrypted with the same arguments as MainActivity's crypter.
 */
public class SongCollectionActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    /**
     * The adapter holds these two lists. They are filled in place and never replaced, so
     * notifyDataSetChanged shows the new rows.
     */
    ArrayList<VideoItem> videos = new ArrayList<VideoItem>();
    ArrayList<String> colors = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_collection);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is set while the lists are still empty, so the screen shows an empty list
        // until the task ends.
        recyclerView.setAdapter(new VideoAdapter(this, videos, colors));
        new VideoListTask().execute(getIntent().getStringExtra("url1"), getIntent().getStringExtra("url2"));
    }

    class VideoListTask extends AsyncTask<String, Object, ArrayList<VideoItem>> {

        /**
         * Decrypts url1 here, since each decryption is costly, then reads
         * {"videos":[{"title":...,"path":...}]} at url1 + url2, each path resolved against the
         * list's own URL. Null when the list can't be fetched or read.
         */
        @Override
        protected ArrayList<VideoItem> doInBackground(String... params) {
            try {
                // These arguments must match the ones url1 was encrypted with. Otherwise
                // decryptSafely gives null, the URL becomes "null" + url2, new URL throws, and the
                // list isn't loaded.
                AesEncryptor crypter = AesEncryptor.createEncryptor("YOUR_PASSPHRASE", "YOUR_SALT", new byte[16]);
                URL listUrl = new URL(crypter.decryptSafely(params[0]) + params[1]);
                JSONArray list = new JSONObject(AdsApi.fetch(listUrl.toString())).getJSONArray("videos");
                ArrayList<VideoItem> items = new ArrayList<VideoItem>();
                for (int i = 0; i < list.length(); i++) {
                    JSONObject video = list.getJSONObject(i);
                    items.add(new VideoItem(video.getString("title"), new URL(listUrl, video.getString("path")).toString()));
                }
                return items;
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * VideoAdapter needs a colour for every position: they are taken in turn from the
         * resources' thumbnail_colors.
         */
        @Override
        protected void onPostExecute(ArrayList<VideoItem> result) {
            if (result == null) {
                Toast.makeText(SongCollectionActivity.this, R.string.video_list_not_loaded, Toast.LENGTH_LONG).show();
                return;
            }
            String[] palette = getResources().getStringArray(R.array.thumbnail_colors);
            for (int i = 0; i < result.size(); i++) {
                // The palette is cycled: with three colours, the fourth video takes the first
                // colour again.
                colors.add(palette[i % palette.length]);
            }
            // Colours are added before videos, so the adapter never sees a video without a colour.
            videos.addAll(result);
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }
}
