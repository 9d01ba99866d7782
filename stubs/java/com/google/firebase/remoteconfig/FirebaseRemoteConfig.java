/*
 * Stand-in for Firebase Remote Config (com.google.firebase:firebase-config, not served here). No config server can
 * be reached: fetchAndActivate activates the values of the data file remote_config.json (stubs/resources), the
 * values the project sets, and getString gives the activated value, "" for a key with no value, as the real service
 * does.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private final Map<String, String> activeValues = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /**
     * This stub ignores the settings, unlike Firebase, which applies them to later fetches.
     */
    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
    }

    /** Completes with true when the activated values differ from those active before. */
    public Task<Boolean> fetchAndActivate() {
        try (Reader reader = new InputStreamReader(
                FirebaseRemoteConfig.class.getResourceAsStream("/remote_config.json"), StandardCharsets.UTF_8)) {
            Map<String, String> fetched = new Gson().fromJson(reader, new TypeToken<Map<String, String>>() { }.getType());
            boolean changed = !fetched.equals(activeValues);
            activeValues.clear();
            activeValues.putAll(fetched);
            return Tasks.forResult(changed);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    public String getString(String key) {
        String value = activeValues.get(key);
        return value == null ? "" : value;
    }
}
