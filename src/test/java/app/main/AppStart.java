/*
 * Builds MainActivity through setup(), which takes it to resumed and visible. It then prints the
 * toolbar title, each drawer group with its visible items, every sound in the list and the
 * header's version text. Nothing is asserted; the printed lines are the result.
 */
package app.main;

import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.aromaticnectarineapps.battleroyale.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// Starts the app as a device would and prints what the main screen holds (README's start command).
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        System.out.println("Toolbar: " + toolbar.getTitle());
        Menu drawer = activity.binding.navigationView.getMenu();
        for (int i = 0; i < drawer.size(); i++) {
            MenuItem group = drawer.getItem(i);
            System.out.println("Drawer: " + group.getTitle());
            // Takes every top-level drawer item as a group with a submenu; getSubMenu() would be
            // null for a plain item.
            for (int j = 0; j < group.getSubMenu().size(); j++) {
                MenuItem item = group.getSubMenu().getItem(j);
                // Hidden items, such as premium once premium is on, are skipped, so the output
                // matches what the drawer shows.
                if (item.isVisible()) System.out.println("  " + item.getTitle());
            }
        }
        ListView list = activity.findViewById(R.id.sound_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Prints the adapter's items as they stand right after setup().
            System.out.println("Sound: " + list.getAdapter().getItem(i));
        }
        TextView version = activity.binding.navigationView.getHeaderView(0).findViewById(R.id.appver);
        System.out.println("Header: " + version.getText());
    }
}
