package app.main;

import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.Toolbar;

public class ToolbarDelegate {

    public final Toolbar toolbar;

    public ToolbarDelegate(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    // A Toolbar always shows its navigation button once it has an icon.
    public boolean isNavigationVisible() {
        return true;
    }

    public void setUpIndicator(Drawable indicator, int contentDescription) {
        // contentDescription is a string resource id; 0 clears the description.
        toolbar.setNavigationIcon(indicator);
        toolbar.setNavigationContentDescription(contentDescription);
    }
}
