/*
 * Tests the premium flow of MainActivity under Robolectric: tapping the premium menu item,
 * purchases seeded into the static BillingService.purchased set, and flags kept in the "prefs"
 * file. They also cover a free-premium period that has run out, a rewarded-video reward, and
 * billing teardown when the activity is destroyed. Each test calls start() first, and settle()
 * lets main-thread work and billing-executor work finish before anything is asserted.
 */
package app.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MenuItem;

import com.aromaticnectarineapps.battleroyale.R;

import java.util.concurrent.ExecutorService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PremiumTest {

    Application app = RuntimeEnvironment.getApplication();
    /**
     * Tests seed keys in this file before start() and read them back afterwards to check what the
     * activity wrote.
     */
    SharedPreferences prefs = app.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    ActivityController<MainActivity> controller;

    @After
    public void emptyStore() {
        // The purchased set is static, so it is cleared after each test to keep one test's
        // purchase from leaking into the next.
        BillingService.purchased.clear();
    }

    void start() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
    }

    PremiumManager presenter() {
        // Reaches the premium presenter as the listener registered on the rewarded video manager;
        // the cast throws if some other listener is registered there.
        return (PremiumManager) IronSourceSdk.getInstance().rewardedVideoManager.listener;
    }

    void settle() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        // Blocks until a no-op submitted to the billing connection's executor has run, then idles
        // the main looper again so results posted back from that work are delivered before
        // asserting.
        presenter().billingHelper.clientWrapper.connection.executorService.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    MenuItem premiumItem() {
        return controller.get().binding.navigationView.getMenu().findItem(R.id.menuitem_premium);
    }

    void tapPremium() throws Exception {
        controller.get().binding.navigationView.getMenu().performIdentifierAction(R.id.menuitem_premium, 0);
        settle();
    }

    @Test
    public void premiumItemEndsNotPurchased() throws Exception {
        start();
        // Nothing is in purchased here, so the tap must end in the "Not purchased" toast with
        // premium off and the menu item still shown.
        tapPremium();
        assertTrue(ShadowToast.showedToast("Not purchased"));
        assertFalse(PremiumManager.isPremium);
        assertTrue(premiumItem().isVisible());
    }

    @Test
    public void paidPurchaseIsPermanent() throws Exception {
        start();
        BillingService.purchased.add("premium");
        tapPremium();
        assertTrue(PremiumManager.isPremium);
        assertTrue(prefs.getBoolean("is_premium_purchased", false));
        assertFalse(premiumItem().isVisible());
    }

    @Test
    public void storedPurchaseKeepsPremium() throws Exception {
        // Committed before start() so the flag is already stored when the activity starts.
        prefs.edit().putBoolean("is_premium_purchased", true).commit();
        start();
        assertTrue(PremiumManager.isPremium);
        assertFalse(premiumItem().isVisible());
    }

    @Test
    public void freePremiumRunOutWhileClosedEndsAtStart() throws Exception {
        prefs.edit().putBoolean("removedAds", true).putBoolean("playInBackground", true)
                .putLong("free_premium_date", System.currentTimeMillis() - 1000).commit();
        start();
        assertFalse(PremiumManager.isPremium);
        assertFalse(prefs.getBoolean("removedAds", true));
        assertFalse(prefs.getBoolean("playInBackground", true));
        assertTrue(ShadowToast.showedToast(LocaleHelper.getStrings().premiumExpired));
        assertTrue(premiumItem().isVisible());
    }

    @Test
    public void rewardGivesFreePremium() throws Exception {
        start();
        presenter().onRewardedVideoAdRewarded(new Placement(null, null, 1));
        // The activity goes through stop and start before the checks, so the reward's effects are
        // checked after a restart.
        controller.pause().stop().start();
        assertTrue(PremiumManager.isPremium);
        assertTrue(prefs.getBoolean("removedAds", false) && prefs.getBoolean("playInBackground", false));
        assertFalse(premiumItem().isVisible());
    }

    @Test
    public void destroyViewEndsBilling() throws Exception {
        start();
        BillingConnection connection = presenter().billingHelper.clientWrapper.connection;
        // The connection, service connection and executor are captured before destroy so they can
        // still be checked afterwards.
        BillingServiceConnection serviceConnection = connection.serviceConnection;
        ExecutorService executor = connection.executorService;
        controller.pause().stop().destroy();
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(serviceConnection));
        assertTrue(executor.isShutdown());
        assertEquals(3, connection.state);
        // This is the broadcast that the stub's buy sends, and its receiver must be gone after
        // destroy.
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent("com.android.vending.billing.PURCHASES_UPDATED")));
    }
}
