package welneren.videostatus.punjabivideostatus;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.VideoView;

/**
 * Plays the video at extra "path" under its title and 1-based position, as the list row shows it.
 */
public class VideoViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        VideoView videoView = (VideoView) findViewById(R.id.videoView);

        // position is read as a string extra. A missing title or position prints as "null",
        // because that is how string concatenation renders null.
        tvTitle.setText(getIntent().getStringExtra("title") + " " + getIntent().getStringExtra("position"));
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("path")));
        videoView.start();
    }
}
