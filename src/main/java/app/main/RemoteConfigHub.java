/*
 * Keeps one process-wide map from component class to component. init finds the current Application
 * by reflection and builds a ConfigComponent, unless one already exists for that same application.
 */
package app.main;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class RemoteConfigHub {

    static final RemoteConfigHub instance = new RemoteConfigHub();
    public final Map<Class<?>, ConfigComponent> impl = new HashMap<>();

    public static RemoteConfigHub getInstance() {
        return instance;
    }

    // Takes the process's application; a new one (a test's) gets a new config.
    public void init() {
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            ConfigComponent c = impl.get(ConfigComponent.class);
            if (c == null || c.config.context != app) impl.put(ConfigComponent.class, new ConfigComponent(app));
        } catch (Exception e) {
            // Every reflection failure is rethrown unchecked, so init either leaves a component
            // for the current application or throws.
            throw new IllegalStateException(e);
        }
    }
}
