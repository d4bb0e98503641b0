/*
 * Binds a list of videos to RecyclerView rows, each showing the title with its 1-based position
 * over a colored block. Tapping the block opens VideoViewActivity with that video's path, title
 * and position. Colors are read by the same index as the videos, so the colors list must be at
 * least as long.
 */
package welneren.videostatus.punjabivideostatus;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class VideoAdapter extends RecyclerView.Adapter
{

    private ArrayList<VideoItem> videos;
    private Context context;
    /**
     * Strings in a form Color.parseColor accepts, such as "#RRGGBB", one per video index.
     */
    ArrayList<String> colors;

    public VideoAdapter(Context ctx, ArrayList<VideoItem> videos, ArrayList<String> colors)
    {
        this.videos = videos;
        this.context = ctx;
        this.colors = colors;
    }


    @Override
    public int getItemCount()
    {

        return videos.size();

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
        bindItem(videoViewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return inflateViewHolder(parent, viewType);
    }

    public void bindItem(VideoViewHolder vHolder, final int position)
    {
        VideoItem video = videos.get(position);
        // The position is shown 1-based, so the first row reads "<title> 1".
        vHolder.title.setText(video.getTitle() + " " + (position + 1));
        // parseColor throws IllegalArgumentException for an unknown color string, and get throws
        // when colors is shorter than videos.
        vHolder.thumbnail.setBackgroundColor(Color.parseColor(colors.get(position)));

        vHolder.thumbnail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The position captured at bind time selects the video when tapped. The extra
                // "position" is passed as a 1-based string, for example "3" for index 2.
                Intent intent = new Intent(context, VideoViewActivity.class);

                intent.putExtra("path", videos.get(position).getPath());
                intent.putExtra("title", videos.get(position).getTitle());
                intent.putExtra("position", String.valueOf(position + 1));

                context.startActivity(intent);
            }
        });

    }

    public VideoViewHolder inflateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_row, parent, false);
        VideoViewHolder vHolder = new VideoViewHolder(view);
        return vHolder;
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder
    {

        TextView title;
        ImageView thumbnail;

        public VideoViewHolder(View v)
        {
            super(v);
            title = (TextView) v.findViewById(R.id.txt_description);
            thumbnail = (ImageView) v.findViewById(R.id.vide_thumb);
        }

    }

}
