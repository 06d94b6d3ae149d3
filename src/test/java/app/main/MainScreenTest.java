/*
 * Drives MainActivity under Robolectric as a returning user who already answered consent. It
 * checks the built main screen and the drawer toggle. It checks language and theme choices, and
 * which of them recreate the activity. It also checks what each drawer item launches. Helpers run
 * posted main-looper work, draw frames so the drawer can animate, click dialog items and read
 * which resource the header flag was made from.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.time.Duration;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.aromaticnectarineapps.battleroyale.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private SharedPreferences prefs;
    /**
     * Kept so a test can see a recreation: controller.get() returns the activity currently in
     * place.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        // Empties ConfigBackend's static values so remote config from one test does not reach the
        // next.
        ConfigBackend.values.clear();
        // The same "prefs" file the activity and its helpers read.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // A returning user who already answered the consent dialog.
        prefs.edit().putInt("consent_status", 1).apply();
    }

    @After
    public void tearDown() {
        // isRestarted is static, so without this a test after a recreation would start with it
        // already true.
        MainActivity.isRestarted = false;
    }

    private MainActivity start() {
        // setup() takes the activity through create, start, resume and visible; idle() then runs
        // what those steps posted.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    private static void idle() {
        // Runs each task already due on the main looper; delayed ones stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The drawer slides only while it is drawn, so frames are drawn until the slide is over.
    private static void settle(MainActivity activity) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        // Sixty frames at 16 ms each move the clock 960 ms in all.
        for (int i = 0; i < 60; i++) {
            activity.getWindow().getDecorView().draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private static void choose(int item) {
        // Clicks the item at that index in the latest dialog, then runs what the click posted.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(item);
        idle();
    }

    private static int flagRes(MainActivity activity) {
        ImageButton flag = activity.binding.navigationView.getHeaderView(0).findViewById(R.id.flag_menu);
        // Traces the flag button's drawable back to the resource id it was created from.
        return shadowOf(flag.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startBuildsMainScreen() throws Exception {
        MainActivity activity = start();
        // Once the config is in, the menu is rebuilt with the heart tinted (the default).
        for (int i = 0; i < 4; i++) {
            // The config has a single thread, so an empty task's get() returns only after all work
            // queued before it. Idling then runs what that work posted to the main thread, which
            // can queue more, hence the repeated rounds.
            RemoteConfigHub.getInstance().impl.get(ConfigComponent.class).getInstance().executor.submit(() -> { }).get();
            idle();
        }
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // With nothing stored but consent, the screen shows its defaults, and the premium item is
        // visible because no premium flag is stored.
        assertEquals("Battle Royale Sounds", toolbar.getTitle().toString());
        View header = activity.binding.navigationView.getHeaderView(0);
        assertEquals("v1.0", ((TextView) header.findViewById(R.id.appver)).getText().toString());
        assertEquals("Copper Lantern", ((TextView) header.findViewById(R.id.header_brand_name)).getText().toString());
        assertEquals(R.drawable.flag_en, flagRes(activity));
        Menu drawer = activity.binding.navigationView.getMenu();
        assertEquals("Support us", drawer.findItem(R.id.menu_support_us).getTitle());
        assertEquals("Sound play style", drawer.findItem(R.id.menuitem_sound_play_style).getTitle());
        assertTrue(drawer.findItem(R.id.menuitem_premium).isVisible());
        assertEquals("Favorites", toolbar.getMenu().findItem(R.id.toolbar_menu_favorites).getTitle());
        // A color filter on the favorites icon is what the tint leaves behind.
        assertNotNull(toolbar.getMenu().findItem(R.id.toolbar_menu_favorites).getIcon().getColorFilter());
        // An action view on the search item means the search widget was attached.
        assertNotNull(toolbar.getMenu().findItem(R.id.toolbar_menu_search).getActionView());

        // The toolbar's button opens the drawer and then offers to close it, and back.
        DrawerLayout drawerLayout = activity.binding.drawerLayout;
        // Each pass clicks the same button, so the first pass expects the drawer open and the
        // second expects it closed.
        for (boolean open : new boolean[]{true, false}) {
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                // Clicks each ImageButton that is a direct child, which reaches the navigation
                // button without its id.
                if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
            }
            settle(activity);
            assertEquals(open, drawerLayout.isDrawerOpen(GravityCompat.START));
            assertEquals(activity.getString(open ? R.string.navigation_drawer_close : R.string.navigation_drawer_open),
                    toolbar.getNavigationContentDescription());
        }
    }

    @Test
    public void languageChoiceRecreatesInIt() {
        // A locale with no matching flag.
        prefs.edit().putString("locale", "xx").apply();
        MainActivity activity = start();
        // An unknown saved locale shows the first flag.
        assertEquals(R.drawable.flag_en, flagRes(activity));

        // Item 0 matches the saved "en", so choosing it changes nothing: isRestarted stays false
        // and the controller keeps the same activity.
        prefs.edit().putString("locale", "en").apply();
        activity.binding.navigationView.getHeaderView(0).findViewById(R.id.flag_menu).performClick();
        choose(0);
        assertFalse(MainActivity.isRestarted);
        assertSame(activity, controller.get());

        // The drawer's language item opens the same choice dialog as the header flag.
        activity.binding.navigationView.getMenu().performIdentifierAction(R.id.menuitem_changelanguage, 0);
        // Item 1 saves "de" and recreates the activity, so the controller now holds a new
        // instance.
        choose(1);
        assertEquals("de", prefs.getString("locale", null));
        assertTrue(MainActivity.isRestarted);
        MainActivity recreated = controller.get();
        assertNotSame(activity, recreated);
        // Menu titles, the header flag and the stored search title now come from the German
        // resources.
        assertEquals("Bewerten", recreated.binding.navigationView.getMenu().findItem(R.id.menuitem_rate).getTitle());
        assertEquals(R.drawable.flag_de, flagRes(recreated));
        assertEquals("Suche", LocaleHelper.getInstance().searchTitle);
        // Exactly one MainFragment after recreation, so the fragment restored from saved state is
        // not joined by a second one.
        assertEquals(1, recreated.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MainFragment).count());
        assertNotNull(((MainFragment) recreated.getSupportFragmentManager().findFragmentById(R.id.fragment_container))
                .getMainContentFragment());
    }

    @Test
    public void drawerItemsDoWhatTheySay() {
        MainActivity activity = start();
        Menu drawer = activity.binding.navigationView.getMenu();
        // Opened without animation, so the close after the rate item is the only slide settle must
        // finish.
        activity.binding.drawerLayout.openDrawer(GravityCompat.START, false);

        drawer.performIdentifierAction(R.id.menuitem_rate, 0);
        // Rate opens a view intent on the store page for the app's package.
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.aromaticnectarineapps.battleroyale", rate.getDataString());
        // Choosing a drawer item also closes the drawer; settle lets that slide end before the
        // state is read.
        settle(activity);
        assertFalse(activity.binding.drawerLayout.isDrawerOpen(GravityCompat.START));

        drawer.performIdentifierAction(R.id.menuitem_share, 0);
        // Share is wrapped in a chooser, so the actual send intent sits in its EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.aromaticnectarineapps.battleroyale"));

        drawer.performIdentifierAction(R.id.menuitem_write_suggestion, 0);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        // A SENDTO intent with a mailto address reaches only apps that handle mail.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getDataString().startsWith("mailto:"));

        drawer.performIdentifierAction(R.id.menuitem_legal, 0);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        drawer.performIdentifierAction(R.id.menuitem_sound_play_style, 0);
        choose(2);
        // The play style is stored under "play_style" as the chosen index, so choosing item 2
        // stores 2.
        assertEquals(2, prefs.getInt("play_style", 0));

        drawer.performIdentifierAction(R.id.menuitem_apptheme, 0);
        choose(1);
        assertEquals(1, prefs.getInt("theme", 0));
        // Index 1 is the dark entry in ThemeConfig.themes; the choice is stored and the activity
        // recreated, which reads it back.
        assertNotSame(activity, controller.get());
        assertEquals(1, ThemeConfig.selectedTheme);
    }
}
