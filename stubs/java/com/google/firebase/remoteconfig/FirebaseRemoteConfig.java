// Stand-in for Firebase Remote Config and its config server. fetchAndActivate() copies what is
// published on the "server" into the active values; getBoolean/getString read the active values over
// the app's defaults. Nothing is published unless a test calls FirebaseRemoteConfig.publish(key, value).
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private static final Map<String, Object> PUBLISHED = new HashMap<>();

    private final Map<String, Object> defaults = new HashMap<>();
    private final Map<String, Object> active = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /** Publishes a value on the config server (null withdraws it); the app sees it after its next fetchAndActivate(). */
    public static void publish(String key, Object value) {
        if (value == null) {
            PUBLISHED.remove(key);
        } else {
            PUBLISHED.put(key, value);
        }
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> values) {
        defaults.clear();
        defaults.putAll(values);
        return Tasks.forResult(null);
    }

    /** Activates the published config in place of the active one; true when the active values changed. */
    public Task<Boolean> fetchAndActivate() {
        boolean changed = !active.equals(PUBLISHED);
        active.clear();
        active.putAll(PUBLISHED);
        return Tasks.forResult(changed);
    }

    public boolean getBoolean(String key) {
        // Only "true" in any case reads as true here, unlike the real getBoolean, which also
        // accepts values such as 1, yes and on.
        return Boolean.parseBoolean(getString(key));
    }

    public String getString(String key) {
        Object value = active.containsKey(key) ? active.get(key) : defaults.get(key);
        return value == null ? "" : String.valueOf(value);
    }
}
