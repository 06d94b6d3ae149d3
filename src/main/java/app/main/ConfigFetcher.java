/*
 * Holds the fetch state: the "frc_metadata" preferences (where FetchContinuation keeps the last
 * fetch time), the cache of fetched config, and the executor for fetch work.
 */
package app.main;

import android.content.Context;

import java.util.concurrent.Executor;

public class ConfigFetcher {

    public static final long DEFAULT_FETCH_INTERVAL = 43200L;
    public final ConfigMetadata metadata = new ConfigMetadata();
    public final ConfigCache fetchedCache = new ConfigCache();
    public final Executor executor;

    ConfigFetcher(Context context, Executor executor) {
        metadata.prefs = context.getSharedPreferences("frc_metadata", Context.MODE_PRIVATE);
        this.executor = executor;
    }
}
