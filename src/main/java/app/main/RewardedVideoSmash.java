/*
 * Wraps one rewarded-video ad network adapter: it starts the adapter's init and loads, tracks
 * whether a load is in flight and how long it took, and turns the adapter's callbacks into state
 * changes, queued events and calls on the owning manager and its listener. initialize and
 * fetchForAutomaticLoad set loadInProgress and startTime, and onAvailabilityChanged clears that
 * flag once, choosing load-result or unsolicited event IDs accordingly. The show-lifecycle
 * callbacks do their work only when manager is set, read the manager's current placement, and the
 * close callback also reloads other unavailable smashes and refetches this one.
 */
package app.main;

import android.text.TextUtils;
import android.util.Log;

import java.util.Date;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the adapter's RewardedVideoListener, so every adapter callback below arrives
 * on this instance and is forwarded through manager.
 */
public class RewardedVideoSmash extends AbstractAdSmash implements RewardedVideoListener {



    /**
     * Read from the provider settings at construction; nothing in this class reads it afterwards.
     */
    public String requestUrl;

    /** TS when loading automatic new load */
    public long startTime;

    /**
     * Set true when init or a fetch starts; onAvailabilityChanged clears it with compareAndSet, so
     * only the first availability report after a load is treated as that load's result and gets a
     * duration.
     */
    public AtomicBoolean loadInProgress;
    /** Session depth of this adapter */
    public int sessionDepth;

    /**
     * Whole seconds; initialize multiplies by 1000 for Timer.schedule, so 10 becomes a 10000 ms
     * delay.
     */
    public int timerDelaySeconds;

    public JSONObject adConfig;

    public RewardedVideoManager manager;

    public RewardedVideoSmash(ProviderSettings providerSettings, int timerDelaySeconds ) {
        super(providerSettings );
        this.adConfig = providerSettings.settings ;
        // Each cap falls back to 99 when the settings object lacks the key.
        this.maxAdsPerIteration = adConfig.optInt("maxAdsPerIteration" ,99);
        this.maxAdsPerSession = adConfig.optInt("maxAdsPerSession" ,99);
        this.maxAdsPerDay = adConfig.optInt("maxAdsPerDay" ,99);
        this.requestUrl = adConfig.optString("requestUrl" );
        this.loadInProgress = new AtomicBoolean(false);
        this.timerDelaySeconds = timerDelaySeconds;
    }


    public void initialize(final String appkey , final String userid) {
        try {
            // Any earlier timer is cancelled first so repeated initialize calls never leave two
            // timers running; onAvailabilityChanged cancels this one, so it can only fire when no
            // availability report arrives within the delay.
            cancelTimer();
            this.timer = new Timer();
            this.timer.schedule(new InitTimerTask(this) , timerDelaySeconds * 1000);
        } catch (Exception e) {
           logError("startInitTimer" , e.getLocalizedMessage());
        }
        if(adapter != null){
            // The flag and start time are set before the adapter call, and the listener is
            // registered before init, so a callback that arrives during initRewardedVideo still
            // sees the load as in progress.
            loadInProgress.set(true);
            startTime = new Date().getTime();

            adapter.addRewardedVideoListener(this);
            Logger.log(LogTags.Type.ADAPTER_API, providerName + ":initRewardedVideo()", 1);
            adapter.initRewardedVideo(appkey ,userid, adConfig, this);
        }
    }



    public void fetchForAutomaticLoad() {
        if (adapter != null) {

            // Capped smashes still ask the adapter to fetch but do not mark a load, so their later
            // availability report is logged as 1207 or 1208 without a duration.
            if (state != AbstractAdSmash.State.CAPPED_PER_DAY &&
                    state != AbstractAdSmash.State.CAPPED_PER_SESSION) {
                loadInProgress.set(true);
                startTime = new Date().getTime();
            }

            Logger.log(LogTags.Type.ADAPTER_API, providerName + ":fetchRewardedVideoForAutomaticLoad()", 1);
            adapter.fetchRewardedVideoForAutomaticLoad(adConfig, this);
        }
    }



    /**
     * Get instance type
     *
     * @return the rewarded video ad type
     */
    @Override
    public String getAdType() {
        return "rewardedvideo";
    }



    @Override
    public void onResume() {

    }

