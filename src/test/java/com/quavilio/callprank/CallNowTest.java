/*
 * Drives the Call now flow through the app's real screens. The form, reached through Home, Start
 * and the Call settings choice, validates and stores its fields, then starts
 * PrankForegroundService with a schedule intent. The service shows a foreground notification and
 * keeps one enqueued worker tagged Call_Now. Once the worker's delay is met, it asks the service
 * to cancel the foreground state and opens CallActivity. The call screen logs answered, declined
 * and missed calls to the history table and reschedules a miss while retries remain.
 */
package com.quavilio.callprank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.calrotec.prank.call.schedule.provider.historytable.HistorytableCursor;
import com.calrotec.prank.call.schedule.provider.historytable.HistorytableSelection;
import com.quavilio.callprank.services.PrankForegroundService;
import com.quavilio.callprank.services.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.List;

public class CallNowTest extends AppTestBase {

    /**
     * Fills the Call now form and submits it; returns the service intent it started.
     */
    private Intent submitCallNow(String name, String number, int delayPosition, int retries) {
        CallNowActivity form = openFromCallSettings("Call now");
        ((EditText) form.findViewById(R.id.etName)).setText(name);
        EditText numberField = form.findViewById(R.id.etNumber);
        numberField.setText("");
        numberField.setText(number);
        ((Spinner) form.findViewById(R.id.spinner1)).setSelection(delayPosition);
        ((Spinner) form.findViewById(R.id.spinner2)).setSelection(retries);
        // Lets queued main-looper work from the text and spinner changes run before the click
        // reads the form.
        idle(Duration.ZERO);
        click(form, "Call now");
        // A valid submit closes the form.
        assertTrue(form.isFinishing());
        // Taken off the queue, so later getNextStartedService calls see only newer starts.
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void callNowValidatesSavesAndStartsTheServiceWithTheChosenDelay() {
        // A stored phone pre-fills the number field when the form opens.
        Utils.setCallNowPhone(app, "555-0199");
        CallNowActivity form = openFromCallSettings("Call now");
        EditText number = form.findViewById(R.id.etNumber);
        assertEquals("555-0199", number.getText().toString());
        click(form, "Call now");
        // The empty name blocks the submit: the field shows an error and no service is started.
        assertEquals("Name Can not be Empty!", ((EditText) form.findViewById(R.id.etName)).getError());
        assertNull(shadowOf(app).getNextStartedService());

        // Delay position 2 is the 30-second entry in the table of the last test, and 1 retry is
        // stored as the attempt count.
        Intent service = submitCallNow("jOHN smith", "+12125550123", 2, 1);
        // The first letter is upper-cased and the rest lower-cased, so "jOHN smith" becomes "John
        // smith".
        assertEquals("John smith", Utils.getCallNowName(app));
        // The number is saved formatted, so +12125550123 becomes +1 212-555-0123.
        assertEquals("+1 212-555-0123", Utils.getCallNowPhone(app));
        assertEquals(1, Utils.getCallNowAttempts(app));
        assertEquals(PrankForegroundService.ACTION_SCHEDULE, service.getAction());
        assertEquals(CallActivity.CALL_SOURCE_CALL_NOW, service.getIntExtra(CallActivity.EXTRA_CALL_SOURCE, -1));
        // A fresh submit is attempt 0, and retries carry higher numbers.
        assertEquals(0, service.getIntExtra(CallActivity.EXTRA_ATTEMPT_NO, -1));
        assertEquals(30, service.getLongExtra(CallActivity.EXTRA_DELAY, -1));
    }

    @Test
    public void serviceAnnouncesTheCallAndKeepsOneWorkerPerSource() throws Exception {
        WorkManagerImpl.setDelegate(null); // the app's own WorkManager, which FakeCallApp initialises
        Intent intent = submitCallNow("Ann", "111", 2, 0);
        long now = System.currentTimeMillis();
        ServiceController<PrankForegroundService> service =
                Robolectric.buildService(PrankForegroundService.class, intent).create().startCommand(0, 1);
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        // The expected title is the current time plus the 30-second delay, to the second.
        assertEquals("Call will be at " + new SimpleDateFormat("HH:mm:ss").format(now + 30000),
                notification.extras.getString(Notification.EXTRA_TITLE));

        // Starting the same intent again must replace the Call_Now work rather than add to it,
        // leaving one ENQUEUED item.
        service.withIntent(intent).startCommand(0, 2);
        int enqueued = 0;
        for (WorkInfo work : WorkManager.getInstance(app).getWorkInfosByTag("Call_Now").get()) {
            if (work.getState() == WorkInfo.State.ENQUEUED) enqueued++;
        }
        assertEquals(1, enqueued);

        service.withIntent(new Intent(PrankForegroundService.ACTION_CANCEL_FOREGROUND)).startCommand(0, 3);
        assertTrue(shadowOf(service.get()).isForegroundStopped());
    }

    @Test
    public void workerTakesTheNotificationDownAndOpensTheCall() throws Exception {
        // Delay position 0 (five seconds) and no retries.
        Intent intent = submitCallNow("Ann", "111", 0, 0);
        Robolectric.buildService(PrankForegroundService.class, intent).create().startCommand(0, 1);
        WorkInfo work = WorkManager.getInstance(app).getWorkInfosByTag("Call_Now").get().get(0);
        // Nothing opens before the worker's delay is met.
        assertNull(shadowOf(app).getNextStartedActivity());

        // With the synchronous executor from AppTestBase, this runs the worker at once.
        WorkManagerTestInitHelper.getTestDriver(app).setInitialDelayMet(work.getId());
        assertEquals(PrankForegroundService.ACTION_CANCEL_FOREGROUND, shadowOf(app).getNextStartedService().getAction());
        Intent call = nextStarted();
        assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(CallActivity.CALL_SOURCE_CALL_NOW, call.getIntExtra(CallActivity.EXTRA_CALL_SOURCE, -1));
        assertEquals(0, call.getIntExtra(CallActivity.EXTRA_ATTEMPT_NO, -1));
    }

    @Test
    public void answeredCallIsLoggedTimedAndEnded() throws Exception {
        CallActivity call = ring(submitCallNow("Ann", "111", 0, 0));
        assertEquals("Ann", ((TextView) call.findViewById(R.id.tvName)).getText().toString());
        assertEquals("111", ((TextView) call.findViewById(R.id.tvNumber)).getText().toString());
        // Back is ignored while the call rings, so the screen stays open.
        call.onBackPressed();
        assertFalse(call.isFinishing());

        click(call, "Answer");
        TextView title = call.findViewById(R.id.tvTopTitle);
        // After Answer, the top title counts elapsed looper time as HH:MM:SS, ticking each second.
        idle(Duration.ofSeconds(1));
        assertEquals("00:00:01", title.getText().toString());
        idle(Duration.ofSeconds(1));
        assertEquals("00:00:02", title.getText().toString());
        // Answering logs its row at once, before the call ends.
        try (HistorytableCursor row = new HistorytableSelection().query(app)) {
            assertEquals(1, row.getCount());
            row.moveToFirst();
            assertEquals(Integer.valueOf(CallActivity.DIRECTION_ANSWERED), row.getDirection());
            assertEquals("Ann", row.getName());
            assertEquals("111", row.getNumber());
            assertEquals(Integer.valueOf(-1), row.getPhototype());
            assertTrue(row.getDate() > 0);
        }
        // Another minute adds no row, so an answered call is logged only once.
        idle(Duration.ofMinutes(1));
        assertEquals(List.of(CallActivity.DIRECTION_ANSWERED), loggedDirections());
        click(call, "End");
        assertTrue(call.isFinishing());
    }

    @Test
    public void declinedCallIsLoggedAndClosed() throws Exception {
        CallActivity call = ring(submitCallNow("Ann", "111", 0, 0));
        click(call, "Decline");
        assertTrue(call.isFinishing());
        assertEquals(List.of(CallActivity.DIRECTION_DECLINED), loggedDirections());
        // A declined call schedules no retry.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void unansweredCallIsMissedAfter30SecondsAndRetriedWhileRetriesRemain() throws Exception {
        CallActivity call = ring(submitCallNow("Ann", "111", 0, 1));
        // At 29999 ms nothing is logged yet. The 30000th ms marks the call missed, logs it and
        // finishes the screen.
        idle(Duration.ofMillis(29999));
        assertEquals(List.of(), loggedDirections());
        idle(Duration.ofMillis(1));
        assertEquals(List.of(CallActivity.DIRECTION_MISSED), loggedDirections());
        assertTrue(call.isFinishing());
        // With one retry left, the miss starts a new schedule intent that keeps the source, sets
        // attempt 1 and uses a 15-second delay.
        Intent retry = shadowOf(app).getNextStartedService();
        assertEquals(PrankForegroundService.ACTION_SCHEDULE, retry.getAction());
        assertEquals(CallActivity.CALL_SOURCE_CALL_NOW, retry.getIntExtra(CallActivity.EXTRA_CALL_SOURCE, -1));
        assertEquals(1, retry.getIntExtra(CallActivity.EXTRA_ATTEMPT_NO, -1));
        assertEquals(15, retry.getLongExtra(CallActivity.EXTRA_DELAY, -1));

        // The retry rings and misses too. With no retries left, a second MISSED row is logged and
        // nothing new starts.
        CallActivity last = ring(retry);
        idle(Duration.ofSeconds(30));
        assertTrue(last.isFinishing());
        assertEquals(List.of(CallActivity.DIRECTION_MISSED, CallActivity.DIRECTION_MISSED), loggedDirections());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void delayPositionsGiveTheSecondsTheirLabelsName() {
        String[] labels = app.getResources().getStringArray(R.array.seconds_array);
        // Spinner position to delay in seconds: 0→5, 1→15, 2→30, 3→60, 4→120. Position 2 gives the
        // 30 that the first test expects.
        int[] seconds = {5, 15, 30, 60, 120};
        assertEquals(seconds.length, labels.length);
        for (int position = 0; position < seconds.length; position++) {
            Utils.setCallNowSeconds(app, position);
            // The label is the assertion message, so a failure names the spinner entry.
            assertEquals(labels[position], seconds[position], Utils.getCallNowDelay(app));
        }
    }
}
