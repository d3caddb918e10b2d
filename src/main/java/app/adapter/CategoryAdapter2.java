/*
 * Shows categories as image-and-title rows and decides, on each tap, where the user goes next.
 * onBindViewHolder only fills the picture and title. All routing lives in the click listener,
 * which is set once per holder and looks the item up again in categories at tap time. An item with
 * an empty url opens a sub-category screen when it has childs, and otherwise an instruction screen
 * or the login screen, depending on the session. An item with a url opens in a custom tab. The
 * type field is copied into every screen a tap starts, so owners set it before the list is tapped.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import app.data.SessionManager;
import app.model.Category2;
import math.tricks.shortcuts.R;
import math.tricks.shortcuts.activity.MockCategoryActivity;
import math.tricks.shortcuts.activity.MockInstructionActivity;
import math.tricks.shortcuts.activity.SocialLoginActivity;
import common.util.RequestParams;

public class CategoryAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder > {

    /**
     * Both binding and the click listener read this list. Owners fill or replace it and must
     * notify the adapter themselves, since nothing here does.
     */
    public ArrayList<Category2> categories = new ArrayList<>();
    public LayoutInflater inflater;
    public Context context;
    /**
     * Sent unchanged as the "type" extra to every screen a tap starts. It stays "0" unless the
     * owner sets it.
     */
    public String type = "0";
    public SessionManager session;

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView imageView;
        public AppCompatTextView titleView;
        public LinearLayout itemLayout;

        public CategoryViewHolder(View v) {
            super(v);
            imageView = (SimpleDraweeView) v.findViewById(R.id.imgCategory);
            titleView = (AppCompatTextView) v.findViewById(R.id.txtCategory);
            itemLayout = (LinearLayout) v.findViewById(R.id.llCategory);

            // The listener is attached once, when the holder is created, rather than on each bind.
            // It must therefore read the item through getAdapterPosition at click time instead of
            // keeping a bound position.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Category2 item = getAdapter().categories.get(getAdapterPosition());

                    if (item.url.equals("")) {
                        Intent i;
                        // A non-null childs array marks a parent category. Its JSON goes on as a
                        // string so the next screen can rebuild the children, and this path never
                        // checks the session.
                        if (item.childs != null) {
                            i = new Intent(context, MockCategoryActivity.class);
                            i.putExtra("childs", item.childs.toString());
                            i.putExtra("type", type);
                            context.startActivity(i);
                        } else {
                            // Leaf categories need a signed-in user. The session is asked on every
                            // tap, so signing in elsewhere takes effect without rebuilding the
                            // adapter.
                            if (session.isLoggedIn()) {
                                i = new Intent(context, MockInstructionActivity.class);
                                i.putExtra("category", item.id);
                                i.putExtra("category_name", item.title);
                                i.putExtra("type", type);
                                i.putExtra("category_type", item.type);
                                context.startActivity(i);
                            } else {
                                // Without a session, the same category id, name and type go to the
                                // login screen, together with menu "5".
                                i = new Intent(context, SocialLoginActivity.class);
                                i.putExtra("menu", "5");
                                i.putExtra("category", item.id);
                                i.putExtra("category_name", item.title);
                                i.putExtra("type", type);
                                context.startActivity(i);
                            }
                        }
                    } else {
                        // open the link in a custom tab
                        Uri uri = Uri.parse(item.url);
                        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                                .setToolbarColor(ContextCompat.getColor(context, R.color.colorPrimary))
                                .setSecondaryToolbarColor(ContextCompat.getColor(context, R.color.colorPrimaryDark))
                                .setInstantAppsEnabled(true)
                                .build();

                        // Starting the tab can fail, for example when no installed app can open
                        // the link. The error is only logged, and the tap has no other effect.
                        try {
                            customTabsIntent.launchUrl(context, uri);
                        } catch (Exception e) {
                            Log.e("exception", e.toString());
                        }
                    }
                }
            });
        }

        final CategoryAdapter2 getAdapter() {
            return CategoryAdapter2.this;
        }
    }

    /**
     * The session manager is built once, from the same context that later starts every activity.
     */
    public CategoryAdapter2(Context c) {
        context = c;
        inflater = LayoutInflater.from(context);
        session = new SessionManager(c);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int
            viewType) {
        View v = inflater.inflate(R.layout.custom_category_vertical, parent, false);
        return new CategoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int listPosition) {
        final CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
        Category2 c = categories.get(listPosition);
        // The item's image path is appended to a fixed base address and handed to the drawee view,
        // which loads it asynchronously.
        viewHolder.imageView.setImageURI(Uri.parse(RequestParams.builder("http://quiz-host.example/").append(c.image).toString()));
        viewHolder.titleView.setText(c.title);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }
}