    public void show() {
        if (adapter != null) {
            Logger.log(LogTags.Type.ADAPTER_API, providerName + ":showRewardedVideo()", 1);
            // prepareShow runs before the adapter is asked to show.
            prepareShow();
            adapter.showRewardedVideo(adConfig, this);
        }
    }

    @Override
    public void onDestroy() {

    }

    public boolean isRewardedVideoAvailable(){
        if(adapter != null){
            Logger.log(LogTags.Type.ADAPTER_API, providerName + ":isRewardedVideoAvailable()", 1);
            return adapter.isRewardedVideoAvailable(adConfig);
        }
        // Without an adapter the smash always reports no video.
        return false;
    }


    // region internal events override
    @Override
    public void onInitSucceeded() {

        // State is set straight from the adapter's current availability, bypassing
        // isStateChangeAllowed and without notifying the manager.
        retryCount = 0;
        setState(isRewardedVideoAvailable() ?
                AbstractAdSmash.State.AVAILABLE :
                AbstractAdSmash.State.NOT_AVAILABLE);


    }

    @Override
    public  void onInitFailed(AdError error) {
    }


    @Override
    public void onAvailabilityChanged(boolean available) {

        // Locking keeps the timer cancel, the flag check and the state update from interleaving
        // when two availability callbacks race.
        synchronized (this) {
            cancelTimer();

            if (loadInProgress.compareAndSet(true, false)) {
                // Duration is wall-clock milliseconds since the load began; with startTime 1000
                // and a callback at 3500 the event carries 2500.
                logEvent(available ? 1002 : 1200,
                        new Object[][]{
                                {"duration", new Date().getTime() - startTime},
                        });
            }  else {

                logEvent(
                        available ? 1207 : 1208, null);

            }

            // State only moves when allowed and when it actually differs, so a repeated report of
            // the same availability neither changes state nor notifies the manager twice.
            if (isStateChangeAllowed() &&
                    ((available && state != AbstractAdSmash.State.AVAILABLE) ||
                            (!available && state != AbstractAdSmash.State.NOT_AVAILABLE))) {
                setState(available ? AbstractAdSmash.State.AVAILABLE : AbstractAdSmash.State.NOT_AVAILABLE);
                if (manager != null) {
                    manager.notifyAvailabilityChanged(available, this);
                }
            }
        }
    }



    // endregion

    // region log events

    /**
     * Log a smash RV event with multiple params
     *
     * @param eventId
     * @param params
     */
    public final void logEvent(int eventId, Object[][] params) {
        // Each params row is a key at index 0 and a value at index 1; an exception while adding
        // stops the remaining rows, yet the event is still queued with what was added.
        JSONObject event = EventUtils.createEventJson(this);
        if (params != null) {
            try {
                for (Object[] param : params) {
                    event.put(param[0].toString(), param[1]);
                }
            } catch (Exception e) {
                Logger.log(
                        LogTags.Type.INTERNAL,
                        "RewardedVideoSmash logProviderEvent " + Log.getStackTraceString(e),
                        3);
            }
        }
        SmashEvent smashEvent = new SmashEvent(eventId, event);
        EventManager.getInstance().addEvent(smashEvent);
    }

    // endregion

    // region RewardedVideoListener callbacks

    @Override
    public  void onRewardedVideoAdVisible() {
        if (manager != null) {
            manager.logger.log(LogTags.Type.ADAPTER_CALLBACK, providerName + ":onRewardedVideoAdVisible()", 1);
            // The visible event needs a placement name; without a current placement only an error
            // line is logged.
            if (manager.currentPlacement != null) {
                manager.postEvent(1206, this,
                        new Object[][]{
                                {"placement", manager.getPlacementName()},
                                {"sessionDepth", sessionDepth},
                        });
            } else {
                manager.logger.log(LogTags.Type.INTERNAL, "mCurrentPlacement is null", 3);
            }
        }
    }



    /**
     * Rewarded video callback
     */
    @Override
    public  void onRewardedVideoAdStarted() {
        if (manager != null) {
            manager.logger.log(LogTags.Type.ADAPTER_CALLBACK, providerName + ":onRewardedVideoAdStarted()", 1);
            manager.postEvent(1204 ,this,
                    new Object[][]{
                            { "placement" , manager.getPlacementName()},
                            { "sessionDepth" , sessionDepth }
                    });
            manager.listener.onRewardedVideoAdStarted();
        }
    }

