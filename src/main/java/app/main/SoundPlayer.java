/*
 * Plays sounds by URI through MediaPlayer, one at a time or overlapping. Each player that starts
 * stays in players until it completes or reset releases it. Speed and pitch are applied to all
 * current players. A "stopped_sound" broadcast goes out on stop() and when the last player
 * completes.
 */
package app.main;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class SoundPlayer implements MediaPlayer.OnCompletionListener {

    public static boolean loop;

    public final Context context;
    // Style 1 lets sounds overlap.
    public final List<MediaPlayer> players = new ArrayList<>();
    // Later sounds keep the chosen speed and pitch.
    public PlaybackParams params;

    public SoundPlayer(Context context) {
        this.context = context;
    }

    public void play(String location, int style) {
        // Any style other than 1 releases the current sounds first, so only the new one plays.
        if (style != 1) reset();
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(context, Uri.parse(location));
            // loop is static and read only here, so it affects players created after it changes; a
            // looping player never completes and stays listed until reset.
            player.setLooping(loop);
            player.setOnCompletionListener(this);
            player.prepare();
            player.start();
            if (params != null) player.setPlaybackParams(params);
            players.add(player);
        } catch (Exception e) {
            e.printStackTrace();
            player.release();
        }
    }

    public void reset() {
        for (MediaPlayer player : players) player.release();
        players.clear();
    }

    public void stop() {
        reset();
        BroadcastHub.getInstance(context).send(new Intent("stopped_sound"));
    }

    public void setSpeedAndPitch(float speed, float pitch) {
        params = new PlaybackParams().setSpeed(speed).setPitch(pitch);
        for (MediaPlayer player : players) player.setPlaybackParams(params);
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        player.release();
        players.remove(player);
        if (players.isEmpty()) BroadcastHub.getInstance(context).send(new Intent("stopped_sound"));
    }
}
