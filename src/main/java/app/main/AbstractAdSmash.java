/*
 * Base state for one ad provider: its settings, adapter, availability state, timer and
 * per-iteration, per-session and per-day limits. Subclasses supply the ad type and the resume and
 * destroy handling. prepareShow counts each show and moves the state to CAPPED_PER_SESSION once
 * the session limit is reached. isStateChangeAllowed reports false for both capped states, but
 * setState itself never checks it.
 */
package app.main;

import java.util.Timer;

public abstract class AbstractAdSmash {

    public enum State { AVAILABLE, NOT_AVAILABLE, CAPPED_PER_DAY, CAPPED_PER_SESSION }

    public String providerName;
    public ProviderSettings providerSettings;
    public AdNetworkAdapter adapter = new AdNetworkAdapter();
    public State state;
    public Timer timer;
    public int maxAdsPerIteration;
    public int maxAdsPerSession;
    public int maxAdsPerDay;
    public int retryCount;
    public int adsShownInSession;

    public AbstractAdSmash(ProviderSettings providerSettings) {
        this.providerSettings = providerSettings;
        this.providerName = providerSettings.providerName;
    }

    public abstract String getAdType();

    public abstract void onResume();

    public abstract void onDestroy();

    public void setState(State state) {
        this.state = state;
    }

    public boolean isStateChangeAllowed() {
        return state != State.CAPPED_PER_DAY && state != State.CAPPED_PER_SESSION;
    }

    /**
     * Synchronized so two threads can't both cancel the same timer; the null check makes repeated
     * calls harmless.
     */
    public synchronized void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void prepareShow() {
        // Counted before the check, so with maxAdsPerSession 3 the third show caps the session (3
        // >= 3); with the default limit of 0 the check is true from the start.
        adsShownInSession++;
        if (isSessionCapped()) {
            setState(State.CAPPED_PER_SESSION);
        }
    }

    public boolean isSessionCapped() {
        return adsShownInSession >= maxAdsPerSession;
    }

    public String getSecretKey() {
        return providerSettings.settings.optString("secretKey");
    }

    public void logError(String method, String message) {
        // Level 3 goes through Logger at ERROR priority, tagged INTERNAL, as "provider:method
        // message".
        Logger.log(LogTags.Type.INTERNAL, providerName + ":" + method + " " + message, 3);
    }
}
