/*
 * Lists video links by title and opens a player when one is tapped. The caller fills the public
 * videos list; each Link supplies the title shown (key) and the link passed on (value). The tap
 * handler picks between the YouTube player and the general video player from the link text and
 * sends the link as the "video_link" extra.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.model.Link;
import math.tricks.shortcuts.R;
import math.tricks.shortcuts.activity.VideoPlayerActivity;
import math.tricks.shortcuts.activity.YoutubePlayerActivity;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public LayoutInflater inflater;
    /**
     * Read by getItemCount, binding and the tap handler; the caller must notify the adapter after
     * changing it.
     */
    public ArrayList<Link> videos = new ArrayList<>();
    public Context context;

    public VideoAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.custom_videos, parent, false);
        return new VideoHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        VideoHolder viewHolder = (VideoHolder) holder;
        Link video = videos.get(position);
        // Only key is displayed; value is never shown and is used only when the row is tapped.
        viewHolder.title.setText(video.key);

    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public class VideoHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView title;
        public LinearLayout container;

        public VideoHolder(View view) {
            super(view);
            title = (AppCompatTextView) view.findViewById(R.id.txtTitle);
            container = (LinearLayout) view.findViewById(R.id.llVideo);
            // Registered once per holder; the item is fetched by getAdapterPosition at tap time so
            // a recycled holder opens its current video.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Link video = videos.get(getAdapterPosition());
                    Intent intent;
                    // Any value containing "you" opens YoutubePlayerActivity; every other value
                    // opens VideoPlayerActivity. Both receive the same unchanged link.
                    if (video.value.contains("you")) {
                        intent = new Intent(context, YoutubePlayerActivity.class);
                    } else {
                        intent = new Intent(context, VideoPlayerActivity.class);
                    }
                    intent.putExtra("video_link", video.value);
                    context.startActivity(intent);
                }
            });
        }
    }

}
