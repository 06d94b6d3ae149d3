/*
 * Plays a sound inside a started Android service that never binds. The action of each start intent
 * picks a path: the service may first put itself in the foreground with a notification whose tap
 * broadcasts "release_sound". It then either stops at once or sets playStyle and loop, from
 * preferences or from fixed values, and calls startPlayback. Three receivers are registered in
 * onCreate and unregistered in onDestroy; they let other components change speed and pitch,
 * restart playback, or stop the service. attachBaseContext loads prefs before onCreate reads them.
 * playCount and lastUpdateTime are static, so they outlive a single instance.
 */
package application.main.sound;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.widget.Toast;

import com.aromaticnectarineapps.battleroyale.R;

import java.util.Locale;

import app.main.ProcessState;
import app.main.NotificationBuilder;
import app.main.SoundPlayer;
import app.main.SdkInitializer;
import app.main.LocaleHelper;
import app.main.BroadcastHub;

public class PlaybackService extends Service {

    /**
     * The path handed to the player. Each start intent replaces it, and startReceiver replaces it
     * unless the extra is "widget".
     */
    public String soundLocation;

    public SharedPreferences prefs;

    /**
     * Wall-clock time in milliseconds of the latest startPlayback call. It is static, so all
     * instances share it.
     */
    public static long lastUpdateTime;
    /**
     * Selects a branch in startPlayback. The code handles the values 0, 1 and 2.
     */
    public int playStyle;
    /**
     * Static play counter. Style 1 increments it on each play, styles 0 and 2 set it to 0 or 1,
     * and onDestroy sets it back to 0.
     */
    public static int playCount;

    public boolean adsRemoved = false;


    public SoundPlayer player = null;

    @Override
    public void attachBaseContext(Context context) {

        // Reads preferences from the incoming context because the service's own base context is
        // not attached yet. onCreate and onStartCommand depend on prefs being set here.
        prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later the base context is wrapped for the saved "locale" preference.
            // The device language is the fallback.
            super.attachBaseContext(LocaleHelper.wrap(prefs.getString("locale", Locale.getDefault().getLanguage()), context));
        } else {
            super.attachBaseContext(context);
        }

        ProcessState.enabled = true;

