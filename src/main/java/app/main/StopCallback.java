/*
 * Registers itself in a lifecycle holder under a fixed key, replacing any earlier callback under
 * that key. On stop it clears the listener of each completion entry not yet collected, then
 * forgets every entry.
 */
package app.main;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class StopCallback {

    public final List<WeakReference<CompletionEntry<?>>> listeners = new ArrayList<>();

    public StopCallback(SupportLifecycleHolder holder) {
        holder.callbacks.put("TaskOnStopCallback", this);
    }

    void onStop() {
        synchronized (listeners) {
            for (WeakReference<CompletionEntry<?>> ref : listeners) {
                CompletionEntry<?> entry = ref.get();
                if (entry != null) entry.listener = null;
            }
            listeners.clear();
        }
    }
}
