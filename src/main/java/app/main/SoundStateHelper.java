package app.main;

import android.content.Context;
import android.content.Intent;

public class SoundStateHelper {

    // The sound shown as playing; null when none.
    public static String playing;

    /**
     * Only clears the playing mark; the context is not used.
     */
    public static void stopAll(Context context) {
        playing = null;
    }

    public static void reset(Context context) {
        // Turned off first, so background play is disabled before the release broadcast goes out.
        context.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putBoolean("playInBackground", false).apply();
        // PlaybackService's releaseReceiver stops the sound and the service
        context.sendBroadcast(new Intent("release_sound"));
        stopAll(context);
    }
}
