/*
 * Fills the same ad placeholder with a loaded content native ad. It inflates the content ad layout
 * and registers the headline, image, body, call-to-action, logo and advertiser views with the ad
 * view. It copies the ad's text and images into them, binds the ad and replaces whatever the frame
 * held.
 */
package app.callbacks;

import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.List;

import math.tricks.shortcuts.R;
import math.tricks.shortcuts.activity.PostDetailActivity;

// This class is used for native content ads
public class NativeContentAdListener implements NativeContentAd.OnContentAdLoadedListener {

    private final PostDetailActivity activity;

    public NativeContentAdListener(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onContentAdLoaded(NativeContentAd nativeContentAd) {
        FrameLayout frameLayout = (FrameLayout) activity.findViewById(R.id.fl_adplaceholder);
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        NativeContentAdView adView = (NativeContentAdView) layoutInflater
                .inflate(R.layout.ad_content, null);

        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

        TextView headlineView = (TextView) adView.getHeadlineView();
        headlineView.setText(nativeContentAd.getHeadline());

        TextView bodyView = (TextView) adView.getBodyView();
        bodyView.setText(nativeContentAd.getBody());

        TextView callToActionView = (TextView) adView.getCallToActionView();
        callToActionView.setText(nativeContentAd.getCallToAction());

        TextView advertiserView = (TextView) adView.getAdvertiserView();
        advertiserView.setText(nativeContentAd.getAdvertiser());

        // Show the first image of the ad
        List<NativeAd.Image> images = nativeContentAd.getImages();
        // An ad with no images leaves the image view as the layout defines it.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        NativeAd.Image logo = nativeContentAd.getLogo();
        // A missing logo hides the logo view with INVISIBLE, keeping its space so the rest of the
        // layout does not shift.
        if (logo == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logo.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        // Binding comes after all assets are set, and removeAllViews makes a new load replace an
        // earlier ad rather than stack on it.
        adView.setNativeAd(nativeContentAd);
        frameLayout.removeAllViews();
        frameLayout.addView(adView);
    }
}
