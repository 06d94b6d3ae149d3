/*
 * Binds to the store's billing service and holds what the billing code shares: the bound service,
 * the connection state, a single-thread executor for the store's blocking calls, and the broadcast
 * receiver. State starts at 1 (connecting). BillingServiceConnection moves it to 2 on connect and
 * 0 on disconnect, and a failed bind sets 0 here.
 */
package app.main;

import android.content.Context;
import android.content.Intent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BillingConnection {

    public BillingClientWrapper broadcastManager;
    public BillingServiceConnection serviceConnection;
    public BillingService service;
    public Context context;
    /**
     * One thread, so store queries run one after another and off the main thread.
     */
    public ExecutorService executorService = Executors.newSingleThreadExecutor();
    // 0 disconnected, 1 connecting, 2 connected, 3 ended
    public int state = 1;

    public BillingConnection(Context context, BillingHelper listener, BillingClientWrapper broadcastManager) {
        this.context = context;
        this.broadcastManager = broadcastManager;
        serviceConnection = new BillingServiceConnection(this, listener);
        BillingLog.verbose("BillingClient", "Binding to the store.");
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND")
                .setPackage("com.android.vending");
        // When bindService returns false no connect callback follows, so state is set here;
        // BillingHelper.launchPurchase then reports a failed purchase instead of queuing it.
        if (!context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
            BillingLog.warn("BillingClient", "No store on this device.");
            state = 0;
        }
    }
}
