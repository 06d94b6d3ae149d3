package app.main;

import android.content.Context;
import android.content.SharedPreferences;

// Restores the stored premium state before onCreateView and onStart read it.
public class StartupHelper {

    public StartupHelper(MainActivity activity) {
        SharedPreferences prefs = activity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // Either flag gives premium; the header starts the same and may later be cleared alone on
        // expiry.
        PremiumManager.isPremium = prefs.getBoolean("removedAds", false)
                || prefs.getBoolean("is_premium_purchased", false);
        PremiumManager.isPremiumHeader = PremiumManager.isPremium;
    }
}
