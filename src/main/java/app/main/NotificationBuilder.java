/*
 * Extends the platform Notification.Builder so callers fill public fields for the channel, content
 * intent, priority and large icon. build() copies those onto the builder just before building.
 */
package app.main;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

public class NotificationBuilder extends Notification.Builder {

    /**
     * Only the icon field of this notification is read: build() passes notification.icon on as the
     * small icon.
     */
    public final Notification notification = new Notification();
    public final Context context;
    public String channelId;
    public PendingIntent contentIntent;
    public int priority;
    public Bitmap largeIcon;

    public NotificationBuilder(Context context, String channelId) {
        super(context);
        this.context = context;
        this.channelId = channelId;
    }

    @Override
    public Notification build() {
        // null before API 26, which has no channels
        if (channelId != null) setChannelId(channelId);
        setSmallIcon(notification.icon).setContentIntent(contentIntent).setPriority(priority).setLargeIcon(largeIcon);
        return super.build();
    }
}
