/*
 * Callbacks a single provider reports upward: init result, availability, load failure, then each
 * stage of a show. Unlike the app-facing listener, click and reward carry no placement.
 */
package app.main;

public interface RewardedVideoListener {
    void onInitSucceeded();
    void onInitFailed(AdError error);
    void onAvailabilityChanged(boolean available);
    void onLoadFailed(AdError error);
    void onRewardedVideoAdOpened();
    void onRewardedVideoAdVisible();
    void onRewardedVideoAdStarted();
    void onRewardedVideoAdEnded();
    void onRewardedVideoAdClicked();
    void onRewardedVideoAdRewarded();
    void onRewardedVideoAdClosed();
    void onRewardedVideoAdShowFailed(AdError error);
}
