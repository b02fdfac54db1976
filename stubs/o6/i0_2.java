// Stand-in for androidx.core.app.NotificationCompat (Builder, BigTextStyle) under its minified name: hands on
// to the served classes.
package o6;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

public final class i0_2 {
    private i0_2() {
    }

    public static final class m_2 extends NotificationCompat.Builder {
        public m_2(Context context, String channelId) {
            super(context, channelId);
        }

        public m_2 v0(int icon) {
            setSmallIcon(icon);
            return this;
        }

        public m_2 O(CharSequence title) {
            setContentTitle(title);
            return this;
        }

        public m_2 N(CharSequence text) {
            setContentText(text);
            return this;
        }

        public m_2 B0(NotificationCompat.Style style) {
            setStyle(style);
            return this;
        }

        public m_2 M(PendingIntent intent) {
            setContentIntent(intent);
            return this;
        }

        public m_2 k0(int priority) {
            setPriority(priority);
            return this;
        }

        public m_2 F(String category) {
            setCategory(category);
            return this;
        }

        public m_2 C(boolean autoCancel) {
            setAutoCancel(autoCancel);
            return this;
        }

        public Notification h() {
            return build();
        }
    }

    public static final class k_2 extends NotificationCompat.BigTextStyle {
        public k_2 A(CharSequence text) {
            bigText(text);
            return this;
        }
    }
}
