/*
 * Schedules, clears and shows the game's reminder notifications. add() sets one alarm per entry of
 * DELAYS when the notification switch in Data is on, each carrying the matching CONTENTS text in
 * its intent; cancelAll() cancels those same alarms and clears any posted notification. When an
 * alarm fires, onReceive() builds a notification with that text which opens MainActivity when
 * touched.
 */
package com.ixvelor.gunshot;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Reminder notifications: add() schedules them when the game ends, cancelAll() removes them when
 * it starts, and onReceive() posts one that opens the game.
 */
public class KnifeReceiver extends BroadcastReceiver {
    private static final String CHANNEL = "reminder";
    private static final long DAY = AlarmManager.INTERVAL_DAY;
    /** When each reminder fires, counted from the moment the game ends. */
    private static final long[] DELAYS = {DAY, 3 * DAY, 7 * DAY};
    /**
     * Index i pairs with DELAYS[i]; both arrays need the same length, since pending() indexes
     * CONTENTS with the alarm index.
     */
    private static final String[] CONTENTS = {"Your guns are waiting. Come back and shoot!",
            "A free gift is ready for you!", "New stages are waiting. Beat your best score!"};

    public static void add(Context context) {
        // Reads Data, so Data.instance.init() must have run; with the switch off nothing is
        // scheduled.
        if (!Data.instance.isNotificationOn())
            return;
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (int i = 0; i < DELAYS.length; i++)
            am.set(AlarmManager.RTC, System.currentTimeMillis() + DELAYS[i], pending(context, i));
    }

    public static void cancelAll(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (int i = 0; i < DELAYS.length; i++)
            am.cancel(pending(context, i));
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    /**
     * The request code i keeps the three pending intents apart so one does not replace another,
     * and cancel() finds each by the same code and intent; FLAG_UPDATE_CURRENT refreshes the text
     * extra of an existing one.
     */
    private static PendingIntent pending(Context context, int i) {
        Intent intent = new Intent(context, KnifeReceiver.class).putExtra("content", CONTENTS[i]);
        return PendingIntent.getBroadcast(context, i, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            // Android 8 and later need a channel; creating one again with the same id does not
            // make a second channel.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, "Reminders",
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(intent.getStringExtra("content"))
                .setContentIntent(open)
                .setAutoCancel(true);
        // The fixed id 0 means a new reminder replaces one still shown instead of stacking beside
        // it.
        nm.notify(0, builder.build());
    }
}
