/*
 * Stand-in: the bundled support library's notification builder under its shortened name, handing
 * on to support-compat's NotificationCompat.Builder. That builder keeps its notification and
 * priority package-private, so this one holds its own N and l and applies them when a() builds.
 */
package d.i.h;

import android.app.Notification;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

public class h_2 extends NotificationCompat.Builder {
    public Notification N = new Notification();
    public int l;

    public h_2(Context context, String channelId) {
        super(context, channelId);
    }

    public h_2 a(CharSequence title) {
        setContentTitle(title);
        return this;
    }

    public h_2 b(CharSequence text) {
        setContentText(text);
        return this;
    }

    public h_2 a(int defaults) {
        setDefaults(defaults);
        return this;
    }

    public h_2 a(int flag, boolean on) {
        N.flags = on ? N.flags | flag : N.flags & ~flag;
        return this;
    }

    public h_2 a(int max, int progress, boolean indeterminate) {
        setProgress(max, progress, indeterminate);
        return this;
    }

    public Notification a() {
        setSmallIcon(N.icon);
        setVibrate(N.vibrate);
        setPriority(l);
        Notification notification = build();
        notification.flags |= N.flags;
        return notification;
    }
}
