// Stand-in for play-services-ads' AdLoader (native ads, legacy formats): loadAd loads nothing and
// calls no listener.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

public class AdLoader {

    AdLoader() {
    }

    public void loadAd(AdRequest adRequest) {
        // No ad is served.
    }

    public static class Builder {
        /**
         * Builder arguments are dropped; the library's builder keeps the ad unit and listeners for
         * loading.
         */
        public Builder(Context context, String adUnitId) {
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader();
        }
    }
}
