/*
 * Checks the home screen under Robolectric. Launching without the draw-over-apps permission starts
 * the system settings request for it, and the history screen reached from home lists the calls
 * logged through CallActivity. Each call is logged by presetting the call-now name and number in
 * saved settings, opening a call screen, pressing a button or none, and then advancing the main
 * looper a minute before home is opened.
 */
package com.quavilio.callprank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavilio.callprank.services.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

public class HomeTest extends AppTestBase {

    @Test
    public void homeAsksForTheOverlayPermissionOnlyWhenItIsMissing() {
        // Denying the permission makes the launch start the settings request as the first started
        // intent.
        ShadowSettings.setCanDrawOverlays(false);
        AppStart.launch();
        Intent request = nextStarted();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.getAction());
        // The data is a package URI for the application id, which is not the Java package of these
        // classes.
        assertEquals("package:com.calrotec.prank.call.schedule", request.getDataString());

        home();
        // Going home again must start nothing further.
        assertNull(nextStarted());
    }

    /**
     * Logs one call whose name and number come from the saved call-now settings; a null button
     * leaves the call unanswered.
     */
    private void logCall(String name, String number, String button) {
        Utils.setCallNowName(app, name);
        Utils.setCallNowPhone(app, number);
        Activity call = Robolectric.buildActivity(CallActivity.class).setup().get();
        if (button != null) click(call, button);
        // Advancing a minute runs every task timed within it, so an unanswered call runs out and
        // each call is recorded before the next one starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
    }

    @Test
    public void historyListsTheLoggedCallsNewestFirst() {
        logCall("Ann", "111", "Answer");
        logCall("Dora", "222", "Decline");
        // No button is pressed, so this call must show as missed.
        logCall("Max", "333", null);
        Activity home = home();
        click(home, "History");
        Activity history = openStarted();
        assertEquals(CallHistoryActivity.class, history.getClass());
        // Runs pending main-thread work so the list is bound and laid out before its children are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = history.findViewById(R.id.recyclerView);
        assertEquals(3, list.getChildCount());
        // Rows come newest first, so the order is the reverse of logging: Max, Dora, Ann.
        String[][] rows = {{"Max", "333"}, {"Dora", "222"}, {"Ann", "111"}};
        // Icons pair with those rows: no button gives the missed icon, Decline gives the declined
        // one, and Answer gives the incoming one.
        int[] icons = {android.R.drawable.sym_call_missed, R.drawable.ic_declined, android.R.drawable.sym_call_incoming};
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.tvName)).getText().toString());
            assertEquals(rows[i][1], ((TextView) row.findViewById(R.id.tvNumber)).getText().toString());
            ImageView icon = row.findViewById(R.id.imageView);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void historyIsEmptyWithNoCallsLogged() {
        click(home(), "History");
        Activity history = openStarted();
        shadowOf(Looper.getMainLooper()).idle();
        // With nothing logged no row is laid out, so the adapter's count is checked rather than
        // the child count.
        assertEquals(0, ((RecyclerView) history.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }
}
