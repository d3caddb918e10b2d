package app.callbacks;

import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

import d.e.b.c.g.a.t3;

import math.tricks.shortcuts.R;
import math.tricks.shortcuts.activity.PostDetailActivity;

// This class is used for native app install ads
public class NativeAppInstallAdListener implements d.e.b.c.a.x.g_2.a_2 {

    private final PostDetailActivity activity;

    public NativeAppInstallAdListener(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void q(d.e.b.c.a.x.g_2 nativeAppInstallAd) {
        FrameLayout frameLayout = (FrameLayout) activity.findViewById(R.id.fl_adplaceholder);
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        String callToAction = null;
        NativeAppInstallAdView adView = (NativeAppInstallAdView) layoutInflater
                .inflate(R.layout.ad_app_install, null);

        // Register video callbacks of the ad
        d.e.b.c.a.t videoController = nativeAppInstallAd.e();
        videoController.a(new PostAdClickListener(activity));

        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
        adView.setStoreView(adView.findViewById(R.id.appinstall_store));

        TextView headlineView = (TextView) adView.getHeadlineView();
        t3 appInstallAd = (t3) nativeAppInstallAd;
        String headline;
        try {
            headline = appInstallAd.a.d();
        } catch (RemoteException e) {
            d.e.b.c.c.a_2.j3("", e);
            headline = null;
        }
        headlineView.setText(headline);

        TextView bodyView = (TextView) adView.getBodyView();
        String body;
        try {
            body = appInstallAd.a.f();
        } catch (RemoteException e) {
            d.e.b.c.c.a_2.j3("", e);
            body = null;
        }
        bodyView.setText(body);

        Button callToActionView = (Button) adView.getCallToActionView();
        try {
            callToAction = appInstallAd.a.h();
        } catch (RemoteException e) {
            d.e.b.c.c.a_2.j3("", e);
        }
        callToActionView.setText(callToAction);

        ((ImageView) adView.getIconView()).setImageDrawable(appInstallAd.c.b);

        MediaView mediaView = (MediaView) adView.findViewById(R.id.appinstall_media);
        ImageView imageView = (ImageView) adView.findViewById(R.id.appinstall_image);

        // Show the video when the ad has one, else its first image
        boolean hasVideoContent;
        synchronized (videoController.a) {
            hasVideoContent = videoController.b != null;
        }
        if (hasVideoContent) {
            adView.setMediaView(mediaView);
            imageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(imageView);
            mediaView.setVisibility(View.GONE);
            imageView.setImageDrawable(appInstallAd.b.get(0).a());
        }

        if (nativeAppInstallAd.b() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAppInstallAd.b());
        }

        if (nativeAppInstallAd.d() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAppInstallAd.d());
        }

        adView.getPriceView().setVisibility(View.GONE);
        adView.getStoreView().setVisibility(View.GONE);

        if (nativeAppInstallAd.c() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAppInstallAd.c().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAppInstallAd);
        frameLayout.removeAllViews();
        frameLayout.addView(adView);
    }
}
