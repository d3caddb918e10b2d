package math.tricks.shortcuts.utils;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

import d.c.p0.d.b_2;
import d.c.p0.d.d_2;
import d.c.r0.j.e_2;

public class WrapContentDraweeView extends SimpleDraweeView {

    // Resizes the view to the loaded image's aspect ratio.
    public final d.c.p0.d.e_2 imageListener = new d_2() {

        @Override
        public void b(String id, Object imageInfo1) {
            e_2 imageInfo = (e_2) imageInfo1;
            // Float division keeps the fraction, e.g. 800 / 600 gives 1.333. A zero height gives
            // an infinite or NaN ratio.
            if (imageInfo != null) {
                setAspectRatio((float) imageInfo.getWidth() / imageInfo.getHeight());
            }
        }

        // Both callbacks apply the same ratio, so the view is resized whichever one fires.
        @Override
        public void d(String id, Object imageInfo1, Animatable animatable) {
            e_2 imageInfo = (e_2) imageInfo1;
            if (imageInfo != null) {
                setAspectRatio((float) imageInfo.getWidth() / imageInfo.getHeight());
            }
        }
    };

    public WrapContentDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void c(Uri uri, Object callerContext) {
        d.c.p0.b.a.d_2 controllerBuilder = (d.c.p0.b.a.d_2) getControllerBuilder();
        // The listener goes on every controller built here, so each new image resizes the view.
        controllerBuilder.f = imageListener;
        controllerBuilder.c = callerContext;
        b_2 build = controllerBuilder.e(uri);
        build.g = getController();

        setController(build.a());
    }
}
