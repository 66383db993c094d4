/*
 * Drives the photo picker of the call forms end to end. The form's photo opens a screen of three
 * rows of bundled photos plus a gallery option, and the tests hand that screen's result back to
 * the form by hand. The chosen photo is saved for each form, call-now or schedule, as a type and a
 * value: a resource id as text for bundled photos, or a file path for gallery picks. It then
 * appears on the form, on the call screen and in the history row. Glide loads photos on its own
 * threads, so the helpers poll with real sleeps between looper idles.
 */
package com.quavilio.callprank;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calrotec.prank.call.schedule.provider.historytable.HistorytableCursor;
import com.calrotec.prank.call.schedule.provider.historytable.HistorytableSelection;
import com.quavilio.callprank.services.Utils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

public class PhotoTest extends AppTestBase {

    /**
     * The three photo rows on the sources screen, which every check treats alike.
     */
    private static final int[] ROWS = {R.id.recyclerViewGirls, R.id.recyclerViewBoys, R.id.recyclerViewCelebrity};

    @After
    public void tearDownGlide() {
        // Drops Glide's shared instance so the next test does not reuse its state.
        Glide.tearDown();
    }

    /**
     * Waits for Glide to put a loaded photo into the view.
     */
    private static boolean showsLoadedPhoto(ImageView view) throws InterruptedException {
        // Up to 100 rounds of a 20 ms real sleep plus 20 ms of looper time, about 2 s in all. The
        // sleep lets Glide's background decode finish, and the idle delivers the bitmap to the
        // view on the main thread.
        for (int i = 0; i < 100 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(20);
            idle(Duration.ofMillis(20));
        }
        // False only if no bitmap arrived in any round.
        return view.getDrawable() instanceof BitmapDrawable;
    }

    /**
     * Taps the form's photo and returns the photo sources screen, laid out once its photos have
     * loaded, as a user sees it.
     */
    private Activity tapPhoto(PhotoSelectionActivity form) throws InterruptedException {
        form.findViewById(R.id.ivPhoto).performClick();
        // The request is only peeked, not taken, so returnResult can still take it and answer it
        // later.
        Activity sources = AppStart.follow(shadowOf(form).peekNextStartedActivityForResult().intent);
        // Runs the new screen's pending tasks so its rows bind their photos.
        idle(Duration.ZERO);
        for (int row : ROWS) {
            RecyclerView photos = sources.findViewById(row);
            for (int i = 0; i < photos.getChildCount(); i++) {
                // Every laid-out photo must finish loading, or the test fails here.
                assertTrue(showsLoadedPhoto(photos.getChildAt(i).findViewById(R.id.ivPhoto)));
            }
        }
        // Runs the tasks queued as the loads finished, so callers read the screen after it has
        // settled.
        idle(Duration.ZERO);
        return sources;
    }

    private static void returnResult(PhotoSelectionActivity form, Activity sources) {
        // Takes the form's pending request and answers it with whatever result code and intent the
        // sources screen set, so it must run after that screen has set its result.
        ShadowActivity.IntentForResult request = shadowOf(form).getNextStartedActivityForResult();
        shadowOf(form).receiveResult(request.intent, shadowOf(sources).getResultCode(), shadowOf(sources).getResultIntent());
    }

    private CallActivity callFromForm(PhotoSelectionActivity form) throws Exception {
        ((EditText) form.findViewById(R.id.etName)).setText("Ann");
        ((EditText) form.findViewById(R.id.etNumber)).setText("111");
        click(form, "Call now");
        // Call now starts a service, and ring is given that service intent and returns the call
        // screen.
        return ring(shadowOf(app).getNextStartedService());
    }

