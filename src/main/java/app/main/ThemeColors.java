/*
 * Reads a color resource with no theme, so theme attributes in it are not resolved.
 */
package app.main;

import android.content.res.Resources;

public class ThemeColors {

    public static int getColor(Resources resources, int id) {
        return resources.getColor(id, null);
    }
}
