/*
 * Holds a defaults cache, an activated cache and a fetcher that shares this instance's
 * single-thread executor. getBoolean reads both caches, and activated values win.
 */
package app.main;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RemoteConfig {

    // One thread keeps settings, fetch and activation in order.
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Context context;
    public final ConfigCache defaultsCache = new ConfigCache(), activatedCache = new ConfigCache();
    public final ConfigFetcher fetchHandler;

    RemoteConfig(Context context) {
        this.context = context;
        fetchHandler = new ConfigFetcher(context, executor);
    }

    public boolean getBoolean(String key) {
        String value = null;
        for (ConfigCache c : new ConfigCache[] {defaultsCache, activatedCache}) {
            // The value found so far is the fallback, so a later cache overrides only the keys it
            // holds. For example, defaults "true" with the key missing from activated gives true.
            if (c.container != null) value = c.container.optString(key, value);
        }
        // parseBoolean is true only for "true" in any letter case; null or any other text gives
        // false.
        return Boolean.parseBoolean(value);
    }
}
