package app.callbacks;

import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeContentAdView;

import d.e.b.c.g.a.g3;
import d.e.b.c.g.a.x3;

import java.util.List;

import math.tricks.shortcuts.R;
import math.tricks.shortcuts.activity.PostDetailActivity;

// This class is used for native content ads
public class NativeContentAdListener implements d.e.b.c.a.x.h_2.a_2 {

    private final PostDetailActivity activity;

    public NativeContentAdListener(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void m(d.e.b.c.a.x.h_2 nativeContentAd) {
        FrameLayout frameLayout = (FrameLayout) activity.findViewById(R.id.fl_adplaceholder);
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        String advertiser = null;
        NativeContentAdView adView = (NativeContentAdView) layoutInflater
                .inflate(R.layout.ad_content, null);

        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

        TextView headlineView = (TextView) adView.getHeadlineView();
        x3 contentAd = (x3) nativeContentAd;
        String headline;
        try {
            headline = contentAd.a.d();
        } catch (RemoteException e) {
            d.e.b.c.c.a_2.j3("", e);
            headline = null;
        }
        headlineView.setText(headline);

        TextView bodyView = (TextView) adView.getBodyView();
        String body;
        try {
            body = contentAd.a.f();
        } catch (RemoteException e) {
            d.e.b.c.c.a_2.j3("", e);
            body = null;
        }
        bodyView.setText(body);

        TextView callToActionView = (TextView) adView.getCallToActionView();
        String callToAction;
        try {
            callToAction = contentAd.a.h();
        } catch (RemoteException e) {
            d.e.b.c.c.a_2.j3("", e);
            callToAction = null;
        }
        callToActionView.setText(callToAction);

        TextView advertiserView = (TextView) adView.getAdvertiserView();
        try {
            advertiser = contentAd.a.r();
        } catch (RemoteException e) {
            d.e.b.c.c.a_2.j3("", e);
        }
        advertiserView.setText(advertiser);

        // Show the first image of the ad
        List<d.e.b.c.a.x.c_2.b_2> images = contentAd.b;
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).a());
        }

        g3 logo = contentAd.c;
        if (logo == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logo.b);
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeContentAd);
        frameLayout.removeAllViews();
        frameLayout.addView(adView);
    }
}