    @Test
    public void bundledPhotoIsChosenShownAndUsedForTheCall() throws Exception {
        PhotoSelectionActivity form = openFromCallSettings("Call now");
        Activity sources = tapPhoto(form);
        // Every row is compared with the first: all must share one positive height.
        int height = ((RecyclerView) sources.findViewById(ROWS[0])).getHeight();
        assertTrue(height > 0);
        for (int row : ROWS) {
            RecyclerView photos = sources.findViewById(row);
            assertEquals(height, photos.getHeight());
            assertEquals(2, photos.getChildCount());
            // Each row lays out two photos, and the second ends within the row's width, so both
            // are shown in full.
            assertTrue(photos.getChildAt(1).getRight() <= photos.getWidth());
        }
        ((RecyclerView) sources.findViewById(R.id.recyclerViewCelebrity)).getChildAt(1).performClick();
        returnResult(form, sources);

        assertTrue(showsLoadedPhoto(form.findViewById(R.id.ivPhoto)));
        // A bundled photo is saved as the resource type, with its resource id written as text.
        assertEquals(PhotoSelectionActivity.PHOTO_TYPE_RESOURCE, Utils.getCallNowPhotoType(app));
        assertEquals(String.valueOf(R.drawable.celebrity_2), Utils.getCallNowPhoto(app));

        CallActivity call = callFromForm(form);
        assertTrue(showsLoadedPhoto(call.findViewById(R.id.ivPhoto)));
        click(call, "Decline");
        // Declining ends the call and writes a history row that keeps the same photo and type.
        try (HistorytableCursor row = new HistorytableSelection().query(app)) {
            row.moveToFirst();
            assertEquals(String.valueOf(R.drawable.celebrity_2), row.getPhoto());
            assertEquals(Integer.valueOf(PhotoSelectionActivity.PHOTO_TYPE_RESOURCE), row.getPhototype());
        }
    }

    @Test
    public void scheduleKeepsItsOwnPhotoAndBackingOutKeepsIt() throws Exception {
        PhotoSelectionActivity form = openFromCallSettings("Schedule");
        Activity sources = tapPhoto(form);
        ((RecyclerView) sources.findViewById(R.id.recyclerViewBoys)).getChildAt(0).performClick();
        returnResult(form, sources);
        assertEquals(PhotoSelectionActivity.PHOTO_TYPE_RESOURCE, Utils.getSchedulePhotoType(app));
        assertEquals(String.valueOf(R.drawable.boy_1), Utils.getSchedulePhoto(app));
        // The call-now photo type stays at -1, untouched by the schedule form's choice.
        assertEquals(-1, Utils.getCallNowPhotoType(app));

        sources = tapPhoto(form);
        // Backing out gives a cancelled result, which shows a toast and leaves the saved photo as
        // it was.
        sources.onBackPressed();
        returnResult(form, sources);
        assertEquals("Photo selection cancelled!", ShadowToast.getTextOfLatestToast());
        assertEquals(String.valueOf(R.drawable.boy_1), Utils.getSchedulePhoto(app));
    }

    @Test
    public void galleryPickIsCopiedToAFileThatTheCallShowsAndACancelledOneKeepsIt() throws Exception {
        // A real file in the app cache serves as the picked image; its bytes are those of a
        // bundled drawable, so it decodes.
        File picked = new File(app.getCacheDir(), "picked.png");
        try (InputStream png = app.getResources().openRawResource(R.drawable.celebrity_1)) {
            Files.copy(png, picked.toPath());
        }
        PhotoSelectionActivity form = openFromCallSettings("Call now");
        Activity sources = tapPhoto(form);
        click(sources, "Gallery");
        // Choosing Gallery closes the sources screen, and the form then starts its own content
        // pick, which is taken next.
        returnResult(form, sources);
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // Answers the pick with a file URI to the prepared image.
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(PhotoSelectionActivity.PHOTO_TYPE_GALLERY, Utils.getCallNowPhotoType(app));
        File copy = new File(Utils.getCallNowPhoto(app));
        // The saved path is a new file with the same bytes, not the picked one, so the form copies
        // the image rather than keeping its URI.
        assertNotEquals(picked, copy);
        assertArrayEquals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(copy.toPath()));
        assertTrue(showsLoadedPhoto(form.findViewById(R.id.ivPhoto)));

        sources = tapPhoto(form);
        click(sources, "Gallery");
        returnResult(form, sources);
        pick = shadowOf(form).getNextStartedActivityForResult();
        // A cancelled pick has no data intent; it shows a toast and keeps the earlier copy's path.
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Photo selection cancelled!", ShadowToast.getTextOfLatestToast());
        assertEquals(copy.getPath(), Utils.getCallNowPhoto(app));

        // The call-now call loads its photo from the saved copy.
        assertTrue(showsLoadedPhoto(callFromForm(form).findViewById(R.id.ivPhoto)));
    }
}
