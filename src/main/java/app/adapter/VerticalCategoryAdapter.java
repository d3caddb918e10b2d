/*
 * Lists Category2 items vertically, each with an image and a title. A tap opens either a
 * subcategory screen or a web page. The type and menu strings given at construction are sent
 * unchanged with every subcategory navigation, together with the tapped item's id and title. Items
 * with a non-empty url skip in-app navigation and open in a Custom Tabs page.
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
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import app.model.Category2;
import androidx.browser.customtabs.CustomTabsIntent;
import common.util.RequestParams;
import math.tricks.shortcuts.R;
import math.tricks.shortcuts.activity.CategorySActivity;

public class VerticalCategoryAdapter extends RecyclerView.Adapter {
    public Context context;
    public ArrayList<Category2> items = new ArrayList<>();
    public LayoutInflater inflater;
    /**
     * Set at construction and sent as the menu extra each time a tap opens CategorySActivity.
     */
    public String menu;
    /**
     * Set at construction and sent as the type extra each time a tap opens CategorySActivity.
     */
    public String type;

    public class VerticalCategoryHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView image;
        public LinearLayout layout;
        public AppCompatTextView titleText;

        class VerticalCategoryClickListener implements View.OnClickListener {
            VerticalCategoryClickListener() {
            }

            @Override
            public void onClick(View v) {
                Category2 item = VerticalCategoryHolder.this.outerAdapter().items.get(VerticalCategoryHolder.this.getAdapterPosition());
                // Only an exactly empty url opens the in-app screen. The return stops the browser
                // code below from also running.
                if (item.url.equals("")) {
                    Intent intent = new Intent(VerticalCategoryAdapter.this.context, CategorySActivity.class);
                    intent.putExtra("type", VerticalCategoryAdapter.this.type);
                    intent.putExtra("menu", VerticalCategoryAdapter.this.menu);
                    // The id goes under the key category_id here, while CategoryAdapter uses
                    // category for the same value.
                    intent.putExtra("category_id", item.id);
                    intent.putExtra("category_name", item.title);
                    VerticalCategoryAdapter.this.context.startActivity(intent);
                    return;
                }
                // Any other url is shown in a Custom Tabs page. The toolbar and secondary toolbar use
                // the app's primary and dark primary colors.
                Uri uri = Uri.parse(item.url);
                CustomTabsIntent builder = new CustomTabsIntent.Builder()
                        .setToolbarColor(ContextCompat.getColor(VerticalCategoryAdapter.this.context, R.color.colorPrimary))
                        .setSecondaryToolbarColor(ContextCompat.getColor(VerticalCategoryAdapter.this.context, R.color.colorPrimaryDark))
                        .build();
                // If no app can open the page, the failure is logged and the tap has no other
                // effect.
                try {
                    builder.launchUrl(VerticalCategoryAdapter.this.context, uri);
                } catch (Exception e) {
                    Log.e("exception", e.toString());
                }
            }
        }

        public VerticalCategoryHolder(View itemView) {
            super(itemView);
            this.image = (SimpleDraweeView) itemView.findViewById(R.id.imgCategory);
            this.titleText = (AppCompatTextView) itemView.findViewById(R.id.txtCategory);
            this.layout = (LinearLayout) itemView.findViewById(R.id.llCategory);
            this.layout.setOnClickListener(new VerticalCategoryClickListener());
        }

        /**
         * Gives the listener the enclosing adapter's items, type and menu.
         */
        final VerticalCategoryAdapter outerAdapter() {
            return VerticalCategoryAdapter.this;
        }
    }

    public VerticalCategoryAdapter(Context context, String type, String menu) {
        this.context = context;
        this.type = type;
        this.menu = menu;
        this.inflater = LayoutInflater.from(context);
        context.getSharedPreferences("Shared", 0).edit().apply();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VerticalCategoryHolder(this.inflater.inflate(R.layout.custom_category_vertical, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VerticalCategoryHolder myHolder = (VerticalCategoryHolder) holder;
        Category2 item = (Category2) this.items.get(position);
        // The image path is appended to the media base and parsed to a Uri for the drawee view.
        myHolder.image.setImageURI(Uri.parse(RequestParams.builder("http://media.example/").append(item.image).toString()));
        myHolder.titleText.setText(item.title);
    }
}
