/*
 * Binds Category2 items to a row layout chosen by the caller and routes each tap to the next
 * screen. A row with an empty url does one of three things: it drills into a child list, opens a
 * content screen chosen by the item's type when the user is logged in, or sends the user to social
 * login with the same category details. Rows with a url open in a Custom Tabs page. The fromScreen
 * and listType values are forwarded as extras on in-app navigation.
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

import app.data.SessionManager;
import app.model.Category2;
import androidx.browser.customtabs.CustomTabsIntent;
import common.util.RequestParams;
import math.tricks.shortcuts.R;
import math.tricks.shortcuts.activity.CategoryActivity;
import math.tricks.shortcuts.activity.ExamInstructionActivity;
import math.tricks.shortcuts.activity.PostActivity;
import math.tricks.shortcuts.activity.QuizInstructionActivity;
import math.tricks.shortcuts.activity.SocialLoginActivity;

public class CategoryAdapter extends RecyclerView.Adapter {
    public Context context;
    public ArrayList<Category2> items = new ArrayList<>();
    /**
     * Sent as the type extra on every in-app navigation. It stays "0" unless a caller assigns
     * another value.
     */
    public String listType = "0";
    public LayoutInflater inflater;
    /**
     * Layout resource inflated for every row. It must contain the imgCategory, txtCategory and
     * llCategory views that the holder looks up, or the holder fails on a null view.
     */
    public int layoutId;
    /**
     * Created once in the constructor and checked on each tap to choose between the content
     * screens and the login screen.
     */
    public SessionManager loginSession;
    public String fromScreen;

    public class CategoryHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView image;
        public LinearLayout layout;
        public AppCompatTextView titleText;

        class CategoryClickListener implements View.OnClickListener {
            CategoryClickListener() {
            }

            @Override
            public void onClick(View v) {
                Intent intent;
                Category2 item = CategoryHolder.this.outerAdapter().items.get(CategoryHolder.this.getAdapterPosition());
                // An empty url means in-app navigation. Any other value falls through to the
                // browser branch.
                if (item.url.equals("")) {
                    // Items with children open another category list instead of content. The
                    // children are sent as their toString form, so the receiving screen has to
                    // parse that string.
                    if (item.childs != null) {
                        intent = new Intent(CategoryAdapter.this.context, CategoryActivity.class);
                        intent.putExtra("childs", item.childs.toString());
                        intent.putExtra("from_come", CategoryAdapter.this.fromScreen);
                        intent.putExtra("type", CategoryAdapter.this.listType);
                        CategoryAdapter.this.context.startActivity(intent);
                    } else if (CategoryAdapter.this.loginSession.isLoggedIn()) {
                        // Type "2" opens posts and "3" opens the quiz instructions. Every other
                        // type, unknown ones included, opens the exam instructions. For example,
                        // type "5" lands on ExamInstructionActivity with category_type "5".
                        if (item.type.equals("2")) {
                            intent = new Intent(CategoryAdapter.this.context, PostActivity.class);
                        } else if (item.type.equals("3")) {
                            intent = new Intent(CategoryAdapter.this.context, QuizInstructionActivity.class);
                            intent.putExtra("category_type", item.type);
                        } else {
                            intent = new Intent(CategoryAdapter.this.context, ExamInstructionActivity.class);
                            intent.putExtra("category_type", item.type);
                        }
                        // These three extras are common to all three content screens, so they are
                        // set once after the branch.
                        intent.putExtra("category", item.id);
                        intent.putExtra("category_name", item.title);
                        intent.putExtra("type", CategoryAdapter.this.listType);
                        CategoryAdapter.this.context.startActivity(intent);
                    } else {
                        // Logged-out users go to social login with the item type passed as menu,
                        // plus the same id, title and list type.
                        intent = new Intent(CategoryAdapter.this.context, SocialLoginActivity.class);
                        intent.putExtra("menu", item.type);
                        intent.putExtra("category", item.id);
                        intent.putExtra("category_name", item.title);
                        intent.putExtra("type", CategoryAdapter.this.listType);
                        CategoryAdapter.this.context.startActivity(intent);
                    }
                } else {
                    // A non-empty url opens as a Custom Tabs page, and the toolbar takes the
                    // app's primary colors.
                    Uri uri = Uri.parse(item.url);
                    CustomTabsIntent builder = new CustomTabsIntent.Builder()
                            .setToolbarColor(ContextCompat.getColor(CategoryAdapter.this.context, R.color.colorPrimary))
                            .setSecondaryToolbarColor(ContextCompat.getColor(CategoryAdapter.this.context, R.color.colorPrimaryDark))
                            .build();
                    // Launch failures, such as no app being able to open the page, are only
                    // logged.
                    try {
                        builder.launchUrl(CategoryAdapter.this.context, uri);
                    } catch (Exception e) {
                        Log.e("exception", e.toString());
                    }
                }
            }
        }

        public CategoryHolder(View itemView) {
            super(itemView);
            this.image = (SimpleDraweeView) itemView.findViewById(R.id.imgCategory);
            this.titleText = (AppCompatTextView) itemView.findViewById(R.id.txtCategory);
            this.layout = (LinearLayout) itemView.findViewById(R.id.llCategory);
            this.layout.setOnClickListener(new CategoryClickListener());
        }

        /**
         * Lets the listener reach the enclosing adapter's items, session and extras.
         */
        final CategoryAdapter outerAdapter() {
            return CategoryAdapter.this;
        }
    }

    public CategoryAdapter(Context context, int layoutId, String fromScreen) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
        this.fromScreen = fromScreen;
        this.loginSession = new SessionManager(context);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryHolder(this.inflater.inflate(this.layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryHolder myHolder = (CategoryHolder) holder;
        Category2 item = (Category2) this.items.get(position);
        // The item's image path is appended to the media base and parsed to a Uri.
        myHolder.image.setImageURI(Uri.parse(RequestParams.builder("http://media.example/").append(item.image).toString()));
        myHolder.titleText.setText(item.title);
    }
}
