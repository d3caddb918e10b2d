/*
 * Shows an image through the Fresco drawee pipeline and adjusts its own height to match the shape
 * of whatever image loads. setImageURI builds a controller that carries the listener. When an
 * intermediate or final image arrives, the listener sets the aspect ratio to width over height.
 * For example, an 800×400 image gives 2.0, making the height half the measured width.
 */
package math.tricks.shortcuts.utils;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

public class WrapContentDraweeView extends SimpleDraweeView {

    // Resizes the view to the loaded image's aspect ratio.
    public final ControllerListener<ImageInfo> imageListener = new BaseControllerListener<ImageInfo>() {

        // Intermediate images, such as progressive JPEG passes, resize the view early, so layout
        // can settle before the final image lands.
        @Override
        public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
            if (imageInfo != null) {
                setAspectRatio((float) imageInfo.getWidth() / imageInfo.getHeight());
            }
        }

        @Override
        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
            if (imageInfo != null) {
                setAspectRatio((float) imageInfo.getWidth() / imageInfo.getHeight());
            }
        }
    };

    public WrapContentDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageURI(Uri uri, Object callerContext) {
        PipelineDraweeControllerBuilder controllerBuilder = (PipelineDraweeControllerBuilder) getControllerBuilder();
        controllerBuilder.setControllerListener(imageListener);
        controllerBuilder.setCallerContext(callerContext);
        controllerBuilder.setUri(uri);
        // Handing over the current controller lets the builder reuse it instead of creating a
        // fresh one for every new URI.
        controllerBuilder.setOldController(getController());

        setController(controllerBuilder.build());
    }
}
