/*
 * A JSON object of config values, made through Builder. build turns configsJson into a string and
 * parses it back into a new container. It throws JSONException if parsing fails and
 * NullPointerException if configsJson is null.
 */
package app.main;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultsContainer extends JSONObject {

    DefaultsContainer(String json) throws JSONException {
        super(json);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public JSONObject configsJson;

        // A copy: the caller's later changes don't reach it.
        public DefaultsContainer build() throws JSONException {
            return new DefaultsContainer(configsJson.toString());
        }
    }
}
