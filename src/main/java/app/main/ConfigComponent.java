/*
 * Builds one RemoteConfig for the context at construction and returns that same instance on every
 * getInstance call.
 */
package app.main;

import android.content.Context;

public class ConfigComponent {

    final RemoteConfig config;

    ConfigComponent(Context context) {
        config = new RemoteConfig(context);
    }

    public RemoteConfig getInstance() {
        return config;
    }
}