    @Override
    public  void onRewardedVideoAdEnded() {
        if (manager != null) {
            manager.logger.log(LogTags.Type.ADAPTER_CALLBACK, providerName + ":onRewardedVideoAdEnded()", 1);
            manager.postEvent(1205, this,
                    new Object[][]{
                            {"placement", manager.getPlacementName()},
                            {"sessionDepth", sessionDepth},
                    });
            manager.listener.onRewardedVideoAdEnded();
        }
    }

    /**
     * Rewarded video callback
     */
    @Override
    public  void onRewardedVideoAdShowFailed(AdError error) {
        if (manager != null) {
            manager.logger.log(LogTags.Type.ADAPTER_CALLBACK, providerName + ":onRewardedVideoAdShowFailed(" + error + ")", 1);
            // error is dereferenced for errorCode and reason, so the adapter must pass a non-null
            // AdError.
            manager.showing = false;
            manager.postEvent(1202, this,
                    new Object[][]{
                            {"placement", manager.getPlacementName()},
                            {"errorCode", error.errorCode},
                            {"reason", error.reason},
                            {"sessionDepth", sessionDepth},
                    });
            manager.resetShowState();
            manager.listener.onRewardedVideoAdShowFailed(error);
        }
    }

    /**
     * Rewarded video callback
     */
    @Override
    public  void onRewardedVideoAdClosed() {
        if (manager != null) {
            manager.logger.log(LogTags.Type.ADAPTER_CALLBACK, providerName + ":onRewardedVideoAdClosed()", 1);

            manager.showing = false;
            // Collects every smash that currently reports a video, this one included if it does,
            // as "name;" entries; ext1 becomes "otherRVAvailable = true|A;B;" or "otherRVAvailable
            // = false".
            StringBuilder sb = new StringBuilder();
            try {
                for (AbstractAdSmash smash : manager.smashes) {
                    // The cast throws if any smash is not a RewardedVideoSmash; the catch keeps
                    // whatever names were gathered before that point.
                    RewardedVideoSmash rewardedVideoSmash = (RewardedVideoSmash) smash;
                    if (rewardedVideoSmash.isRewardedVideoAvailable()) {
                        sb.append(smash.providerName + ";");
                    }
                }
            } catch (Throwable e) {
                manager.logger.log(LogTags.Type.INTERNAL, "Failed to check RV availability", 0);
            }

            manager.postEvent(1203 ,this,
                    new Object[][]{
                            { "placement" , manager.getPlacementName()},
                            { "ext1" , "otherRVAvailable = " + (sb.length() > 0 ? "true|" + sb : "false")},
                            { "sessionDepth" , sessionDepth }
                    });
            // The session ad count is incremented before the cap checks, so this closed ad already
            // counts toward the session cap tested next.
            SessionTracker.getInstance().incrementAdCount(1);
            // Event 1001 is posted for this smash only while neither the session cap nor the
            // manager's capping rules apply.
            if (!isSessionCapped() && !manager.cappingManager.isCapped(this)) {
                manager.postEvent(1001,this,null);
            }

            manager.resetShowState();

            // notify listener
            manager.listener.onRewardedVideoAdClosed();

            //  try to load smashes in case of failed fulls
            for (AbstractAdSmash smash : manager.smashes) {
                manager.logger.log(LogTags.Type.INTERNAL, "Fetch on ad closed, iterating on: " + smash.providerName + ", Status: " + smash.state, 0);
                // Only NOT_AVAILABLE smashes are reloaded, skipping any whose providerName matches
                // this one; each fetch is wrapped separately so one failing provider does not stop
                // the rest.
                if (smash.state == AbstractAdSmash.State.NOT_AVAILABLE) {
                    try {
                        if (!smash.providerName.equals(this.providerName)) {
                            manager.logger.log(LogTags.Type.INTERNAL, smash.providerName + ":reload smash", 1);
                            ((RewardedVideoSmash) smash).fetchForAutomaticLoad();
                            manager.postEvent(1001,smash ,null);
                        }
                    } catch (Throwable e) {
                        manager.logger.log(LogTags.Type.NATIVE, smash.providerName + " Failed to call fetchVideo(), " + e.getLocalizedMessage(), 1);
                    }
                }
            }
        }

        // Outside the manager check, so this smash refetches even when no manager is set.
        fetchForAutomaticLoad();
    }

