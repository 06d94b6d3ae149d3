package app.main;

import java.util.TimerTask;

/**
 * Timeout for a rewarded video provider's start.
 */
public class InitTimerTask extends TimerTask {

    public RewardedVideoSmash smash;

    public InitTimerTask(RewardedVideoSmash smash) {
        this.smash = smash;
    }

    // Too slow: stop waiting and count as not available.
    @Override
    public void run() {
        smash.onAvailabilityChanged(false);
    }
}
