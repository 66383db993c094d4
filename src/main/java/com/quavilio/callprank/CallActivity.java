/*
 * Shows a simulated incoming-call screen whose caller name, number, photo, ringtone and vibration
 * come from the Utils settings for the source given in the intent extras (call-now or schedule).
 * The outcome is written to the history table with the call's start time: answered, declined, or
 * missed after 30 seconds with no action. The single runnable field first holds the missed-call
 * timeout and, once answered, the one-second duration ticker, so each path removes it from the
 * view it was posted on. A declined or missed call may re-arm itself through
 * PrankForegroundService until its attempt count is used up, and a pending daily schedule is
 * re-armed after a call-now ends.
 */
package com.quavilio.callprank;

import android.app.AlarmManager;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quavilio.callprank.services.PrankForegroundService;
import com.quavilio.callprank.services.Utils;
import com.bumptech.glide.Glide;
import com.phoneutils.crosspromotion.BaseActivity;
import com.calrotec.prank.call.schedule.provider.historytable.HistorytableContentValues;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.Calendar;

public class CallActivity extends BaseActivity {
    private static final String TAG = "CallActivity";
    public static final String EXTRA_CALL_SOURCE = "extra_call_source";
    public static final String EXTRA_ATTEMPT_NO = "extra_attempt_no";
    public static final String EXTRA_DELAY = "extra_delay";
    public static final int CALL_SOURCE_CALL_NOW = 440;
    public static final int CALL_SOURCE_SCHEDULE = 441;
    public static final String SOURCE_CALL_NOW = "Call_Now";
    public static final String SOURCE_CALL_SCHEDULE = "Call_Schedule";
    public static final int DIRECTION_ANSWERED = 1;
    public static final int DIRECTION_DECLINED = 2;
    public static final int DIRECTION_MISSED = 3;

    private TextView tvTopTitle,tvName,tvNumber;
    private CircleImageView imageView;
    private LinearLayout layoutEndCall,layoutAnswerDecline;

