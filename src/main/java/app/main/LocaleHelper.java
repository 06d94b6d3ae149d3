/*
 * wrap makes a context with the given language's configuration and loads every hand-set string
 * from its resources into a new LocaleHelper held statically, then returns that context.
 * getStrings and getInstance both return the set from the last wrap, and null before any wrap.
 * localeCodes and flagIcons are parallel arrays.
 */
package app.main;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.aromaticnectarineapps.battleroyale.R;

import java.util.Locale;

// The app's languages and the strings the code sets by hand, loaded for the language in use.
public class LocaleHelper {

    /**
     * localeCodes[i] goes with flagIcons[i]; FlagClickListener lists the languages in this order.
     */
    public static final String[] localeCodes = {"en", "de"};
    public static final int[] flagIcons = {R.drawable.flag_en, R.drawable.flag_de};

    /**
     * Replaced on each wrap, so it always matches the most recently wrapped context.
     */
    private static LocaleHelper strings;

    public final String searchTitle, favoritesTitle, supportUs, rate, share, settings, appTheme,
            changeLanguage, soundPlayStyle, help, writeSuggestion, legal, premiumExpired,
            writeSettingsDenied, title, text, widgetStartMessage;

    /**
     * Private, so instances come only from wrap, built from resources already set to the chosen
     * language.
     */
    private LocaleHelper(Resources r) {
        searchTitle = r.getString(R.string.search_title);
        favoritesTitle = r.getString(R.string.favorites_title);
        supportUs = r.getString(R.string.support_us);
        rate = r.getString(R.string.rate);
        share = r.getString(R.string.share);
        settings = r.getString(R.string.settings);
        appTheme = r.getString(R.string.app_theme);
        changeLanguage = r.getString(R.string.change_language);
        soundPlayStyle = r.getString(R.string.sound_play_style);
        help = r.getString(R.string.help);
        writeSuggestion = r.getString(R.string.write_suggestion);
        legal = r.getString(R.string.legal);
        premiumExpired = r.getString(R.string.premium_expired);
        writeSettingsDenied = r.getString(R.string.write_settings_denied);
        title = r.getString(R.string.notification_title);
        text = r.getString(R.string.notification_text);
        widgetStartMessage = r.getString(R.string.widget_start_message);
    }

    public static Context wrap(String language, Context context) {
        // A copy, so only the locale changes and the source context's configuration is left
        // untouched.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        // A bare code such as "de" sets the language only, with no region.
        config.setLocale(new Locale(language));
        // createConfigurationContext returns a new context whose resources resolve strings for
        // that locale.
        Context wrapped = context.createConfigurationContext(config);
        strings = new LocaleHelper(wrapped.getResources());
        return wrapped;
    }

    public static LocaleHelper getStrings() {
        return strings;
    }

    public static LocaleHelper getInstance() {
        return strings;
    }
}
