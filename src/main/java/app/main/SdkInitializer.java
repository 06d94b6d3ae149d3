/*
 * Sets up the ad SDK singleton once per process. It opens the "prefs" file and adds a one-day
 * default placement. It wires one provider smash to the manager, creates the offerwall adapter,
 * loads and saves the user id, and applies any stored consent. Only then does it start that
 * smash's initialization.
 */
package app.main;

import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

public class SdkInitializer {

    static boolean done;

    public static synchronized void init(Context context) {
        if (done) {
            return;
        }
        // done is set before any work, so a later call returns at once even if this one throws
        // partway.
        done = true;
        IronSourceSdk sdk = IronSourceSdk.getInstance();
        RewardedVideoManager manager = sdk.rewardedVideoManager;
        sdk.prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        sdk.config.placements.rewardedVideo.placements.add(new Placement("Default", "days", 1));
        RewardedVideoSmash smash = new RewardedVideoSmash(new ProviderSettings("AdMob", new JSONObject(
                Map.of("secretKey", "k3y"))), 30);
        smash.manager = manager;
        manager.smashes.add(smash);
        sdk.adapters.offerwallAdapter = new OfferwallAdapter();
        sdk.ensureUserIdLoaded();
        sdk.ensureUserIdSaved();
        // -1 means the user never answered; a stored 1 grants consent and any other value denies
        // it.
        int consent = sdk.prefs.getInt("consent_status", -1);
        if (consent != -1) {
            sdk.setConsent(consent == 1);
        }
        smash.initialize("app-key", manager.userId);
    }
}
