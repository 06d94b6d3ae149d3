/*
 * A fragment that passes its onStop on to each StopCallback registered with it by name. The static
 * holders map keys each activity weakly and reaches its holder through a weak reference, so an
 * entry drops once its activity is collected.
 */
package app.main;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class SupportLifecycleHolder extends Fragment {

    public static final Map<Activity, WeakReference<SupportLifecycleHolder>> holders = new WeakHashMap<>();
    final Map<String, StopCallback> callbacks = new HashMap<>();

    /**
     * A missing name gives null; a stored callback of another type makes cast throw
     * ClassCastException.
     */
    public <T> T getCallback(String name, Class<T> type) {
        return type.cast(callbacks.get(name));
    }

    public void onStop() {
        super.onStop();
        for (StopCallback c : callbacks.values()) c.onStop();
    }
}
