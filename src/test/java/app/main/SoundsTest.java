/*
 * Tests sound playback and the sound list. A tap on ContentFragment's list starts PlaybackService
 * with an "app_start" intent that carries the sound's resource URI. The tests cover the service's
 * notification titles, its play styles, and the speed and reset broadcasts sent through
 * BroadcastHub. They also check that search filters the list and that a long press sets the system
 * ringtone once WRITE_SETTINGS is granted.
 */
package app.main;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;

import com.aromaticnectarineapps.battleroyale.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import application.main.sound.PlaybackService;

@RunWith(RobolectricTestRunner.class)
public class SoundsTest {

    Application app = RuntimeEnvironment.getApplication();

    String loc(int id) {
        // Builds an android.resource URI from a raw resource id, the form that intents carry in
        // "sound_location".
        return "android.resource://" + app.getPackageName() + "/" + id;
    }

    ActivityController<MainActivity> controller;

    ContentFragment content() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = controller.get();
        idle();
        // Builds and sets up the activity, then idles the main looper so the fragments are
        // attached before MainFragment is looked up in fragment_container.
        return ((MainFragment) a.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).getMainContentFragment();
    }

    PlaybackService start(Intent intent) {
        // the device's part
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(loc(R.raw.sound_bell))), new ShadowMediaPlayer.MediaInfo(300, 0));
        // ShadowMediaPlayer.MediaInfo(300, 0) gives the bell a 300 ms duration and no preparation
        // delay; the service is then created and sent one start command with flags 0 and startId
        // 1.
        return Robolectric.buildService(PlaybackService.class, intent).create().startCommand(0, 1).get();
    }

    PlaybackService start(String action) {
        return start(new Intent(action).putExtra("sound_location", loc(R.raw.sound_bell)));
    }

    void idle() {
        shadowOf(getMainLooper()).idle();
    }

    String title(PlaybackService s) {
        // Reads the content title of the notification passed most recently to startForeground.
        return shadowOf(shadowOf(s).getLastForegroundNotification()).getContentTitle().toString();
    }

    @Test
    public void tapPlaysUntilSoundEnds() {
        ContentFragment c = content();
        // again after the user leaves the app and comes back
        for (int i = 0; i < 2; i++) {
            // Clearing the recorded services makes getNextStartedService return the one started by
            // this round's click.
            shadowOf(app).clearStartedServices();
            c.list.performItemClick(null, 0, 0);
            assertEquals(0, c.list.getCheckedItemPosition());
            Intent intent = shadowOf(app).getNextStartedService();
            assertEquals("app_start", intent.getAction());
            assertEquals(loc(R.raw.sound_bell), intent.getStringExtra("sound_location"));
            start(intent);
            // Running delayed tasks lets the 300 ms sound finish, after which the list's checked
            // position must fall back to -1.
            ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
            assertEquals(-1, c.list.getCheckedItemPosition());
            // A full stop and restart, so the second round checks the tap after the user has left
            // the app and come back.
            controller.pause().stop().restart().start().resume();
        }
    }

    @Test
    public void playStyles() {
        // players left after two starts
        int[] left = {1, 2, 0};
        for (int style = 0; style < 3; style++) {
            app.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putInt("play_style", style).apply();
            // playCount is static, so it is reset for each style.
            PlaybackService.playCount = 0;
            PlaybackService s = start("app_start");
            s.startPlayback();
            assertEquals(left[style], s.player.players.size());
            // Only style 2 leaves no players and stops the service.
            assertEquals(style == 2, shadowOf(s).isStoppedBySelf());
        }
    }

    @Test
    public void notificationsAndBroadcasts() {
        // removedAds is not set yet, so a widget start gives the "NO PREMIUM" notification and a
        // toast, and the service stops itself.
        PlaybackService s = start("widget_start");
        assertEquals("NO PREMIUM", title(s));
        assertEquals(LocaleHelper.getInstance().widgetStartMessage, ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(s).isStoppedBySelf());
        app.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putBoolean("removedAds", true).apply();
        s = start("app_start");
        assertEquals(LocaleHelper.getInstance().title, title(s));
        Object first = s.player.players.get(0);
        BroadcastHub hub = BroadcastHub.getInstance(app);
        // Speed and pitch travel as strings; after idling, the player's params must report speed
        // 1.5.
        hub.send(new Intent("speed_sound").putExtra("speed", "1.5").putExtra("pitch", "0.5"));
        // This start replaces the first player, which assertNotSame checks once the main looper
        // has run.
        hub.send(new Intent("start_sound_sv_open").putExtra("sound_location", "widget"));
        idle();
        assertEquals(1.5f, s.player.params.getSpeed(), 0);
        assertNotSame(first, s.player.players.get(0));
        // After the reset, the service must have no players left and must stop itself.
        SoundStateHelper.reset(app);
        idle();
        assertTrue(s.player.players.isEmpty());
        assertTrue(shadowOf(s).isStoppedBySelf());
    }

    @Test
    public void searchFiltersCloseRestores() {
        ContentFragment c = content();
        c.presenter.searchView.setQuery("ho", false);
        // The query "ho" leaves one of the three sounds; iconifying the search view restores all
        // three.
        assertEquals(1, c.list.getCount());
        c.presenter.searchView.setIconified(true);
        assertEquals(3, c.list.getCount());
    }

    @Test
    public void longPressSetsRingtone() {
        ContentFragment c = content();
        // With WRITE_SETTINGS in MODE_DEFAULT and the permission not yet granted, the long press
        // on item 2 must open an activity for result with request code 200.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_DEFAULT);
        c.list.getOnItemLongClickListener().onItemLongClick(c.list, null, 2, 2);
        var a = shadowOf(c.requireActivity());
        var request = a.getNextStartedActivityForResult();
        assertEquals(200, request.requestCode);
        shadowOf(app).grantPermissions("android.permission.WRITE_SETTINGS");
        // The permission is granted before RESULT_OK is delivered, so handling the result sets the
        // ringtone to sound_horn, the sound at position 2.
        a.receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals(loc(R.raw.sound_horn), ringtone());
        // The permission is still granted for this press on item 0, and the ringtone becomes
        // sound_bell.
        c.list.getOnItemLongClickListener().onItemLongClick(c.list, null, 0, 0);
        assertEquals(loc(R.raw.sound_bell), ringtone());
    }

    String ringtone() {
        return Settings.System.getString(app.getContentResolver(), Settings.System.RINGTONE);
    }
}
