/*
 * Turns premium on when a purchase succeeds, and stores when a free-premium period ends once a
 * rewarded video pays out. It keeps the static premium flags, the "prefs" file and the drawer's
 * premium item in step. Building it registers it as the rewarded video manager's listener and
 * hands it to the BillingHelper that startPurchase goes through. onFreePremiumActive and
 * onPremiumExpired switch the header flag and the item's visibility in opposite directions. Both
 * need the fragment still attached to a MainActivity.
 */
package app.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MenuItem;
import android.widget.Toast;

import com.aromaticnectarineapps.battleroyale.R;

public class PremiumManager implements RewardedVideoAdListener {

    /**
     * This class only ever sets isPremium to true; onPremiumExpired clears only isPremiumHeader.
     */
    public static boolean isPremium;
    public static boolean isPremiumHeader;
    public MainFragment fragment;
    public BillingHelper billingHelper;
    // Rewards and store answers may come after the view is gone.
    public Context context;

    public PremiumManager(MainFragment fragment) {
        this.fragment = fragment;
        // requireContext throws when the fragment is not attached, so build this only while it is.
        context = fragment.requireContext().getApplicationContext();
        // Replaces any listener set earlier, so the last PremiumManager built is the one told of
        // rewards.
        IronSourceSdk.getInstance().rewardedVideoManager.listener = this;
        billingHelper = new BillingHelper(fragment.getActivity(), this);
    }

    public void startPurchase() {
        billingHelper.launchPurchase();
    }

    // A purchase stays with the user, so it turns premium on for good.
    public void onPurchaseResult(boolean purchased) {
        if (!purchased) {
            Toast.makeText(context, "Not purchased", Toast.LENGTH_SHORT).show();
            return;
        }
        // StartupHelper reads this key, together with removedAds, to restore premium at the next
        // start.
        prefs().edit().putBoolean("is_premium_purchased", true).apply();
        onFreePremiumActive();
    }

    public void onPremiumExpired() {
        isPremiumHeader = false;
        premiumItem().setVisible(true);
    }

    public void onFreePremiumActive() {
        isPremium = true;
        isPremiumHeader = true;
        prefs().edit().putBoolean("removedAds", true).putBoolean("playInBackground", true).apply();
        premiumItem().setVisible(false);
    }

    MenuItem premiumItem() {
        // Reaches the drawer menu through the activity's binding, so the fragment's activity must
        // be a MainActivity.
        return ((MainActivity) fragment.getActivity()).binding.navigationView.getMenu().findItem(R.id.menuitem_premium);
    }

    SharedPreferences prefs() {
        return context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    // onStart then finds the date ahead.
    @Override
    public void onRewardedVideoAdRewarded(Placement placement) {
        // The multiplier is a long, so the product cannot overflow int. For example, 30 days is
        // 2,592,000,000 ms, above the int maximum. The one-day "Default" placement stores now plus
        // 86,400,000 ms.
        prefs().edit().putLong("free_premium_date",
                System.currentTimeMillis() + placement.rewardAmount * 86400000L).apply();
    }

    /**
     * The remaining callbacks are empty; only a reward changes state here.
     */
    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoAdStarted() {
    }

    @Override
    public void onRewardedVideoAdEnded() {
    }

    @Override
    public void onRewardedVideoAdClosed() {
    }

    @Override
    public void onRewardedVideoAdShowFailed(AdError error) {
    }

    @Override
    public void onRewardedVideoAdClicked(Placement placement) {
    }
}
