/*
 * Wrapper over LocalBroadcastManager for broadcasts kept inside the app's process; register and
 * unregister do the same as registerReceiver and unregisterReceiver.
 */
package app.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

// Callers use both name pairs.
public class BroadcastHub {

    public LocalBroadcastManager manager;

    /**
     * Each call builds a new hub, but LocalBroadcastManager.getInstance returns one process-wide
     * manager, so a receiver registered through one hub hears a send made through another.
     */
    public static BroadcastHub getInstance(Context context) {
        BroadcastHub hub = new BroadcastHub();
        hub.manager = LocalBroadcastManager.getInstance(context);
        return hub;
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        manager.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        manager.unregisterReceiver(receiver);
    }

    public void register(BroadcastReceiver receiver, IntentFilter filter) {
        manager.registerReceiver(receiver, filter);
    }

    public void unregister(BroadcastReceiver receiver) {
        manager.unregisterReceiver(receiver);
    }

    /**
     * sendBroadcast is asynchronous: receivers run later on the main thread, not inside this call.
     */
    public void send(Intent intent) {
        manager.sendBroadcast(intent);
    }
}
