// Stand-in for androidx.core.app.NotificationManagerCompat under its minified name: hands on to the served
// class.
package o6;

import android.app.Notification;
import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

public final class q0_2 {
    private final NotificationManagerCompat manager;

    private q0_2(NotificationManagerCompat manager) {
        this.manager = manager;
    }

    public static q0_2 r(Context context) {
        return new q0_2(NotificationManagerCompat.from(context));
    }

    public void G(int id, Notification notification) {
        manager.notify(id, notification);
    }

    public void d(int id) {
        manager.cancel(id);
    }
}
