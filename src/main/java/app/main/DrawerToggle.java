/*
 * Links the toolbar's navigation button to the start drawer and moves ArrowDrawable with the
 * drawer. A click opens the drawer, or closes it if any part of it shows. Slides set the
 * drawable's progress. When the drawer is fully open or closed, ToolbarDelegate gets the indicator
 * and the matching content description.
 */
package app.main;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

public class DrawerToggle implements DrawerLayout.DrawerListener {

    public final DrawerLayout drawerLayout;
    public final ArrowDrawable arrowDrawable;
    public final int openDescription;
    public final int closeDescription;
    public boolean warnedNoIcon;
    public final ToolbarDelegate delegate;

    public DrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int openDescription, int closeDescription) {
        this.drawerLayout = drawerLayout;
        this.openDescription = openDescription;
        this.closeDescription = closeDescription;
        arrowDrawable = new ArrowDrawable(activity);
        delegate = new ToolbarDelegate(toolbar);
        toolbar.setNavigationOnClickListener(v -> {
            // isDrawerVisible is true while any part of the drawer shows, so a click in mid-slide
            // closes it.
            if (drawerLayout.isDrawerVisible(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            } else {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });
    }

    // 0 shows the hamburger, 1 the arrow; the arrow points back once fully open.
    public void setPosition(float position) {
        // The mirror changes only at the ends: opening stays unmirrored until 1, and closing stays
        // mirrored until 0, so the arrow keeps its direction during a slide.
        if (position == 1f) {
            arrowDrawable.setVerticalMirror(true);
        } else if (position == 0f) {
            arrowDrawable.setVerticalMirror(false);
        }
        arrowDrawable.setProgress(position);
    }

    @Override
    public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
        // Clamped to 0..1 for setProgress; an offset of -0.1 becomes 0 and one of 1.02 becomes 1.
        setPosition(Math.min(1f, Math.max(0f, slideOffset)));
    }

    @Override
    public void onDrawerOpened(@NonNull View drawerView) {
        setPosition(1f);
        // On the open drawer the button closes it, so the button gets closeDescription here and
        // openDescription when closed.
        delegate.setUpIndicator(arrowDrawable, closeDescription);
    }

    @Override
    public void onDrawerClosed(@NonNull View drawerView) {
        setPosition(0f);
        delegate.setUpIndicator(arrowDrawable, openDescription);
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }
}
