/*
 * Pairs an ad provider's name with its JSON settings, both stored as given.
 */
package app.main;

import org.json.JSONObject;

public class ProviderSettings {

    public String providerName;
    public JSONObject settings;

    public ProviderSettings(String providerName, JSONObject settings) {
        this.providerName = providerName;
        this.settings = settings;
    }
}
