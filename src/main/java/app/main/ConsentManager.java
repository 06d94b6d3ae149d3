/*
 * Static consent state and the dialog that asks for personalised-ad consent. Either answer is kept
 * in status, saved with tag to "prefs", and passed through IronSourceSdk to every rewarded-video
 * adapter.
 */
package app.main;

import android.app.AlertDialog;
import android.content.Context;

public class ConsentManager {

    /**
     * Stays -1 until an answer is given here; answer sets 1 for agree and 0 for decline.
     */
    public static int status = -1;
    public static String tag;
    public static String ageRating;
    public static boolean shouldShow;

    /**
     * With no cancel handler, dismissing the dialog without a button leaves status and prefs
     * unchanged.
     */
    public static void showDialog(BaseActivity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("Show ads personalised to you?")
                .setPositiveButton("Agree", (d, w) -> answer(activity, 1))
                .setNegativeButton("Decline", (d, w) -> answer(activity, 0))
                .show();
    }

    static void answer(BaseActivity activity, int answer) {
        status = answer;
        activity.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
                .putInt("consent_status", answer).putString("age_rating", tag).apply();
        IronSourceSdk.getInstance().setConsent(answer == 1);
    }
}