    @Override
    public  void onRewardedVideoAdOpened() {
        if (manager != null) {
            manager.logger.log(LogTags.Type.ADAPTER_CALLBACK, providerName + ":onRewardedVideoAdOpened()", 1);
            manager.postEvent(1005 , this, new Object[][]{
                    { "placement" , manager.getPlacementName() },
                    {"sessionDepth" , sessionDepth }
            }) ;
            manager.listener.onRewardedVideoAdOpened();
        }
    }

    @Override
    public  void onRewardedVideoAdClicked() {
        if (manager != null) {
            manager.logger.log(LogTags.Type.ADAPTER_CALLBACK, providerName + ":onRewardedVideoAdClicked()", 1);
            if (manager.currentPlacement == null) {
                // With no placement chosen, the default rewarded-video placement from the SDK
                // configuration is used and stored on the manager.
                manager.currentPlacement = IronSourceSdk.getInstance().config.placements.rewardedVideo.getDefaultPlacement();
            }
            if (manager.currentPlacement == null) {
                manager.logger.log(LogTags.Type.INTERNAL, "mCurrentPlacement is null", 3);
            } else {
                manager.postEvent(1006, this,
                        new Object[][]{
                                {"placement", manager.getPlacementName()},
                                {"sessionDepth", sessionDepth},
                        });
                manager.listener.onRewardedVideoAdClicked(manager.currentPlacement);
            }
        }
    }

    @Override
    public  void onRewardedVideoAdRewarded() {
        if (manager != null) {
            manager.logger.log(LogTags.Type.ADAPTER_CALLBACK, providerName + ":onRewardedVideoAdRewarded()", 1);

            if (manager.currentPlacement == null) {
                manager.currentPlacement = IronSourceSdk.getInstance().config.placements.rewardedVideo.getDefaultPlacement();
            }
            JSONObject eventData = EventUtils.createEventJson(this);
            try {
                eventData.put("sessionDepth", sessionDepth);
                if (manager.currentPlacement != null) {
                    eventData.put("placement", manager.getPlacementName());
                    eventData.put("rewardName", manager.currentPlacement.rewardName);
                    eventData.put("rewardAmount", manager.currentPlacement.rewardAmount);
                } else {
                    manager.logger.log(LogTags.Type.INTERNAL, "mCurrentPlacement is null", 3);
                }
            } catch (JSONException e) {
                // it won't happen because the key is not null
                e.printStackTrace();
            }

            // The reward event always gets sessionDepth; placement, rewardName and rewardAmount
            // are added only once a placement is resolved.
            SmashEvent rewardEvent = new SmashEvent(1010, eventData);
            if (!TextUtils.isEmpty(manager.userId)) {
                // transId is a hash of the event timestamp, the user id and getSecretKey()
                // concatenated, for example timestamp 123 and user "u1" give "123u1" followed by
                // the key; it is added only when a user id exists.
                String transSource = Long.toString(rewardEvent.timestamp) + manager.userId + getSecretKey();
                rewardEvent.addParam("transId", EventUtils.hashString(transSource));
                IronSourceSdk.getInstance().ensureUserIdLoaded();
                if (!TextUtils.isEmpty(null)) {
                    IronSourceSdk.getInstance().ensureUserIdLoaded();
                    rewardEvent.addParam("dynamicUserId", null);
                }
                IronSourceSdk.getInstance().ensureUserIdSaved();
            }

            EventManager.getInstance().addEvent(rewardEvent);
            // The event is queued either way, but the app listener is told of the reward only when
            // a placement is available to pass it.
            if (manager.currentPlacement != null) {
                manager.listener.onRewardedVideoAdRewarded(manager.currentPlacement);
            } else {
                manager.logger.log(LogTags.Type.INTERNAL, "mCurrentPlacement is null", 3);
            }
        }
    }

    @Override
    public  void onLoadFailed(AdError error) {
        // Duration runs from the last recorded startTime; loadInProgress is left unchanged here.
        long loadDuration = System.currentTimeMillis() - startTime;
        logEvent(1212,
                new Object[][]{
                        { "errorCode" , error.errorCode},
                        { "reason" , error.reason },
                        { "duration" , loadDuration}
                });
    }
}
