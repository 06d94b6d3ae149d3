package app.main;

import android.content.Context;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;

// The toolbar's hamburger, turning into an arrow as the drawer opens.
public class ArrowDrawable extends DrawerArrowDrawable {

    /**
     * The context supplies the theme attributes the arrow is drawn with.
     */
    public ArrowDrawable(Context context) {
        super(context);
    }
}
