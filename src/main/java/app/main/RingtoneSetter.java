/*
 * Writes a location string as the system ringtone; this needs the write-settings permission.
 */
package app.main;

import android.content.Context;
import android.provider.Settings;

public class RingtoneSetter {

    public static void setRingtone(Context context, String location) {
        Settings.System.putString(context.getContentResolver(), Settings.System.RINGTONE, location);
    }
}
