/*
 * Checks that slots filled through AndroidSupport become alarms when the activity pauses, that
 * fired alarms show notifications through LocalNotificationReceiver, and that resuming cancels
 * them. IDs 100, 101 and 102 each fill a slot, and other IDs fill none.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** Local notifications, scheduled while the game is away. */
public class LocalNotificationTest extends GameTestBase {

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void showsDueNotificationsWhileTheGameIsAway() {
        // IDs 100 and 102 fill two slots, so pausing schedules two alarms.
        AndroidSupport.addLocalNotification("Dice bonus", "Roll again", "1800000000", "60", 100);
        AndroidSupport.addLocalNotification("Free coins", "Collect them", "1800000000", "3600", 102);
        game.pause();
        assertEquals(Arrays.asList("NaddLocalNotification()"), gameLog());
        List<ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
        assertEquals(2, scheduled.size());
        // Firing delivers the receiver's broadcast, and its notifications appear after idle.
        for (ScheduledAlarm alarm : new ArrayList<>(scheduled)) {
            alarms().fireAlarm(alarm);
        }
        idle();
        List<String> shown = new ArrayList<>();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            shown.add(n.extras.getString(Notification.EXTRA_TITLE) + ": " + n.extras.getString(Notification.EXTRA_TEXT));
        }
        assertEquals(Arrays.asList("Dice bonus: Roll again", "Free coins: Collect them"), shown);
        // The first slot's alarm is (1800000000 + 60) seconds times 1000, in milliseconds.
        assertEquals(1800000060000L, scheduled.get(0).triggerAtTime);
        // The notification for slot 100 is posted under that same ID and carries the intent that
        // opens the game.
        assertNotNull(shadowOf(manager).getNotification(100).contentIntent);
    }

    @Test
    public void anUnknownIdFillsNoSlot() {
        AndroidSupport.addLocalNotification("Other", "Text", "1800000000", "60", 103);
        // All three slots keep ID 0, so onPause skips each of them.
        assertEquals(0, AndroidSupport.notifiSB.ID + AndroidSupport.notifiLogin.ID + AndroidSupport.notifiReward.ID);
        game.pause();
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void comingBackCancelsThePendingNotifications() {
        AndroidSupport.addLocalNotification("Come back", "Coins wait", "1800000000", "60", 101);
        game.pause();
        assertEquals(1, alarms().getScheduledAlarms().size());
        game.resume();
        // onResume rebuilds the same PendingIntent from each slot ID, and cancelling it removes
        // the scheduled alarm.
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }
}
