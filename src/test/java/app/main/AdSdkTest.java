/*
 * Checks the ad SDK pieces under Robolectric: storing consent from the dialog, one-time init with
 * stored consent, availability notices, the load timeout, the show flow and reloading after a
 * close. setUp resets the singletons and installs a manager that only counts availability notices.
 * It also installs a listener proxy that records which callbacks arrive. Events are read back from
 * EventManager, filtered by provider name, so each test's smashes can be told apart.
 */
package app.main;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.Context;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {

    Context context = RuntimeEnvironment.getApplication();
    /**
     * Short names of the listener callbacks, in the order they arrived.
     */
    List<String> heard = new ArrayList<>();
    int notified;
    /**
     * Counts availability notices instead of logging them, so a test can see how often a smash
     * reported a change.
     */
    RewardedVideoManager manager = new RewardedVideoManager() {
        @Override
        public void notifyAvailabilityChanged(boolean available, RewardedVideoSmash smash) {
            notified++;
        }
    };

    @Before
    public void setUp() {
        // Resets every singleton these tests touch, so no test starts with an earlier test's init,
        // smashes or events.
        IronSourceSdk.instance = null;
        SdkInitializer.done = false;
        EventManager.instance.events.clear();
        IronSourceSdk.getInstance().rewardedVideoManager = manager;
        // Records each called method's name minus its first 17 characters. "onRewardedVideoAd" is
        // 17 long, so onRewardedVideoAdOpened is recorded as "Opened".
        manager.listener = (RewardedVideoAdListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{RewardedVideoAdListener.class}, (p, m, a) -> heard.add(m.getName().substring(17)));
    }

    /**
     * Appends a smash with empty settings for the given provider, so smashes added later come
     * after it in show order.
     */
    RewardedVideoSmash smash(String name) {
        RewardedVideoSmash s = new RewardedVideoSmash(new ProviderSettings(name, new JSONObject()), 30);
        s.manager = manager;
        manager.smashes.add(s);
        return s;
    }

    /**
     * Ids of the logged events whose data names this provider, in logged order.
     */
    List<Integer> events(String provider) {
        return EventManager.instance.events.stream().filter(e -> e.data.optString("provider").equals(provider))
                .map(e -> e.eventId).toList();
    }

    @Test
    public void consentIsStoredAndHanded() {
        SdkInitializer.init(context);
        ConsentManager.showDialog(Robolectric.buildActivity(BaseActivity.class).create().get());
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs the work the button click posted, so the stored answer reaches the adapter before
        // the checks.
        ShadowLooper.idleMainLooper();
        assertEquals(0, context.getSharedPreferences("prefs", Context.MODE_PRIVATE).getInt("consent_status", -1));
        assertFalse(manager.smashes.get(0).adapter.consent);
    }

    @Test
    public void initRunsOnceWithStoredConsent() {
        context.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putInt("consent_status", 1).commit();
        // Init is reached both by the background task and directly; a single smash afterwards
        // shows its work ran once.
        new BackgroundInitTask(context).run();
        SdkInitializer.init(context);
        assertEquals(1, manager.smashes.size());
        // The stored 1 reaches the adapter as consent granted.
        assertTrue(manager.smashes.get(0).adapter.consent);
        assertNotNull(IronSourceSdk.getInstance().adapters.offerwallAdapter);
    }

    @Test
    public void availabilityReachesManagerOnce() {
        RewardedVideoSmash smash = smash("A");
        smash.initialize("key", "user");
        assertNotNull(smash.timer);
        assertEquals(AbstractAdSmash.State.NOT_AVAILABLE, smash.state);
        // Two true notices in a row count once and the false counts again, so notified ends at 2
        // with three events logged.
        smash.onAvailabilityChanged(true);
        smash.onAvailabilityChanged(true);
        smash.onAvailabilityChanged(false);
        assertEquals(2, notified);
        assertEquals(asList(1002, 1207, 1208), events("A"));
    }

    @Test
    public void timeoutEndsTheWait() {
        RewardedVideoSmash smash = smash("A");
        smash.initialize("key", "user");
        // Running the timer's task directly acts as the timeout firing, and one event is all that
        // gets logged.
        new InitTimerTask(smash).run();
        assertEquals(asList(1200), events("A"));
    }

    @Test
    public void showAndCallbacksReachListener() {
        SdkInitializer.init(context);
        RewardedVideoSmash smash = manager.smashes.get(0);
        // The adapter is marked available and the smash told so, so the first show can pick it.
        smash.adapter.available = true;
        smash.onAvailabilityChanged(true);
        manager.showRewardedVideo("Default");
        smash.onRewardedVideoAdClicked();
        manager.showRewardedVideo("Default");
        smash.onLoadFailed(new AdError(1, ""));
        // heard keeps arrival order, so this checks the order of the callbacks as well as which
        // ones came.
        assertEquals(asList("Opened", "Started", "Ended", "Rewarded", "Closed", "Clicked", "ShowFailed"), heard);
        // containsAll checks presence only; the order of these events and any extra events are not
        // checked here.
        assertTrue(events("AdMob").containsAll(asList(1005, 1206, 1204, 1205, 1010, 1203, 1006, 1212)));
    }

    @Test
    public void closeReloadsOthersAndItself() {
        RewardedVideoSmash shown = smash("A");
        RewardedVideoSmash other = smash("B");
        // Only B is left loadable, as NOT_AVAILABLE with an available adapter, so closing A is
        // what should bring B to AVAILABLE.
        other.setState(AbstractAdSmash.State.NOT_AVAILABLE);
        other.adapter.available = true;
        shown.onRewardedVideoAdClosed();
        assertEquals(AbstractAdSmash.State.AVAILABLE, other.state);
        assertEquals(asList(1002, 1001), events("B"));
        assertEquals(asList(1203, 1001, 1200), events("A"));
    }
}
