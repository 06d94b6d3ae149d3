/*
 * Runs when a config fetch completes. It reads heart_icon_enabled into FeatureFlags whatever the
 * task's result or error, then rebuilds the options menu so the flag takes effect.
 */
package app.main;

import java.util.function.Consumer;

public class ConfigFetchListener implements Consumer<BaseTaskImpl> {

    final MainFragment fragment;
    final RemoteConfig config;

    public ConfigFetchListener(MainFragment fragment, RemoteConfig config) {
        this.fragment = fragment;
        this.config = config;
    }

    public void accept(BaseTaskImpl task) {
        FeatureFlags.heartIconEnabled = config.getBoolean("heart_icon_enabled");
        // getActivity is null once the fragment is detached; the flag is still stored for the next
        // menu build.
        if (fragment.getActivity() != null) fragment.getActivity().invalidateOptionsMenu();
    }
}
