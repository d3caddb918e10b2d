/*
 * Base for Picasso bitmap request handlers, with static helpers for decoding options. d builds
 * BitmapFactory options from a request and returns null when nothing needs setting. b reads
 * outWidth and outHeight, so it expects options that have already been through a bounds-only
 * decode. It then sets inSampleSize and clears inJustDecodeBounds for the real decode. a_2 carries
 * one load result: exactly one of a bitmap or a source, plus where it was loaded from and an EXIF
 * rotation.
 */
package d.g.a;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.NetworkInfo;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;

import java.io.IOException;
import java.util.Objects;

/**
 * RequestHandler class for Bitmap Requests
 */
public abstract class y {
    public static void a(int reqWidth, int reqHeight, int width, int height, BitmapFactory.Options options, Request requestData) {
        int sampleSize = 1;
        // The sample size stays 1 unless the image exceeds the target in some dimension, and a
        // zero target dimension leaves only the other ratio. For example, 4000x3000 into 1000x1000
        // gives a width ratio of 4 and a height ratio of 3. centerInside takes the larger, 4, and
        // otherwise the smaller, 3, is used.
        if (height > reqHeight || width > reqWidth) {
            if (reqHeight == 0) {
                sampleSize = (int) Math.floor((float) width / (float) reqWidth);
            } else if (reqWidth == 0) {
                sampleSize = (int) Math.floor((float) height / (float) reqHeight);
            } else {
                final int heightRatio = (int) Math.floor((float) height / (float) reqHeight);
                final int widthRatio = (int) Math.floor((float) width / (float) reqWidth);
                sampleSize = requestData.centerInside ? Math.max(heightRatio, widthRatio) : Math.min(heightRatio, widthRatio);
            }
        }
        options.inSampleSize = sampleSize;
        // Clearing this makes the next decode produce pixels instead of only bounds.
        options.inJustDecodeBounds = false;
    }

    public static void b(int reqWidth, int reqHeight, BitmapFactory.Options options, Request requestData) {
        a(reqWidth, reqHeight, options.outWidth, options.outHeight, options, requestData);
    }

    public abstract boolean c(Request data);

    public abstract a_2 f(Request data, int networkPolicy) throws IOException;

    public int e() {
        return 0;
    }

    public boolean g(boolean airplaneMode, NetworkInfo info) {
        return false;
    }

    public boolean h() {
        return false;
    }
    public static BitmapFactory.Options d(Request data) {
        final boolean justBounds = data.hasSize();
        final boolean hasConfig = data.config != null;
        BitmapFactory.Options options = null;
        // A request with no target size, no config and no purgeable flag gets null rather than an
        // options object.
        if (justBounds || hasConfig || data.purgeable) {
            options = new BitmapFactory.Options();
            // With a target size, the first decode reads only the dimensions that b later uses.
            options.inJustDecodeBounds = justBounds;
            options.inPurgeable = data.purgeable;
            options.inInputShareable = data.purgeable;
            if (hasConfig) {
                options.inPreferredConfig = data.config;
            }
        }
        return options;
    }

    public static final class a_2 {
        public final Bitmap b;
        public final int d_4;
        public final Picasso.LoadedFrom a;

        public a_2(Bitmap bitmap, okio.Source source, Picasso.LoadedFrom loadedFrom, int exifRotation) {
            // Exactly one of bitmap and source must be set.
            if ((bitmap != null) == (source != null)) {
                throw new AssertionError();
            }
            this.b = bitmap;
            this.c = source;
            this.a = Objects.requireNonNull(loadedFrom, "loadedFrom == null");
            this.d_4 = exifRotation;
        }

        /**
         * Source-only form: the rotation is 0, and a null source fails with a NullPointerException
         * naming it before the one-of check runs.
         */
        public a_2(okio.Source source, Picasso.LoadedFrom loadedFrom) {
            this(null, Objects.requireNonNull(source, "source == null"), loadedFrom, 0);
        }
        public final okio.Source c;
    }
}
