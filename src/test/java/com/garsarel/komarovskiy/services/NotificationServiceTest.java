/*
 * Launching the app schedules a repeating daily alarm for 10:40 aimed at AlarmReceiver. The test
 * fires it again and again, catches each NotificationService start and runs the service on that
 * intent. Each of the first five runs must post a reminder with the next advice name in order, and
 * only the first is tapped, to check that it opens that advice. The sixth run finds the sequence
 * used up, posts no reminder and leaves no alarm scheduled. Services started earlier are drained
 * before each firing, so only the alarm's start is caught.
 */
package com.garsarel.komarovskiy.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.TextView;

import com.garsarel.komarovskiy.AppStart;
import com.garsarel.komarovskiy.R;
import com.garsarel.komarovskiy.activity.ActivityAdvice;
import com.garsarel.komarovskiy.receivers.AlarmReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

    @Test
    public void dailyAlarmRemindsOfEachAdviceOfTheSequenceThenStops() throws Exception {
        AppStart.launch();
        Application app = RuntimeEnvironment.getApplication();
        // The shadow records alarms set through the real AlarmManager service.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull("no daily alarm", alarm);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        // The trigger time is read in the default time zone as 10:40.
        assertEquals(10, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(40, at.get(Calendar.MINUTE));
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Names of advices 23, 7, 19, 1 and 15, the order the database gives.
        String[] names = {"Температура в детской комнате", "Насморк у грудного ребенка", "Когда сбивать температуру", "Уход за пупочной ранкой", "Ушибы и ссадины"};
        // Runs six times, one more than the names, so the last run checks that the sequence has
        // ended.
        for (int i = 0; i <= names.length; i++) {
            // Clearing notifications means getNotification(0) reflects only this run.
            notifications.cancelAll();
            // Drops earlier requests, e.g. the billing library's bind to the Play store.
            while (shadowOf(app).getNextStartedService() != null) ;
            // Firing delivers the alarm's intent to AlarmReceiver, which must start the service.
            alarms.fireAlarm(alarms.peekNextScheduledAlarm());
            // peek waits for a start without removing it, and get then takes it.
            Intent start = AppStart.waitFor(() -> shadowOf(app).peekNextStartedService() != null) ? shadowOf(app).getNextStartedService() : null;
            assertNotNull("the alarm started no service", start);
            assertEquals(NotificationService.class.getName(), start.getComponent().getClassName());
            // IntentService runs onHandleIntent on its own worker thread, which onDestroy ends.
            ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class, start).create().startCommand(0, 1);
            // destroy runs whether or not stopSelf came, so the worker thread ends before the
            // assert can fail.
            boolean done = AppStart.waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
            service.destroy();
            assertTrue(done);
            // Every run, the last one included, puts the service in the foreground with a nonzero
            // id.
            assertNotEquals(0, shadowOf(service.get()).getLastForegroundNotificationId());
            if (i == names.length) break;
            Notification shown = shadowOf(notifications).getNotification(0);
            assertNotNull(names[i], shown);
            assertEquals("Нужен совет?", shown.extras.getString(Notification.EXTRA_TITLE));
            assertEquals(names[i], shown.extras.getString(Notification.EXTRA_TEXT));
            if (i == 0) {
                // The reminder's content intent opens ActivityAdvice showing the same advice name.
                Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
                ActivityAdvice advice = Robolectric.buildActivity(ActivityAdvice.class, tap).setup().get();
                assertEquals(names[0], ((TextView) advice.findViewById(R.id.adviceName)).getText().toString());
            }
        }
        // Once the sequence is used up, no alarm is left scheduled.
        assertTrue("the alarm stays set", alarms.getScheduledAlarms().isEmpty());
        assertNull("a notification with the sequence used up", shadowOf(notifications).getNotification(0));
    }
}
