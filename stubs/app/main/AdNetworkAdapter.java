package app.main;

import org.json.JSONObject;

// Stand-in for the ad network's adapter: no ad unless a test sets available.
public class AdNetworkAdapter {

    public boolean available;
    public Boolean consent;

    public void setConsent(boolean consent) {
        this.consent = consent;
    }

    public void addRewardedVideoListener(RewardedVideoListener l) {
    }

    public void initRewardedVideo(String appKey, String userId, JSONObject config, RewardedVideoListener l) {
        l.onInitSucceeded();
    }

    public void fetchRewardedVideoForAutomaticLoad(JSONObject config, RewardedVideoListener l) {
        l.onAvailabilityChanged(available);
    }

    public boolean isRewardedVideoAvailable(JSONObject config) {
        return available;
    }

    public void showRewardedVideo(JSONObject config, RewardedVideoListener l) {
        if (!available) {
            l.onRewardedVideoAdShowFailed(new AdError(509, "No ads to show"));
            return;
        }
        available = false;
        l.onRewardedVideoAdOpened();
        l.onRewardedVideoAdVisible();
        l.onRewardedVideoAdStarted();
        l.onRewardedVideoAdEnded();
        l.onRewardedVideoAdRewarded();
        l.onRewardedVideoAdClosed();
    }
}
