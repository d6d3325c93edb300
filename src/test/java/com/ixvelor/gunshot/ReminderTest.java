/*
 * Exits the game and takes the activity through pause, stop and destroy, then expects three alarms
 * scheduled. It fires the next one by hand through KnifeReceiver and expects a notification that
 * opens MainActivity. After a fresh start, both the alarms and the notification must be cleared.
 */
package com.ixvelor.gunshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.badlogic.gdx.Gdx;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

public class ReminderTest extends GameRun {
    @Test
    public void remindersAreSetWhenTheGameEndsAndClearedWhenItStarts() throws Exception {
        start();
        Gdx.app.exit();
        // Exiting finishes the activity, and the lifecycle is driven onward only after that.
        assertTrue(waitFor(activity::isFinishing));
        controller.pause().stop().destroy(); // the game is disposed
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        assertEquals(3, alarms.getScheduledAlarms().size());

        // The alarm's saved intent is what the system would deliver, so passing it to onReceive
        // stands for the alarm going off.
        Intent reminder = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        new KnifeReceiver().onReceive(activity, reminder);
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(MainActivity.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());

        // The previous run's drawing thread is stopped before start() runs again.
        display.off();
        start(); // starting again clears them
        assertEquals(0, alarms.getScheduledAlarms().size());
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }
}
