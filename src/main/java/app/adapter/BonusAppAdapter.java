/*
 * Lists bonus apps as Category rows, each showing a title and an image loaded from a fixed media
 * base plus the item's code. The url field of each item does double duty. A tap opens it in a
 * browser view when it is a valid URL. Otherwise it is treated as a package name, which launches
 * that app if it is installed or opens its store listing. Click handling finds the tapped row's
 * item in the adapter's items list through getAdapterPosition.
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
import android.webkit.URLUtil;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import app.model.Category;
import common.util.RequestParams;
import math.tricks.shortcuts.R;

public class BonusAppAdapter extends RecyclerView.Adapter {
    public Context context;
    public ArrayList<Category> items = new ArrayList<>();
    public LayoutInflater inflater;

    public class BonusAppHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView image;
        public LinearLayout layout;
        public AppCompatTextView titleText;

        class AppClickListener implements View.OnClickListener {
            AppClickListener() {
            }

            @Override
            public void onClick(View v) {
                Intent browserIntent;
                boolean validURL;
                // This one field is treated as either a web address or a package name, depending
                // on the URL check below.
                String packageName = BonusAppHolder.this.outerAdapter().items.get(BonusAppHolder.this.getAdapterPosition()).url;
                // getLaunchIntentForPackage returns null when no installed app matches, and that
                // null decides the store fallback further down.
                Intent intent = BonusAppAdapter.this.context.getPackageManager().getLaunchIntentForPackage(packageName);
                // URLUtil.isValidUrl accepts only strings with known URL schemes. A plain package
                // name such as com.example.app fails it and takes the app path.
                if (URLUtil.isValidUrl(packageName)) {
                    validURL = true;
                } else {
                    validURL = false;
                }
                if (validURL) {
                    Uri uri = Uri.parse(BonusAppHolder.this.outerAdapter().items.get(BonusAppHolder.this.getAdapterPosition()).url);
                    browserIntent = new Intent("android.intent.action.VIEW");
                    // These extras use the Custom Tabs keys directly. The presence of the session
                    // key, even with a null binder, marks the intent as a Custom Tabs request. The
                    // toolbar colors come from the app palette, and instant apps are allowed.
                    Bundle extras = new Bundle();
                    extras.putBinder("android.support.customtabs.extra.SESSION", null);
                    browserIntent.putExtras(extras);
                    browserIntent.putExtra("android.support.customtabs.extra.TOOLBAR_COLOR", ContextCompat.getColor(BonusAppAdapter.this.context, R.color.colorPrimary));
                    browserIntent.putExtra("android.support.customtabs.extra.SECONDARY_TOOLBAR_COLOR", ContextCompat.getColor(BonusAppAdapter.this.context, R.color.colorPrimaryDark));
                    browserIntent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);
                    // A failed start, for example when no app can handle the URI, is logged, and
                    // the click ends without trying the package path.
                    try {
                        browserIntent.setData(uri);
                        BonusAppAdapter.this.context.startActivity(browserIntent, null);
                        return;
                    } catch (Exception e) {
                        Log.e("exception", e.toString());
                        return;
                    }
                }
                // With no installed app, the market details URI is built with the package name as
                // its id, so the store page for that package opens instead.
                if (intent == null) {
                    browserIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName));
                } else {
                    browserIntent = intent;
                }
                BonusAppAdapter.this.context.startActivity(browserIntent);
            }
        }

        public BonusAppHolder(View itemView) {
            super(itemView);
            this.titleText = (AppCompatTextView) itemView.findViewById(R.id.txtCategory);
            this.layout = (LinearLayout) itemView.findViewById(R.id.llCategory);
            this.image = (SimpleDraweeView) itemView.findViewById(R.id.imgCategory);
            this.layout.setOnClickListener(new AppClickListener());
        }

        /**
         * Lets the listener reach the enclosing adapter's items.
         */
        final BonusAppAdapter outerAdapter() {
            return BonusAppAdapter.this;
        }
    }

    public BonusAppAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BonusAppHolder(this.inflater.inflate(R.layout.custom_bonus_apps, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BonusAppHolder myHolder = (BonusAppHolder) holder;
        Category item = (Category) this.items.get(position);
        myHolder.titleText.setText(item.title);
        // The image comes from the item's code, not its url, appended to the media base.
        myHolder.image.setImageURI(RequestParams.builder("http://media.example/").append(item.code).toString());
    }
}
