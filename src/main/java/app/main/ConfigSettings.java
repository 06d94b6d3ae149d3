/*
 * Immutable settings copied from a Builder whose field is set directly; only the minimum fetch
 * interval is carried.
 */
package app.main;

public class ConfigSettings {

    public final long minimumFetchInterval;

    public ConfigSettings(Builder builder) {
        minimumFetchInterval = builder.minimumFetchInterval;
    }

    public static class Builder {
        public long minimumFetchInterval;
    }
}
