// Stands in for the remote config server: serves the values put in (none by default) or a test's failure.
package app.main;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ConfigBackend {

    public static final Map<String, String> values = new HashMap<>();
    public static Exception failure;

    static String fetch() throws Exception {
        if (failure != null) throw failure;
        return new JSONObject(values).toString();
    }
}
