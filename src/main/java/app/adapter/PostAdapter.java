/*
 * Lists posts by title in a RecyclerView and opens PostDetailActivity when a row is tapped. No
 * network request is made, because every detail field is already in the PostItem. The click
 * handler copies those fields straight into the extras, using the same keys that
 * NotificationAdapter.fetchPost fills from the server.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.model.PostItem;
import math.tricks.shortcuts.R;
import math.tricks.shortcuts.activity.PostDetailActivity;

public class PostAdapter extends RecyclerView.Adapter<PostAdapter.PostViewHolder> {

    public Context context;
    public LayoutInflater inflater;
    /**
     * Read by position in both binding and the click handler; it is not filled within this class.
     */
    public ArrayList<PostItem> posts = new ArrayList<>();

    public PostAdapter(Context mContext) {
        context = mContext;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    @Override
    public PostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.custom_post, parent, false);
        return new PostViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PostViewHolder holder, int position) {
        PostItem item = posts.get(position);
        // Only the title is bound; the description, PDF and URL fields are read only when the row
        // is tapped.
        holder.titleView.setText(item.title);
    }

    public class PostViewHolder extends RecyclerView.ViewHolder {

        public AppCompatTextView titleView;
        public RelativeLayout container;

        public PostViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.txtPost);
            container = itemView.findViewById(R.id.rlPost);
            // The listener is attached once per holder and looks up the item at tap time, so a
            // recycled holder opens whichever post it currently shows.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PostItem postItem = posts.get(getAdapterPosition());
                    Intent openPost = new Intent(context, PostDetailActivity.class);
                    openPost.putExtra("title", postItem.title);
                    openPost.putExtra("description1", postItem.description1);
                    openPost.putExtra("description2", postItem.description2);
                    openPost.putExtra("description3", postItem.description3);
                    openPost.putExtra("pdf", postItem.pdf);
                    openPost.putExtra("url", postItem.url);
                    context.startActivity(openPost);
                }
            });
        }
    }
}
