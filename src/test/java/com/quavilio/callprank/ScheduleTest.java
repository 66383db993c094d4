/*
 * Tests the schedule form and what a scheduled call does next, with the default time zone shifted
 * so that local time starts at 05:59:30. Scheduling saves the name, number, hour, minute, retries
 * and status through Utils. Pressing Schedule starts PrankForegroundService with a delay in
 * seconds, and starting that service enqueues work tagged Call_Schedule. Later calls use these
 * saved settings: answering or running out of retries turns status off, and a call-now call that
 * ends while status is on re-arms the schedule.
 */
package com.quavilio.callprank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.quavilio.callprank.services.PrankForegroundService;
import com.quavilio.callprank.services.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class ScheduleTest extends AppTestBase {

    /**
     * The default zone from before the test, put back afterwards so other tests keep the real
     * clock.
     */
    private TimeZone zone;

    /**
     * Sets the local time to 05:59:30 now; the test's own seconds pass from there, so a call set
     * for 07:05 is due in 3930 s, less those.
     */
    @Before
    public void halfAMinuteBeforeSix() {
        zone = TimeZone.getDefault();
        // Milliseconds since UTC midnight are taken from 05:59:30 (21570000 ms), so UTC plus the
        // offset lands there. For example, at 12:00:00 UTC the offset is -21630000 ms, six hours
        // and half a minute behind.
        int offset = 21570000 - (int) (System.currentTimeMillis() % 86400000);
        TimeZone.setDefault(new SimpleTimeZone(offset, "test"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private static void assertDelay(long expected, long delay) {
        // The delay may be up to 30 s short of the expected value, allowing for time the test
        // spent after the zone was set; for 3930 it must lie between 3901 and 3930.
        assertTrue(delay + " s is not " + expected + " s less the test's time", delay <= expected && delay > expected - 30);
    }

    /**
     * Opens the schedule screen on saved settings and presses Schedule; returns the service
     * intent it started.
     */
    private Intent schedule(int hour, int minute, int retries) {
        Utils.setScheduleName(app, "Sam");
        Utils.setSchedulePhone(app, "444");
        Utils.setScheduleHour(app, hour);
        Utils.setScheduleMinute(app, minute);
        Utils.setScheduleAttempt(app, retries);
        // Status is on, so Schedule passes its status check.
        Utils.setScheduleStatus(app, true);
        click(openFromCallSettings("Schedule"), "Schedule");
        // Null if Schedule started no service.
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void schedulePicksTheTimeAndSchedulesTheNextCall() throws Exception {
        CallScheduleActivity screen = openFromCallSettings("Schedule");
        TextView time = screen.findViewById(R.id.tvTime);
        // 11:30 is the form's time when none has been saved.
        assertEquals("11:30", time.getText().toString());
        time.performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(picker).getIs24HourView());
        // 07:05 is 1 h 5 min 30 s after 05:59:30, which is 3930 s.
        picker.updateTime(7, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("07:05", time.getText().toString());

        ((EditText) screen.findViewById(R.id.etName)).setText("sam");
        ((EditText) screen.findViewById(R.id.etNumber)).setText("444");
        ((SwitchCompat) screen.findViewById(R.id.switchStatus)).setChecked(true);
        View button = click(screen, "Schedule");
        // The button keeps at least its minimum height in the layout.
        assertTrue(button.getHeight() >= button.getMinimumHeight());
        // The toast drops the leftover seconds, so 3930 s reads as 1 hour 5 minutes.
        assertEquals("Call has been scheduled : 1 Hours 5 Minutes ", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(CallActivity.CALL_SOURCE_SCHEDULE, service.getIntExtra(CallActivity.EXTRA_CALL_SOURCE, -1));
        assertDelay(3930, service.getLongExtra(CallActivity.EXTRA_DELAY, -1));

        // Starting the service with the scheduling intent enqueues the call as one work item under
        // that tag.
        Robolectric.buildService(PrankForegroundService.class, service).create().startCommand(0, 1);
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosByTag("Call_Schedule").get();
        assertEquals(1, work.size());
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());
    }

    @Test
    public void scheduleRefusesAnEmptyNumberAndWaitsForStatus() {
        CallScheduleActivity screen = openFromCallSettings("Schedule");
        EditText number = screen.findViewById(R.id.etNumber);
        ((EditText) screen.findViewById(R.id.etName)).setText("sam");
        click(screen, "Schedule");
        // An empty number is marked on the field, and nothing is scheduled.
        assertEquals("Number Can not be Empty!", number.getError());

        number.setText("444");
        click(screen, "Schedule");
        assertEquals("Kindly enable 'Status' to schedule the Prank call.", ShadowToast.getTextOfLatestToast());
        // The settings are stored even though the call is refused, with the typed sam saved as
        // Sam.
        assertEquals("Sam", Utils.getScheduleName(app));
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void turningStatusOffCancelsTheScheduledCall() throws Exception {
        Robolectric.buildService(PrankForegroundService.class, schedule(7, 5, 0)).create().startCommand(0, 1);
        SwitchCompat status = this.<CallScheduleActivity>openFromCallSettings("Schedule").findViewById(R.id.switchStatus);
        // The switch shows the status that schedule saved.
        assertTrue(status.isChecked());
        status.setChecked(false);

        assertFalse(Utils.getScheduleStatus(app));
        assertEquals("Scheduled Call has been cancelled (if there were any)!", ShadowToast.getTextOfLatestToast());
        // Turning status off cancels the enqueued work and asks the service to leave the
        // foreground.
        assertEquals(WorkInfo.State.CANCELLED,
                WorkManager.getInstance(app).getWorkInfosByTag("Call_Schedule").get().get(0).getState());
        assertEquals(PrankForegroundService.ACTION_CANCEL_FOREGROUND, shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void delayRunsToTheSetTimeTodayOrElseTomorrow() {
        assertDelay(3930, schedule(7, 5, 0).getLongExtra(CallActivity.EXTRA_DELAY, -1));
        // 05:00 has already passed at 05:59:30, so the call moves to tomorrow: 23 h 0 min 30 s, or
        // 82830 s.
        assertDelay(23 * 3600 + 30, schedule(5, 0, 0).getLongExtra(CallActivity.EXTRA_DELAY, -1));
        assertEquals("Call has been scheduled : 23 Hours 0 Minutes ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scheduledCallShowsItsCallerAndTurnsStatusOffWhenAnsweredOrOutOfRetries() throws Exception {
        CallActivity answered = ring(schedule(7, 5, 0));
        assertEquals("Sam", ((TextView) answered.findViewById(R.id.tvName)).getText().toString());
        assertEquals("444", ((TextView) answered.findViewById(R.id.tvNumber)).getText().toString());
        // Answering turns status off at once, so the schedule will not call again.
        click(answered, "Answer");
        assertFalse(Utils.getScheduleStatus(app));
        click(answered, "End");
        // Ending an answered call starts no further service.
        assertNull(shadowOf(app).getNextStartedService());

        ring(schedule(7, 5, 1));
        // With one retry allowed, 30 s with no button pressed ends the ring, and a retry is
        // started while status stays on.
        idle(Duration.ofSeconds(30));
        assertTrue(Utils.getScheduleStatus(app));
        Intent retry = shadowOf(app).getNextStartedService();
        assertEquals(CallActivity.CALL_SOURCE_SCHEDULE, retry.getIntExtra(CallActivity.EXTRA_CALL_SOURCE, -1));
        // The retry carries attempt number 1.
        assertEquals(1, retry.getIntExtra(CallActivity.EXTRA_ATTEMPT_NO, -1));
        ring(retry);
        idle(Duration.ofSeconds(30));
        // The retry also goes unanswered and no retries remain, so status turns off and nothing
        // more starts.
        assertFalse(Utils.getScheduleStatus(app));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void callNowEndingWhileStatusIsOnRearmsTheSchedule() throws Exception {
        Utils.setScheduleStatus(app, true);
        Utils.setScheduleHour(app, 7);
        Utils.setScheduleMinute(app, 5);
        // A call-now call built by hand with a 5 s delay, while the saved schedule is 07:05 with
        // status on.
        Intent callNow = new Intent(app, PrankForegroundService.class).setAction(PrankForegroundService.ACTION_SCHEDULE)
                .putExtra(CallActivity.EXTRA_CALL_SOURCE, CallActivity.CALL_SOURCE_CALL_NOW)
                .putExtra(CallActivity.EXTRA_DELAY, 5L);
        click(ring(callNow), "Decline");
        Intent rearm = shadowOf(app).getNextStartedService();
        assertEquals(CallActivity.CALL_SOURCE_SCHEDULE, rearm.getIntExtra(CallActivity.EXTRA_CALL_SOURCE, -1));
        // The re-armed schedule starts again at attempt 0, timed for the saved 07:05.
        assertEquals(0, rearm.getIntExtra(CallActivity.EXTRA_ATTEMPT_NO, -1));
        assertDelay(3930, rearm.getLongExtra(CallActivity.EXTRA_DELAY, -1));
    }
}
