/*
 * Callbacks the app gets over a rewarded video's life; click and reward carry the placement.
 */
package app.main;

public interface RewardedVideoAdListener {
    void onRewardedVideoAdOpened();
    void onRewardedVideoAdStarted();
    void onRewardedVideoAdEnded();
    void onRewardedVideoAdClosed();
    void onRewardedVideoAdShowFailed(AdError error);
    void onRewardedVideoAdClicked(Placement placement);
    void onRewardedVideoAdRewarded(Placement placement);
}
