/*
 * A lazily created singleton holding the ad SDK's logger, adapters, config, rewarded-video manager
 * and preferences. setConsent passes consent to the adapter of each rewarded-video smash. The
 * user-id methods load or save the manager's user id through prefs, which must be set before
 * either is called.
 */
package app.main;

import android.content.SharedPreferences;

import java.util.UUID;

public class IronSourceSdk {

    static IronSourceSdk instance;

    public SdkLogger logger = new SdkLogger();
    public SdkAdapters adapters = new SdkAdapters();
    public SdkConfig config = new SdkConfig();
    public RewardedVideoManager rewardedVideoManager = new RewardedVideoManager();
    public SharedPreferences prefs;

    /**
     * Synchronized, so concurrent first calls create just one instance.
     */
    public static synchronized IronSourceSdk getInstance() {
        if (instance == null) {
            instance = new IronSourceSdk();
        }
        return instance;
    }

    public void setConsent(boolean consent) {
        for (RewardedVideoSmash smash : rewardedVideoManager.smashes) {
            smash.adapter.setConsent(consent);
        }
    }

    public void ensureUserIdLoaded() {
        if (rewardedVideoManager.userId == null) {
            // With no saved id a new random UUID is used; it is kept in memory only until
            // ensureUserIdSaved writes it.
            rewardedVideoManager.userId = prefs.getString("ad_user_id", UUID.randomUUID().toString());
        }
    }

    public void ensureUserIdSaved() {
        prefs.edit().putString("ad_user_id", rewardedVideoManager.userId).apply();
    }
}
