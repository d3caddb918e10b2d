// Stand-in for play-services-ads' legacy NativeAd (formats API): the base of the native ad types; none is ever loaded.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
