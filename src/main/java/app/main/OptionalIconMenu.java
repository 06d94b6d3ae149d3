package app.main;

import android.content.Context;

import androidx.appcompat.view.menu.MenuBuilder;

// A menu that may show its items' icons in the overflow; the toolbar's own menu is a plain
// MenuBuilder, so onCreateOptionsMenu only sets showIcons on a menu of this kind.
public class OptionalIconMenu extends MenuBuilder {

    /**
     * Starts false; a menu keeps that until onCreateOptionsMenu sets it.
     */
    public boolean showIcons;

    public OptionalIconMenu(Context context) {
        super(context);
    }
}
