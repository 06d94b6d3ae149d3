/*
 * Writes the settings' minimum fetch interval, in seconds, into the fetcher's metadata prefs when
 * called. It returns commit()'s boolean, which is true once the value reached storage.
 */
package app.main;

import java.util.concurrent.Callable;

public class SetSettingsCallable implements Callable<Object> {

    final RemoteConfig config;
    final ConfigSettings settings;

    public SetSettingsCallable(RemoteConfig config, ConfigSettings settings) {
        this.config = config;
        this.settings = settings;
    }

    public Object call() {
        return config.fetchHandler.metadata.prefs.edit()
                .putLong("minimum_fetch_interval_in_seconds", settings.minimumFetchInterval).commit();
    }
}