    /**
     * Stays call-now when the extra is missing, so Utils' call-now settings are used.
     */
    private int callSource = CALL_SOURCE_CALL_NOW;
    private Ringtone ringtone;
    private Vibrator vibrator;
    private Runnable runnable;
    /**
     * How many retries preceded this call; 0 for the first showing.
     */
    private int attemptNo = 0;
    /**
     * Start time of the ring, used as the date of the history row whatever the outcome.
     */
    private long time;
    /**
     * Seconds since the call was answered, advanced by the timer runnable.
     */
    private int duration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call);
        Log.e(TAG,"Prank call in progress");
        if (getIntent() != null && getIntent().hasExtra(EXTRA_CALL_SOURCE))
            callSource = getIntent().getIntExtra(EXTRA_CALL_SOURCE, CALL_SOURCE_CALL_NOW);
        else
            Log.e(TAG,"EXTRA_CALL_SOURCE not found");

        if (getIntent() != null && getIntent().hasExtra(EXTRA_ATTEMPT_NO))
            attemptNo = getIntent().getIntExtra(EXTRA_ATTEMPT_NO,0);
        else
            Log.e(TAG,"EXTRA_ATTEMPT_NO not found");

        Log.e(TAG,"Attempt No: "+attemptNo);
        time = System.currentTimeMillis();
        tvName = findViewById(R.id.tvName);
        tvNumber = findViewById(R.id.tvNumber);
        tvTopTitle = findViewById(R.id.tvTopTitle);
        imageView = findViewById(R.id.ivPhoto);
        layoutAnswerDecline = findViewById(R.id.callAnswerDeclineButtons);
        layoutEndCall = findViewById(R.id.callEndButton);

        if (callSource == CALL_SOURCE_SCHEDULE) {
            // A photo type other than gallery or resource leaves the layout's own image in place.
            // The resource branch needs a numeric string, since Integer.parseInt throws on
            // anything else.
            if (Utils.getSchedulePhotoType(this) == PhotoSelectionActivity.PHOTO_TYPE_GALLERY)
                Glide.with(this).load(new File(Utils.getSchedulePhoto(this))).into(imageView);
            else if (Utils.getSchedulePhotoType(this) == PhotoSelectionActivity.PHOTO_TYPE_RESOURCE)
                Glide.with(this).load(Integer.parseInt(Utils.getSchedulePhoto(this))).into(imageView);
            tvName.setText(Utils.getScheduleName(this));
            tvNumber.setText(Utils.getSchedulePhone(this));

            if (Utils.getScheduleRingtone(this))
                playRingtone();
            if (Utils.getScheduleVibrate(this))
                startVibration();
        } else {
            if (Utils.getCallNowPhotoType(this) == PhotoSelectionActivity.PHOTO_TYPE_GALLERY)
                Glide.with(this).load(new File(Utils.getCallNowPhoto(this))).into(imageView);
            else if (Utils.getCallNowPhotoType(this) == PhotoSelectionActivity.PHOTO_TYPE_RESOURCE)
                Glide.with(this).load(Integer.parseInt(Utils.getCallNowPhoto(this))).into(imageView);
            tvName.setText(Utils.getCallNowName(this));
            tvNumber.setText(Utils.getCallNowPhone(this));

            if (Utils.getCallNowRingtone(this))
                playRingtone();
            if (Utils.getCallNowVibrate(this))
                startVibration();
        }

        // Unanswered call is logged as missed after 30 seconds
        runnable = new Runnable() {
            @Override
            public void run() {
                insertCallLog(DIRECTION_MISSED);
                onCallEndCleanUp();
            }
        };
        // Posted on layoutEndCall, and onAnswer and onDecline remove it from that same view before
        // it can fire.
        layoutEndCall.postDelayed(runnable, 30 * 1000);
    }

    /**
     * Sound and vibration stop before any reschedule or finish, so nothing keeps ringing once the
     * activity is gone.
     */
    private void onCallEndCleanUp() {
        pauseRingtone();
        stopVibration();
        rescheduleIfAttemptRemaining();
        finish();
    }

    @Override
    public void onAttachedToWindow() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }

    @Override
    public void onBackPressed() {
        //do nothing
    }

    /**
     * Name, number and photo are read again from the settings of this call's source, so the row
     * matches what the screen showed.
     */
    private void insertCallLog(int direction){
        HistorytableContentValues values = new HistorytableContentValues();
        values.putDate(time);
        values.putDirection(direction);
        if (callSource == CALL_SOURCE_CALL_NOW) {
            values.putName(Utils.getCallNowName(this));
            values.putNumber(Utils.getCallNowPhone(this));
            values.putPhoto(Utils.getCallNowPhoto(this));
            values.putPhototype(Utils.getCallNowPhotoType(this));
        } else {
            values.putName(Utils.getScheduleName(this));
            values.putNumber(Utils.getSchedulePhone(this));
            values.putPhoto(Utils.getSchedulePhoto(this));
            values.putPhototype(Utils.getSchedulePhotoType(this));
        }
        values.insert(this);
    }

    private void startVibration() {
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // The first value is a 0 ms delay, then on/off pairs: on 1000, off 1000, on 1000, off
        // 1000, on 1500, off 1000, on 1000, off 1500. That is a 9000 ms cycle, and repeat index 0
        // loops it until cancel().
        long[] pattern = {0, 1000, 1000, 1000, 1000, 1500, 1000, 1000, 1500};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            vibrator.vibrate(VibrationEffect.createWaveform(pattern,0));
        else
            vibrator.vibrate(pattern,0);
    }

    private void stopVibration() {
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    private void playRingtone() {
        // Uses the device default ringtone. If getRingtone returns null, the call stays silent.
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        ringtone = RingtoneManager.getRingtone(this, uri);
        if (ringtone != null)
            ringtone.play();
    }

    private void pauseRingtone() {
        if (ringtone != null) {
            ringtone.stop();
        }
    }
    //region timeStamp

    private String getDuration() {
        // Example: duration 125 gives minutes 2 and seconds 5. The hours part is always "00",
        // since the timer stops at 300 seconds.
        int minutes = duration / 60;
        int seconds = duration % 60;
        return "00:" + Utils.twoDigits(minutes) + ":" + Utils.twoDigits(seconds);
    }

    private void startTimer() {
        // Replaces the missed-call runnable, which onAnswer must already have removed or it could
        // no longer be cancelled.
        runnable = new Runnable() {
            @Override
            public void run() {
                duration++;
                tvTopTitle.setText(getDuration());
                // Reposts every second until duration reaches 300 (5 minutes), then ends the call
                // as if the user pressed end.
                if (duration < 60 * 5)
                    tvTopTitle.postDelayed(runnable, 1000);
                else
                    onEndCall(null);
            }
        };
        tvTopTitle.setText(getDuration());
        tvTopTitle.postDelayed(runnable, 1000);
    }

    //endregion

    //region Answer, Decline, End Call

    public void onAnswer(View view) {
        // Clearing the schedule flag here means the later onEndCall check does not re-arm an
        // answered scheduled call.
        if (callSource == CALL_SOURCE_SCHEDULE)
            Utils.setScheduleStatus(this, false);
        // Must come before startTimer, which reassigns runnable; otherwise the 30-second missed
        // callback would still fire during the answered call.
        layoutEndCall.removeCallbacks(runnable);
        insertCallLog(DIRECTION_ANSWERED);
        pauseRingtone();
        stopVibration();
        startTimer();
        layoutEndCall.setVisibility(View.VISIBLE);
        layoutAnswerDecline.setVisibility(View.GONE);
    }

    public void onDecline(View view) {
        layoutEndCall.removeCallbacks(runnable);
        insertCallLog(DIRECTION_DECLINED);
        onCallEndCleanUp();
    }

    /**
     * The view can be null when the 5-minute timer calls this. The ticker was posted on
     * tvTopTitle, so it is removed from there.
     */
    public void onEndCall(View view) {
        tvTopTitle.removeCallbacks(runnable);
        // An answered call never retries. Only a still-active daily schedule is re-armed, with the
        // delay to its next occurrence and attempt 0.
        if (Utils.getScheduleStatus(this))
            makeCallSchedule(CALL_SOURCE_SCHEDULE, getScheduleDelay(), 0);
        finish();
    }

//endregion

    //region Reschedule
    private void rescheduleIfAttemptRemaining(){
        // The stored attempts value is compared with the retry index. Example: attempts 2 gives
        // attempt 0 → retry 1, 1 → retry 2, 2 → stop, so the call rings at most three times.
        if (( callSource == CALL_SOURCE_CALL_NOW && attemptNo < Utils.getCallNowAttempts(this))
                || ( callSource == CALL_SOURCE_SCHEDULE && attemptNo < Utils.getScheduleAttempts(this)))
        {
            // Retries reuse the same source and pass 15 through the same delay extra that
            // getScheduleDelay fills in seconds.
            makeCallSchedule(callSource, 15, attemptNo + 1);
            Log.e(TAG,"Re-scheduled call..");
        } else {
            // An exhausted scheduled call switches the schedule off. An exhausted call-now instead
            // re-arms a schedule that is still enabled.
            if(callSource == CALL_SOURCE_SCHEDULE ){
                Utils.setScheduleStatus(this, false);
            } else {
                Log.e(TAG,"No Need of re-schedule"+attemptNo+","+Utils.getCallNowAttempts(this));
                if (Utils.getScheduleStatus(this))
                    makeCallSchedule(CALL_SOURCE_SCHEDULE, getScheduleDelay(), 0);
            }

        }
    }

    private long getScheduleDelay() {
        // The target keeps today's date and the current milliseconds, with only hour, minute and
        // second replaced from the stored schedule time.
        Calendar calNow = Calendar.getInstance();
        Calendar calSchedule = Calendar.getInstance();
        calSchedule.set(Calendar.HOUR_OF_DAY, Utils.getScheduleHour(this));
        calSchedule.set(Calendar.MINUTE, Utils.getScheduleMinutes(this));
        calSchedule.set(Calendar.SECOND, 0);
        long diff = calSchedule.getTimeInMillis() - calNow.getTimeInMillis();
        // A time already passed, or exactly now, moves to tomorrow. Example: now 22:30, schedule
        // 07:00 gives a negative diff, plus 24 h, so 8.5 h = 30600 s.
        if (diff <= 0) {
            diff += AlarmManager.INTERVAL_DAY;
        }
        return diff / 1000;
    }

    /**
     * The extras use the same keys CallActivity reads, so the service can pass source and attempt
     * number back into the next call screen.
     */
    private void makeCallSchedule(int call_source, long delay, int attemptNo) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_CALL_SOURCE, call_source);
        bundle.putInt(EXTRA_ATTEMPT_NO, attemptNo);
        bundle.putLong(EXTRA_DELAY, delay);

        Intent intent = new Intent(this, PrankForegroundService.class);
        intent.setAction(PrankForegroundService.ACTION_SCHEDULE);
        intent.putExtras(bundle);
        // On Android O and later, the service started this way must itself call startForeground
        // soon after it starts.
        ContextCompat.startForegroundService(this, intent);
    }

//endregion
}
