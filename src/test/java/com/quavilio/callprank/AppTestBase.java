package com.quavilio.callprank;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.calrotec.prank.call.schedule.provider.HistoryDb;
import com.calrotec.prank.call.schedule.provider.historytable.HistorytableCursor;
import com.calrotec.prank.call.schedule.provider.historytable.HistorytableSelection;
import com.quavilio.callprank.services.CallWorker;
import com.quavilio.callprank.services.PrankForegroundService;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Gives each test a fresh history database and a synchronous test WorkManager: the app's
 * singletons would otherwise outlive the test's application.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;

    @Before
    public void freshApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Field db = HistoryDb.class.getDeclaredField("sInstance");
        db.setAccessible(true);
        db.set(null, null);
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
    }

    /**
     * Starts the app from its launcher with the overlay permission granted; returns Home.
     */
    protected static Activity home() {
        ShadowSettings.setCanDrawOverlays(true);
        return AppStart.launch();
    }

    /**
     * Opens the activity that the app started last, and those it starts in turn.
     */
    protected Activity openStarted() {
        return AppStart.follow(nextStarted());
    }

    /**
     * From the app's start, opens Home, Start and then the Call settings choice with this label.
     */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T openFromCallSettings(String button) {
        click(home(), "Start");
        click(openStarted(), button);
        return (T) openStarted();
    }

    /**
     * Clicks the visible view showing this text, as a user would; returns it.
     */
    protected static View click(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.isShown() && ((TextView) view).getText().toString().equals(text)) {
                view.performClick();
                return view;
            }
        }
        throw new AssertionError("No visible \"" + text + "\" on " + activity.getClass().getSimpleName());
    }

    /**
     * The next intent the app started, taken off the queue.
     */
    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    protected static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /**
     * Starts the service with this intent, meets the delay of the CallWorker it enqueued, hands the
     * worker's CANCEL to the service and opens the call screen the worker started.
     */
    protected CallActivity ring(Intent serviceIntent) throws Exception {
        ServiceController<PrankForegroundService> service =
                Robolectric.buildService(PrankForegroundService.class, serviceIntent).create().startCommand(0, 1);
        for (WorkInfo work : WorkManager.getInstance(app).getWorkInfosByTag(CallWorker.class.getName()).get()) {
            if (work.getState() == WorkInfo.State.ENQUEUED) {
                WorkManagerTestInitHelper.getTestDriver(app).setInitialDelayMet(work.getId());
            }
        }
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        return (CallActivity) openStarted();
    }

    protected List<Integer> loggedDirections() {
        List<Integer> directions = new ArrayList<>();
        try (HistorytableCursor cursor = new HistorytableSelection().orderById().query(app)) {
            while (cursor.moveToNext()) directions.add(cursor.getDirection());
        }
        return directions;
    }
}
