/*
 * Fetch step run after the cached config is read. It fetches again when the cache is empty or the
 * last fetch is at least maxAgeSeconds old, stores the new container and the time, and returns the
 * fetched container.
 */
package app.main;

import android.content.SharedPreferences;

public class FetchContinuation implements Continuation {

    final ConfigFetcher fetcher;
    final long maxAgeSeconds;

    public FetchContinuation(ConfigFetcher fetcher, long maxAgeSeconds) {
        this.fetcher = fetcher;
        this.maxAgeSeconds = maxAgeSeconds;
    }

    public Object then(BaseTaskImpl cached) throws Exception {
        SharedPreferences prefs = fetcher.metadata.prefs;
        long now = System.currentTimeMillis();
        // With maxAgeSeconds 43200, 43,200,000 ms must pass since last_fetch_time; with no stored
        // time, the default of 0 makes a fetch due at once.
        if (cached.result == null || now - prefs.getLong("last_fetch_time", 0) >= maxAgeSeconds * 1000) {
            fetcher.fetchedCache.container = new DefaultsContainer(ConfigBackend.fetch());
            // The time is saved only after the fetch parses; if either throws, the task fails and
            // the next call tries again.
            prefs.edit().putLong("last_fetch_time", now).apply();
        }
        return fetcher.fetchedCache.container;
    }
}
