/*
 * Handles the language button. It lists the languages from LocaleHelper and saves the chosen code
 * in prefs, then recreates the activity, which picks up the code in attachBaseContext.
 */
package app.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import java.util.Locale;

// The language choice: the new language is saved and the activity recreated in it.
public class FlagClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public FlagClickListener(MainFragment fragment, MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Each language is named in its own language ("de" shows as "Deutsch"), so each can be
        // read whatever language is in use.
        String[] names = new String[LocaleHelper.localeCodes.length];
        for (int i = 0; i < names.length; i++) {
            Locale locale = new Locale(LocaleHelper.localeCodes[i]);
            names[i] = locale.getDisplayLanguage(locale);
        }
        new AlertDialog.Builder(activity).setItems(names, (dialog, which) -> {
            SharedPreferences prefs = activity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
            String code = LocaleHelper.localeCodes[which];
            // Choosing the language already in use does nothing, including the device default when
            // none is saved, so no recreation happens.
            if (code.equals(prefs.getString("locale", Locale.getDefault().getLanguage()))) return;
            prefs.edit().putString("locale", code).apply();
            // The flag tells the recreated screen to skip fresh-start work; recreate runs
            // attachBaseContext again with the saved code.
            MainActivity.isRestarted = true;
            activity.recreate();
        }).show();
    }
}
