/*
 * Tests the remote config path from the ConfigBackend stub to FeatureFlags. setUp clears the
 * stub's static values and failure, re-inits the hub, and sets heartIconEnabled back to true.
 * fetch() builds the same task chain that MainFragment uses, and settle() drives the config
 * executor and the main looper in turns.
 */
package app.main;

import static org.junit.Assert.*;

import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    static final String KEY = "heart_icon_enabled";
    RemoteConfig rc;

    @Before
    public void setUp() {
        ConfigBackend.values.clear();
        ConfigBackend.failure = null;
        RemoteConfigHub.getInstance().init();
        rc = RemoteConfigHub.getInstance().impl.get(ConfigComponent.class).getInstance();
        FeatureFlags.heartIconEnabled = true;
    }

    void settle() throws Exception {
        for (int i = 0; i < 4; i++) {
            // Four rounds of a no-op on the executor followed by a main-looper idle, so work that
            // hops between the two threads over several steps can finish.
            rc.executor.submit(() -> {}).get();
            ShadowLooper.idleMainLooper();
        }
    }

    // MainFragment.onCreate's chain
    BaseTaskImpl fetch(long expiration) throws Exception {
        ConfigFetcher f = rc.fetchHandler;
        BaseTask t = f.fetchedCache.get().continueWithTask(f.executor, new FetchContinuation(f, expiration))
                .onSuccessTask(FetchResultContinuation.INSTANCE).onSuccessTaskOn(rc.executor, new ActivateContinuation(rc));
        // Settling here means the returned task has already completed when callers add listeners
        // to it.
        settle();
        return (BaseTaskImpl) t;
    }

    @Test
    public void backendValueReachesFlag() throws Exception {
        ConfigBackend.values.put(KEY, "false");
        Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        assertFalse(FeatureFlags.heartIconEnabled);
    }

    @Test
    public void defaultsServeThenStopDropsListener() throws Exception {
        ConfigBackend.values.put(KEY, "false");
        CountDownLatch gate = new CountDownLatch(1);
        // The latch holds the config executor, so the fetch the activity queues cannot run until
        // gate.countDown().
        rc.executor.submit(() -> { gate.await(); return 0; });
        var app = Robolectric.buildActivity(MainActivity.class).setup();
        // While the fetch is blocked, getBoolean still answers true for KEY.
        assertTrue(rc.getBoolean(KEY));
        app.pause().stop();
        gate.countDown();
        settle();
        // Once released, the fetched false is active in rc, but the flag stays true because
        // stopping the activity dropped its listener.
        assertFalse(rc.getBoolean(KEY));
        assertTrue(FeatureFlags.heartIconEnabled);
    }

    @Test
    public void cacheWithinIntervalDevModeFetches() throws Exception {
        ConfigBackend.values.put(KEY, "true");
        fetch(3600);
        ConfigBackend.values.put(KEY, "false");
        // With an expiration of 3600 the second fetch still yields the earlier "true", even though
        // the backend now says "false"; fetch(0) then picks up "false".
        fetch(3600);
        assertTrue(rc.getBoolean(KEY));
        fetch(0);
        assertFalse(rc.getBoolean(KEY));
    }

    @Test
    public void failedFetchActivatesNothing() throws Exception {
        ConfigBackend.failure = new Exception();
        Exception[] seen = new Exception[1];
        // Runnable::run makes the failure listener run straight away on the calling thread, since
        // the task has already failed.
        fetch(0).addFailureListener(Runnable::run, e -> seen[0] = e);
        assertSame(ConfigBackend.failure, seen[0]);
        // A null container means the failed fetch put nothing into the activated cache.
        assertNull(rc.activatedCache.container);
    }
}
