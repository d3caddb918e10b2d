// Stand-in for play-services-ads' legacy InterstitialAd: never loads, so isLoaded() is always false.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        // No ad is served: nothing loads and the listener is not called.
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
        // Nothing was loaded, so there is nothing to show.
    }
}
