/*
 * Runs once per process start, before any activity. Fresco is initialized first because every
 * SimpleDraweeView needs it before it inflates. Next a Picasso singleton is installed. Finally,
 * Firebase Remote Config gets its force-update defaults and a fetch is started.
 */
package math.tricks.shortcuts;

import android.app.Application;
import android.content.pm.PackageManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

/**
 * Sets up the two image libraries the screens use: Fresco for SimpleDraweeView (a Java-only
 * pipeline, so no native library is loaded) and the Picasso instance behind Picasso.get(), then
 * loads the remote config that BaseActivity's force-update prompt reads.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .experiment().setNativeCodeDisabled(true)
                .build();
        Fresco.initialize(this, config, null, false);
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(this).build());
        } catch (IllegalStateException alreadySet) {
            // A second start in the same process (each Robolectric test) keeps the first instance.
        }
        // These defaults hold until a fetch activates server values: no forced update, the
        // installed version name as current, and this package's store page as the target.
        HashMap<String, Object> defaults = new HashMap<>();
        defaults.put("force_update_required", false);
        try {
            // If the package lookup fails, the current-version default is left out and the error
            // is only logged.
            defaults.put("force_update_current_version",
                    getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        defaults.put("force_update_store_url", "market://details?id=" + getPackageName());
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.setDefaultsAsync(defaults);
        // Both the defaults and the fetch complete asynchronously and are not awaited, so early
        // readers may still see defaults or earlier activated values.
        remoteConfig.fetchAndActivate();
    }
}
