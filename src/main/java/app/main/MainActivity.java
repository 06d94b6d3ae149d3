/*
 * Hosts the main screen. attachBaseContext applies the saved language, or the device default when
 * none is saved. onCreate applies the saved theme, inflates the layout and adds MainFragment on a
 * fresh start. Activity results go to that fragment, which is where ContentFragment's
 * write-settings request is answered.
 */
package app.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.aromaticnectarineapps.battleroyale.R;

import java.util.Locale;

public class MainActivity extends BaseActivity {

    // Set before a recreation the app asks for itself (new language or theme), so the fragment
    // skips the fresh-start work.
    public static boolean isRestarted;

    public MainBinding binding;

    @Override
    protected void attachBaseContext(Context context) {
        // attachBaseContext runs before onCreate, so every resource lookup and every LocaleHelper
        // string uses the wrapped language.
        String locale = context.getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("locale", Locale.getDefault().getLanguage());
        super.attachBaseContext(LocaleHelper.wrap(locale, context));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeConfig.selectedTheme = getSharedPreferences("prefs", Context.MODE_PRIVATE).getInt("theme", 0);
        // setTheme must come before super.onCreate and setContentView so views inflate with that
        // theme; the stored index picks from ThemeConfig.themes.
        setTheme(ThemeConfig.themes[ThemeConfig.selectedTheme]);
        super.onCreate(savedInstanceState);
        // With a null parent and attach false, the root is inflated on its own and then set as the
        // content view.
        binding = BindingInflater.inflate(getLayoutInflater(), R.layout.activity_main, null, false);
        setContentView(binding.root);
        // After a recreation the fragment manager restores MainFragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new MainFragment()).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MainFragment fragment = (MainFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment != null) {
            // Every result is passed on with its request code; no request code is filtered here.
            fragment.handleWriteSettingsResult(requestCode, resultCode);
        }
    }
}
