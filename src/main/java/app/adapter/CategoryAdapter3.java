/*
 * Shows categories (Exam items) as rows with an image and a name, and opens a screen when a row is
 * tapped. The caller fills the public categories list and sets contentType; the adapter only reads
 * them. Which screen opens is decided at tap time from the tapped item and the current login state
 * in SessionManager.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import app.data.SessionManager;
import app.model.Exam;
import common.util.RequestParams;
import math.tricks.shortcuts.R;
import math.tricks.shortcuts.activity.SocialLoginActivity;
import math.tricks.shortcuts.activity.VideoCategoryActivity;
import math.tricks.shortcuts.activity.VideoListActivity;

public class CategoryAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Sent as the "type" extra on every Intent this adapter starts; defaults to "0" when the
     * caller never sets it.
     */
    public String contentType = "0";
    public LayoutInflater inflater;
    /**
     * Backing list read directly by getItemCount, onBindViewHolder and the click handler; the
     * adapter never calls notify itself, so whoever changes this list must do so.
     */
    public ArrayList<Exam> categories = new ArrayList<>();
    public Context context;
    /**
     * Created once in the constructor but queried only inside the click handler, so a login that
     * happens after the list is shown is still honoured.
     */
    public SessionManager session;

    public CategoryAdapter3(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        session = new SessionManager(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.custom_category_vertical, parent, false);
        return new CategoryHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        CategoryHolder viewHolder = (CategoryHolder) holder;
        Exam category = categories.get(position);
        // The image address is built by appending the item's description field to a fixed base
        // address through RequestParams.builder.
        viewHolder.image.setImageURI(Uri.parse(RequestParams.builder("http://quiz.example/").append(category.description).toString()));
        viewHolder.title.setText(category.name);

    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public class CategoryHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView image;
        public AppCompatTextView title;
        public LinearLayout container;

        public CategoryHolder(View view) {
            super(view);
            image = (SimpleDraweeView) view.findViewById(R.id.imgCategory);
            title = (AppCompatTextView) view.findViewById(R.id.txtCategory);
            container = (LinearLayout) view.findViewById(R.id.llCategory);
            // Registered once per holder, so the handler looks up the item by getAdapterPosition
            // at tap time rather than capturing the bound position, which stays correct when the
            // holder is recycled.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Exam category = categories.get(getAdapterPosition());
                    Intent intent;
                    // A non-null options value marks a category with children: its toString form
                    // goes to VideoCategoryActivity and no id or name extras are added.
                    if (category.options != null) {
                        intent = new Intent(context, VideoCategoryActivity.class);
                        intent.putExtra("childs", category.options.toString());

                    } else {
                        // Leaf categories open VideoListActivity only for a logged-in session;
                        // otherwise SocialLoginActivity receives the same id and name extras plus
                        // menu "video".
                        if (session.isLoggedIn()) {
                            intent = new Intent(context, VideoListActivity.class);
                        } else {
                            intent = new Intent(context, SocialLoginActivity.class);
                            intent.putExtra("menu", "video");
                        }
                        intent.putExtra("category", category.id);
                        intent.putExtra("category_name", category.name);
                    }
                    intent.putExtra("type", contentType);
                    context.startActivity(intent);
                }
            });
        }
    }

}
