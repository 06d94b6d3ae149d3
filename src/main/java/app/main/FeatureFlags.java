/*
 * Global switches set from remote config; ConfigFetchListener writes heartIconEnabled.
 */
package app.main;

public class FeatureFlags {
    public static boolean heartIconEnabled;
}
