/*
 * One logged ad event: an id, a JSON payload and its creation time in epoch milliseconds.
 */
package app.main;

import org.json.JSONException;
import org.json.JSONObject;

public class SmashEvent {

    public int eventId;
    public JSONObject data;
    public long timestamp = System.currentTimeMillis();

    public SmashEvent(int eventId, JSONObject data) {
        this.eventId = eventId;
        this.data = data;
    }

    public void addParam(String key, Object value) {
        // If put throws, for example on a NaN number, that param is dropped and the event keeps
        // the rest.
        try {
            data.put(key, value);
        } catch (JSONException e) {
        }
    }
}
