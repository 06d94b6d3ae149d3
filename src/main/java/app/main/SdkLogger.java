/*
 * Writes SDK messages to logcat under the tag's name.
 */
package app.main;

import android.util.Log;

public class SdkLogger {

    public enum Tag { API }

    public void log(Tag tag, String message, int level) {
        // level is added to DEBUG (3), so 1 gives INFO, 2 gives WARN and 3 gives ERROR.
        Log.println(Log.DEBUG + level, tag.name(), message);
    }

    public void logException(Tag tag, String message, Throwable e) {
        Log.e(tag.name(), message, e);
    }
}
