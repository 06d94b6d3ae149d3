/*
 * Receives the bind callbacks for the billing service. On connect it stores the service interface
 * in the shared BillingConnection, marks it connected and tells the helper setup is done. On
 * disconnect it clears the service and sets state 0. A connect that arrives after disconnected is
 * set is ignored.
 */
package app.main;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class BillingServiceConnection implements ServiceConnection {

    public final Object lock = new Object();
    public BillingHelper listener;
    public boolean disconnected;
    public BillingConnection connection;

    public BillingServiceConnection(BillingConnection connection, BillingHelper listener) {
        this.connection = connection;
        this.listener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        BillingHelper helper;
        synchronized (lock) {
            // Teardown may come while the bind is pending.
            if (disconnected) {
                return;
            }
            // The helper is read under the lock but called outside it, so onSetupFinished doesn't
            // run while the lock is held.
            helper = listener;
        }
        connection.service = BillingService.asInterface(binder);
        connection.state = 2;
        // Service and state are set first, because onSetupFinished queries purchases and may rerun
        // launchPurchase, which needs a state other than 1 and a non-null service to reach buy.
        helper.onSetupFinished();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        connection.service = null;
        connection.state = 0;
    }
}
