/*
 * Finds the main screen's toolbar, content container, drawer and navigation view under one root
 * view. It does this once, when the object is built, so callers read fields instead of searching
 * the view tree each time.
 */
package app.main;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.aromaticnectarineapps.battleroyale.R;
import com.google.android.material.navigation.NavigationView;

// The views of fragment_main and activity_main by id; a layout leaves the others null.
public class MainBinding {

    public final View root;
    public final Toolbar toolbar;
    public final FrameLayout contentContainer;
    public final DrawerLayout drawerLayout;
    public final NavigationView navigationView;

    /**
     * findViewById searches root and everything under it, so the root itself can also match an id.
     */
    public MainBinding(View root) {
        this.root = root;
        toolbar = root.findViewById(R.id.toolbar);
        contentContainer = root.findViewById(R.id.contentContainer);
        drawerLayout = root.findViewById(R.id.drawerLayout);
        navigationView = root.findViewById(R.id.navigationView);
    }
}
