// Stand-in for the store's billing service (bound over IPC on a device). It answers unpaid:
// nothing is owned and its purchase screen is never paid; only a test adds to purchased.
package app.main;

import android.app.Activity;
import android.content.Intent;
import android.os.IBinder;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class BillingService {

    public static final Set<String> purchased = ConcurrentHashMap.newKeySet();
    static final BillingService instance = new BillingService();

    public static BillingService asInterface(IBinder binder) {
        return instance;
    }

    public boolean isPurchased(String sku) {
        return purchased.contains(sku);
    }

    // The user leaves the purchase screen; the store says purchases changed.
    public void buy(Activity activity, String sku) {
        activity.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
    }
}
