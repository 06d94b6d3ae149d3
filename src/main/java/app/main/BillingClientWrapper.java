package app.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

// Holds the connection and, as its broadcastManager, hears the store's purchases-updated broadcast.
public class BillingClientWrapper extends BroadcastReceiver {

    public BillingConnection connection;
    public BillingHelper helper;

    public BillingClientWrapper(Context context, BillingHelper helper) {
        this.helper = helper;
        // Stays registered until destroy, on the same context the connection keeps.
        context.registerReceiver(this, new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED"));
        connection = new BillingConnection(context, helper, this);
    }

    // The store's calls block. At start only an owned purchase is answered.
    public void queryPurchases(boolean asked) {
        BillingService service = connection.service;
        // Answers go back to the main thread, where the helper and its listener are used.
        Handler main = new Handler(Looper.getMainLooper());
        connection.executorService.execute(() -> {
            boolean owned = service.isPurchased("premium");
            // When asked, a "not owned" is reported too, so a purchase flow gets its answer.
            if (owned || asked) {
                main.post(() -> helper.onPurchaseResult(owned));
            }
        });
    }

    // The broadcast carries nothing to trust: the store itself is asked what is owned.
    @Override
    public void onReceive(Context context, Intent intent) {
        queryPurchases(true);
    }

    public void destroy() {
        // This is the same application context the receiver was registered on.
        connection.context.unregisterReceiver(this);
    }
}
