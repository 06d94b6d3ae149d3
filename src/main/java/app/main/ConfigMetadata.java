/*
 * Holder for the fetch-metadata preferences; ConfigFetcher sets prefs in its constructor.
 */
package app.main;

import android.content.SharedPreferences;

public class ConfigMetadata {
    public SharedPreferences prefs;
}
