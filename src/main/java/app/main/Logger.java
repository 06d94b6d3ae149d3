/*
 * Writes at priority DEBUG plus level, so level 3 gives ERROR (3 + 3 = 6), tagged with the type's
 * name.
 */
package app.main;

import android.util.Log;

public class Logger {

    public static void log(LogTags.Type type, String message, int level) {
        Log.println(Log.DEBUG + level, type.name(), message);
    }
}
