package app.main;

import android.app.Activity;

/**
 * Links the store connection to the premium listener.
 */
public class BillingHelper {

    public Activity activity;
    public PremiumManager listener;
    // A purchase asked for while the store is still connecting runs once it is ready.
    public Runnable callback;
    public BillingClientWrapper clientWrapper;

    public BillingHelper(Activity activity, PremiumManager listener) {
        this.activity = activity;
        this.listener = listener;
        // Application context, so the bind and receiver don't hold on to the activity.
        clientWrapper = new BillingClientWrapper(activity.getApplicationContext(), this);
    }

    public void onSetupFinished() {
        // false: at setup only an owned purchase is reported, never its absence.
        clientWrapper.queryPurchases(false);
        if (callback != null) {
            callback.run();
            // Cleared so the waiting purchase is launched only once.
            callback = null;
        }
    }

    public void launchPurchase() {
        BillingConnection connection = clientWrapper.connection;
        if (connection.state == 1) {
            // Only the latest request waits. A second tap while connecting replaces the first.
            callback = this::launchPurchase;
        } else if (connection.service != null) {
            connection.service.buy(activity, "premium");
        } else {
            // No store to ask on this device.
            onPurchaseResult(false);
        }
    }

    public void onPurchaseResult(boolean purchased) {
        // Answers arriving after teardown find no listener.
        if (listener != null) {
            listener.onPurchaseResult(purchased);
        }
    }
}
