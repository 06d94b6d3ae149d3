/*
 * Event helpers: a JSON object naming a smash's provider and ad type, and a SHA-256 hex digest of
 * a string.
 */
package app.main;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;

import org.json.JSONObject;

public class EventUtils {

    public static JSONObject createEventJson(AbstractAdSmash smash) {
        // Map.of throws NullPointerException if the provider name or the ad type is null.
        return new JSONObject(Map.of("provider", smash.providerName, "adUnit", smash.getAdType()));
    }

    public static String hashString(String s) {
        try {
            // %064x pads to 64 hex digits, because BigInteger drops leading zero bytes; getBytes
            // uses the platform charset.
            return String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(s.getBytes())));
        } catch (Exception e) {
            return "";
        }
    }
}
