package app.main;

import com.aromaticnectarineapps.battleroyale.R;

public class ThemeConfig {

    // The app's themes, light and dark, each with the toolbar popup theme at the same index.
    public static final int[] themes = {R.style.Theme_AppCompat_Light_NoActionBar, R.style.Theme_AppCompat_NoActionBar};
    /**
     * Must keep the same length and order as themes.
     */
    public static final int[] popupThemes = {R.style.ThemeOverlay_AppCompat_Light, R.style.ThemeOverlay_AppCompat_Dark};

    // Index into themes, read from prefs "theme" by MainActivity.
    public static int selectedTheme;
}
