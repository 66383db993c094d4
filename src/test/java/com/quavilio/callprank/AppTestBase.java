package com.quavilio.callprank;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.calrotec.prank.call.schedule.provider.HistoryDb;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Field;
import java.util.ArrayList;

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
     * Clicks the visible view showing this text, as a user would.
     */
    protected static void click(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.isShown() && ((TextView) view).getText().toString().equals(text)) {
                view.performClick();
                return;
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
}