        SdkInitializer.init(this);
    }

    public PlaybackService() {
    }

    @Override
    public void onCreate() {

        adsRemoved = prefs.getBoolean("removedAds", false);

        // Created before the receivers are registered, so their null checks on player pass for
        // this instance.
        player = new SoundPlayer(this);

        // Registered on the real context so that it receives the broadcast sent by the
        // notification's PendingIntent.
        getBaseContext().registerReceiver(releaseReceiver, new IntentFilter("release_sound"));
        BroadcastHub.getInstance(getApplicationContext()).register(speedReceiver, new IntentFilter("speed_sound"));
        BroadcastHub.getInstance(getApplicationContext()).register(startReceiver, new IntentFilter("start_sound_sv_open"));
        super.onCreate();
    }

    @Override
    public void onDestroy() {

        playCount = 0;

        if (player != null) player.stop();

        getBaseContext().unregisterReceiver(releaseReceiver);
        BroadcastHub.getInstance(getBaseContext()).unregister(speedReceiver);
        BroadcastHub.getInstance(getBaseContext()).unregister(startReceiver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {   soundLocation = intent.getStringExtra("sound_location");

        String action = intent.getAction();

        int sdk = Build.VERSION.SDK_INT;

        // Ads are not removed and the action is not "app_start". On Android O and later the
        // service goes to the foreground with a fixed "NO PREMIUM" notification. On older versions
        // no notification is posted on this path.
        if (!adsRemoved && !action.equals("app_start")) {

            if (sdk >= Build.VERSION_CODES.O) {

                String NOTIFICATION_CHANNEL_ID = "Playback notification";
                String channelName = "Playback notification";

                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                // Request code 4 together with FLAG_CANCEL_CURRENT replaces any earlier matching
                // PendingIntent. Tapping the notification sends "release_sound", which reaches
                // releaseReceiver.
                PendingIntent contentIntent = PendingIntent.getBroadcast(this, 4, new Intent("release_sound"), PendingIntent.FLAG_CANCEL_CURRENT);

                // Creating a channel again with the same id does not add a new one. Repeated
                // starts therefore reuse "Playback notification".
                NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_LOW);

                if (notificationManager != null) {

                    notificationManager.createNotificationChannel(chan);

                    NotificationBuilder builder = new NotificationBuilder(this, NOTIFICATION_CHANNEL_ID);
                    Notification notification;
                    builder.notification.icon = R.drawable.ic_notification;
                    builder.setContentTitle("NO PREMIUM");
                    builder.setContentText("NO PREMIUM");

                    builder.channelId = NOTIFICATION_CHANNEL_ID;
                    builder.setOngoing(false);
                    builder.contentIntent = contentIntent;
                    builder.priority = Notification.PRIORITY_LOW;

                    notification = builder.build();

                    startForeground(1, notification);
                }

            }

        } else {

            PendingIntent contentIntent = PendingIntent.getBroadcast(this, 4, new Intent("release_sound"), PendingIntent.FLAG_CANCEL_CURRENT);


            // From O onward a channel must exist before the notification is built. Older versions
            // take the else branch and build with a null channel id.
            if (sdk >= Build.VERSION_CODES.O) {

                String NOTIFICATION_CHANNEL_ID = "Playback notification";
                String channelName = "Playback notification";

                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_LOW);

                if (notificationManager != null) {

                    notificationManager.createNotificationChannel(chan);

                    Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

                    NotificationBuilder builder = new NotificationBuilder(this, NOTIFICATION_CHANNEL_ID);
                    Notification notification;
                    builder.notification.icon = R.drawable.ic_notification;
                    builder.setContentTitle(LocaleHelper.getInstance().title);
                    builder.setContentText(LocaleHelper.getInstance().text);

                    builder.channelId = NOTIFICATION_CHANNEL_ID;
                    builder.setOngoing(false);
                    // Together with the enclosing sdk >= O check, this resizing runs only on API
                    // 26.
                    if (largeIcon != null && sdk < Build.VERSION_CODES.O_MR1) {
                        // shrink the large icon to the notification's maximum size
                        Resources resources = builder.context.getResources();
                        int maxWidth = resources.getDimensionPixelSize(R.dimen.compat_notification_large_icon_max_width);
                        int maxHeight = resources.getDimensionPixelSize(R.dimen.compat_notification_large_icon_max_height);
                        if (largeIcon.getWidth() > maxWidth || largeIcon.getHeight() > maxHeight) {
                            // The smaller ratio keeps the aspect ratio. Example: a 128x96 icon
                            // with 64x64 limits gives min(0.5, 0.667) = 0.5, which ceil turns into
                            // 64x48. Math.max(1, …) guards against dividing by zero.
                            double scale = Math.min((double) maxWidth / Math.max(1, largeIcon.getWidth()),
                                    (double) maxHeight / Math.max(1, largeIcon.getHeight()));
                            largeIcon = Bitmap.createScaledBitmap(largeIcon, (int) Math.ceil(largeIcon.getWidth() * scale),
                                    (int) Math.ceil(largeIcon.getHeight() * scale), true);
                        }
                    }
                    builder.largeIcon = largeIcon;
                    builder.contentIntent = contentIntent;
                    builder.priority = Notification.PRIORITY_LOW;

                    notification = builder.build();

                    startForeground(1, notification);
                }

            } else {

                NotificationBuilder builder = new NotificationBuilder(this, null);
                Notification notification;
                builder.notification.icon = R.drawable.ic_notification;

                builder.setContentTitle(LocaleHelper.getInstance().title);
                builder.setContentText(LocaleHelper.getInstance().text);

                builder.setOngoing(false);
                builder.contentIntent = contentIntent;
                builder.priority = Notification.PRIORITY_LOW;
                notification = builder.build();
                startForeground(1, notification);

            }

        }

        // This check runs after the notification step. A widget start without removed ads shows a
        // message and stops again.
        if (!adsRemoved && action.equals("widget_start")) {

            Toast.makeText(this, LocaleHelper.getInstance().widgetStartMessage, Toast.LENGTH_SHORT).show();

            stopSelf();

        } else if (action.equals("app_start") ) {
            // An app start takes the play style and loop flag from preferences. Style 0 is the
            // default.
            playStyle = prefs.getInt("play_style", 0);

            SoundPlayer.loop = prefs.getBoolean("loop", false);

            startPlayback();
        } else if (action.equals("widget_start") ) {
            // Widget starts always use toggle style 2 with looping off.
            playStyle = 2;

            SoundPlayer.loop = false;

            startPlayback();
        }  else if (action.equals("timer_start") ) {

        }

        return START_NOT_STICKY;

    }

    /**
     * Plays according to playStyle. Style 1 plays again without a reset and counts each play.
     * Style 0 resets if anything has played before, plays, and sets the count to 1. Style 2
     * toggles: with playCount 0 it plays as style 0, and with playCount 1 it resets, sets the
     * count to 0 and stops the service.
     */
    public final void startPlayback(){

        if(playStyle==1) {
            playCount++;
            player.play(soundLocation, playStyle);
        }
        else if(playStyle==0) {
            if(playCount>=1) player.reset();

            player.play(soundLocation, playStyle);
            playCount = 1;
        }
        else if(playStyle==2) {

            if(playCount>=1) {
                player.reset();
                playCount = 0;
                stopSelf();
            }
            else {
                // The player is passed style 0 here, not 2.
                player.play(soundLocation, 0);
                playCount = 1;
            }

        }

        // Updated on every call, including the style 2 call that stops the service.
        lastUpdateTime = System.currentTimeMillis();

    }

    public final BroadcastReceiver speedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (player != null) {
                // Both extras must be decimal strings. A missing or malformed value makes
                // Float.parseFloat throw.
                float speed = Float.parseFloat(intent.getStringExtra("speed"));
                float pitch = Float.parseFloat(intent.getStringExtra("pitch"));

                player.setSpeedAndPitch(speed, pitch);
            }

        }
    };

    /**
     * Handles the notification tap. It stops the player, then the service, and onDestroy then
     * stops the player once more and unregisters the receivers.
     */
    public final BroadcastReceiver releaseReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (player != null) player.stop();

            stopSelf();
        }

    };

    public final BroadcastReceiver startReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The "sound_location" extra must be present because equals is called on it. The
            // marker "widget" keeps the current location. Playback then runs with whatever
            // playStyle was last set.
            if(!intent.getStringExtra("sound_location").equals("widget")) soundLocation = intent.getStringExtra("sound_location");
            startPlayback();

        }
    };
}
