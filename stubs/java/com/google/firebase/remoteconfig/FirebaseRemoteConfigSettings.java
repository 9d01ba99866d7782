/* Stand-in for Firebase Remote Config's settings (see FirebaseRemoteConfig): nothing the app reads. */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    public static class Builder {

        /**
         * This stub drops the flag, unlike Firebase, which uses it to allow more frequent fetches.
         */
        public Builder setDeveloperModeEnabled(boolean enabled) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
