/*
 * Holds an Android context and a listener passed in at construction; the listener interface
 * declares no methods.
 */
package app.ads;

import android.content.Context;

public class ConfigLoader {
    public static final String TAG = "b";
    public Context context;
    public Listener listener;

    public ConfigLoader(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    public interface Listener{

    }
}
