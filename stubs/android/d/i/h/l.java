/*
 * Stand-in: the bundled support library's notification manager under its shortened name, handing
 * on to support-compat's NotificationManagerCompat.
 */
package d.i.h;

import android.app.Notification;
import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

public class l {
    private final NotificationManagerCompat manager;

    public l(Context context) {
        manager = NotificationManagerCompat.from(context);
    }

    public void a(int id, Notification notification) {
        manager.notify(id, notification);
    }
}
