/*
 * Thin wrappers over android.util.Log for the billing code's verbose and warning messages.
 */
package app.main;

import android.util.Log;

public class BillingLog {

    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }
}
