/*
 * Builds and posts an auto-cancelling notification that uses the default notification sound and
 * the app icon. It then returns the builder so a caller can change it and post it again.
 */
package com.lorletia.navigationview;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v7.app.NotificationCompat;

import com.pridazo.applnhr.R;

public class Notification
{
    public static NotificationCompat.Builder showNotification(Context context, String title, String contentText, PendingIntent intent, int Id)
    {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(title);
        builder.setContentText(contentText);
        builder.setSmallIcon(R.drawable.sooper_reward);
        builder.setAutoCancel(true);
        builder.setSound(soundUri);
        builder.setContentIntent(intent);
        // Posting with an Id already on screen replaces that notification rather than adding a
        // second one; tapping it fires the given PendingIntent.
        notificationManager.notify(Id, builder.build());
        return builder;
    }
}
