/*
 * Fills the post detail screen's ad slot with a loaded app-install native ad. It inflates the ad
 * layout and registers each child view with the ad view so the ads SDK knows which view shows
 * which asset. It then copies the ad's headline, body, call to action, icon, media, price, store
 * and star rating into those views, binds the ad and swaps the view into the placeholder frame.
 * Video lifecycle events are sent to a PostAdClickListener.
 */
package app.callbacks;

import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

import math.tricks.shortcuts.R;
import math.tricks.shortcuts.activity.PostDetailActivity;

// This class is used for native app install ads
public class NativeAppInstallAdListener implements NativeAppInstallAd.OnAppInstallAdLoadedListener {

    private final PostDetailActivity activity;

    public NativeAppInstallAdListener(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
        FrameLayout frameLayout = (FrameLayout) activity.findViewById(R.id.fl_adplaceholder);
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        // Inflated with a null parent because it is attached to the frame by hand at the end,
        // after every asset is set.
        NativeAppInstallAdView adView = (NativeAppInstallAdView) layoutInflater
                .inflate(R.layout.ad_app_install, null);

        // Register video callbacks of the ad
        VideoController videoController = nativeAppInstallAd.getVideoController();
        videoController.setVideoLifecycleCallbacks(new PostAdClickListener(activity));

        // The asset views are registered first; the getters used below return exactly the views
        // set here.
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
        adView.setStoreView(adView.findViewById(R.id.appinstall_store));

        TextView headlineView = (TextView) adView.getHeadlineView();
        headlineView.setText(nativeAppInstallAd.getHeadline());

        TextView bodyView = (TextView) adView.getBodyView();
        bodyView.setText(nativeAppInstallAd.getBody());

        Button callToActionView = (Button) adView.getCallToActionView();
        callToActionView.setText(nativeAppInstallAd.getCallToAction());

        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());

        MediaView mediaView = (MediaView) adView.findViewById(R.id.appinstall_media);
        ImageView imageView = (ImageView) adView.findViewById(R.id.appinstall_image);

        // Show the video when the ad has one, else its first image
        if (videoController.hasVideoContent()) {
            adView.setMediaView(mediaView);
            imageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(imageView);
            mediaView.setVisibility(View.GONE);
            imageView.setImageDrawable(nativeAppInstallAd.getImages().get(0).getDrawable());
        }

        // INVISIBLE, unlike GONE, keeps the view's space in the layout.
        if (nativeAppInstallAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAppInstallAd.getPrice());
        }

        if (nativeAppInstallAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAppInstallAd.getStore());
        }

        adView.getPriceView().setVisibility(View.GONE);
        adView.getStoreView().setVisibility(View.GONE);

        // The rating comes from the ad as a Double and is converted to the float that RatingBar
        // takes.
        if (nativeAppInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAppInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // The ad is bound only after every asset view is registered and filled, and removeAllViews
        // drops any ad from an earlier load so only one ad sits in the frame.
        adView.setNativeAd(nativeAppInstallAd);
        frameLayout.removeAllViews();
        frameLayout.addView(adView);
    }
}
