// Stand-in for play-services-ads' AdRequest: an ad request with nothing in it (no ad is ever served here).
package com.google.android.gms.ads;

public class AdRequest {

    AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
