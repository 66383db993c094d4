/*
 * Runs when the delayed request queued by PrankForegroundService fires. It first sends that
 * service the cancel action, which removes the foreground notification and stops the service. It
 * then opens CallActivity, passing on the call source and attempt number taken from the work
 * input. It always reports success, so WorkManager never retries a run.
 */
package com.quavilio.callprank.services;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.quavilio.callprank.CallActivity;

public class CallWorker extends Worker {
    private static final String TAG = "CallWorker";

    public CallWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        Log.e(TAG, "In Call Worker doWork @@@@@@@@@@@@@@@@@@@@");
        try {
            // Stop the service
            Intent cancelIntent = new Intent(getApplicationContext(), PrankForegroundService.class);
            cancelIntent.setAction(PrankForegroundService.ACTION_CANCEL_FOREGROUND);
            // If the service cannot be started, the exception is only printed and the call screen
            // still opens.
            getApplicationContext().startService(cancelIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Show call activity
        Intent intent = new Intent(getApplicationContext(), CallActivity.class);
        // NEW_TASK is needed to start an activity from the application context. SINGLE_TOP reuses
        // a CallActivity that is already at the top.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // The call-now source is the default, matching PrankForegroundService.getCallSource. Any
        // other value counts as scheduled.
        intent.putExtra(CallActivity.EXTRA_CALL_SOURCE,
                getInputData().getInt(CallActivity.EXTRA_CALL_SOURCE, CallActivity.CALL_SOURCE_CALL_NOW));
        // A request without an attempt number is forwarded as attempt 0.
        intent.putExtra(CallActivity.EXTRA_ATTEMPT_NO, getInputData().getInt(CallActivity.EXTRA_ATTEMPT_NO, 0));
        getApplicationContext().startActivity(intent);
        return ListenableWorker.Result.success();
    }

}
