// Stand-in for the Android support library's NotificationCompat (android.support.v4.app.NotificationCompat,
// obfuscated members): Builder fills a platform android.app.Notification.Builder and a() builds the real
// Notification; b_2 is BigTextStyle over android.app.Notification.BigTextStyle.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public class NotificationCompat {

    public static class Builder {
        private final Notification.Builder builder;

        public Builder(Context context) {
            builder = new Notification.Builder(context);
        }

        /** setSmallIcon */
        public Builder a(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        /** setContentTitle */
        public Builder a(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        /** setContentText */
        public Builder b(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        /** setSubText */
        public Builder c(CharSequence text) {
            builder.setSubText(text);
            return this;
        }

        /** setLargeIcon */
        public Builder a(Bitmap icon) {
            builder.setLargeIcon(icon);
            return this;
        }

        /** setOngoing */
        public Builder a(boolean ongoing) {
            builder.setOngoing(ongoing);
            return this;
        }

        /** setAutoCancel */
        public Builder b(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        /** setSound */
        public Builder a(Uri sound) {
            builder.setSound(sound);
            return this;
        }

        /** setContentIntent */
        public Builder a(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        /** setStyle */
        public Builder a(b_2 style) {
            builder.setStyle(style.platform);
            return this;
        }

        /** build */
        public Notification a() {
            return builder.build();
        }
    }

    /** BigTextStyle */
    public static class b_2 {
        final Notification.BigTextStyle platform = new Notification.BigTextStyle();

        /** bigText */
        public b_2 a(CharSequence text) {
            platform.bigText(text);
            return this;
        }
    }
}
