package app.main;

public interface RewardedVideoListener {
    void onInitSucceeded();
    void onInitFailed(AdError error);
    void onAvailabilityChanged(boolean available);
    void onLoadFailed(AdError error);
    void onRewardedVideoAdOpened();
    void onRewardedVideoAdVisible2();
    void onRewardedVideoAdStarted2();
    void onRewardedVideoAdEnded2();
    void onRewardedVideoAdClicked2();
    void onRewardedVideoAdRewarded2();
    void onRewardedVideoAdClosed();
    void onRewardedVideoAdShowFailed(AdError error);
}
