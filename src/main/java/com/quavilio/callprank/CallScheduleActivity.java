/*
 * Edits and arms one scheduled prank call. The caller name, number, photo, time, attempt choice
 * and the ringtone, vibrate and status switches are read from and written back to Utils storage,
 * so the screen keeps no state besides its views. Taps on the photo, the time and the schedule
 * button call showInterstitialBeforeAction with codes 200, 300 and 100, and the real work runs
 * when that code reaches onActionAfterInterstitial. Scheduling turns the stored hour and minute
 * into a delay in seconds and hands it to PrankForegroundService, while switching Status off
 * cancels tagged WorkManager work and sends the service its cancel action.
 */
package com.quavilio.callprank;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.work.WorkManager;

import com.quavilio.callprank.services.PrankForegroundService;
import com.quavilio.callprank.services.Utils;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.Calendar;

/**
 * The photo callbacks below come from PhotoSelectionActivity, and the activity itself listens to
 * the attempt spinner.
 */
public class CallScheduleActivity extends PhotoSelectionActivity implements AdapterView.OnItemSelectedListener {
    private TextView tvTime;
    private CircleImageView imageView;
    private EditText etName, etNumber;
    private SwitchCompat switchVibrate, switchRingtone, switchStatus;
    private Spinner spinnerAttempt;

    @Override
    protected int getInterstitialStringId() {
        return R.string.ad_interstitial_call_unit_id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_schedule);

        initAdapterBanner();

        tvTime = findViewById(R.id.tvTime);
        switchVibrate = findViewById(R.id.switchVibrate);
        switchRingtone = findViewById(R.id.switchRingtone);
        switchStatus = findViewById(R.id.switchStatus);

        imageView = findViewById(R.id.ivPhoto);
        spinnerAttempt = findViewById(R.id.spinner2);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 200 opens the photo source picker once it returns in
                // onActionAfterInterstitial.
                showInterstitialBeforeAction(200, 3);
            }
        });
        switchStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Utils.setScheduleStatus(CallScheduleActivity.this, isChecked);

                // Switching off clears WorkManager work tagged with
                // CallActivity.SOURCE_CALL_SCHEDULE and also tells the service to cancel. The
                // toast hedges because neither step reports whether anything was pending.
                if (!isChecked) {
                    WorkManager.getInstance(CallScheduleActivity.this)
                            .cancelAllWorkByTag(CallActivity.SOURCE_CALL_SCHEDULE);

                    Intent intent = new Intent(getApplicationContext(), PrankForegroundService.class);
                    intent.setAction(PrankForegroundService.ACTION_CANCEL_FOREGROUND);
                    getApplicationContext().startService(intent);

                    showToast("Scheduled Call has been cancelled (if there were any)!");
                }
            }
        });

        switchRingtone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Utils.setScheduleRingtone(CallScheduleActivity.this, isChecked);
            }
        });

        switchVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Utils.setScheduleVibrate(CallScheduleActivity.this, isChecked);
            }
        });

        tvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 300 opens the time picker in onActionAfterInterstitial.
                showInterstitialBeforeAction(300, 3);
            }
        });

        etName = findViewById(R.id.etName);
        etNumber = findViewById(R.id.etNumber);
        // The watcher reformats the number as it is typed, so the stored phone text includes any
        // separators it adds.
        etNumber.addTextChangedListener(new PhoneNumberFormattingTextWatcher());

        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item,
                getResources().getStringArray(R.array.attempt_array));

        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        spinnerAttempt.setAdapter(adapter);
        spinnerAttempt.setOnItemSelectedListener(this);
        // This runs after every listener is attached. A restored value that changes a switch or
        // the spinner fires its listener, which only writes the same stored value back.
        loadData();
    }

    private void loadData() {
        // The photo type decides how the stored value is read. A gallery photo is an absolute file
        // path, and a bundled one is its resource id as decimal text, turned back into an int by
        // parseInt. Any other type leaves the layout's own image.
        if (Utils.getSchedulePhotoType(this) == PhotoSelectionActivity.PHOTO_TYPE_GALLERY) {
            Glide
                    .with(this)
                    .load(new File(Utils.getSchedulePhoto(this)))
                    .into(imageView);
        } else if (Utils.getSchedulePhotoType(this) == PhotoSelectionActivity.PHOTO_TYPE_RESOURCE) {
            Glide
                    .with(this)
                    .load(Integer.parseInt(Utils.getSchedulePhoto(this)))
                    .into(imageView);
        }

        etName.setText(Utils.getScheduleName(this));
        etNumber.setText(Utils.getSchedulePhone(this));
        // The stored value is used as a position in attempt_array, the same form onItemSelected
        // saves.
        spinnerAttempt.setSelection(Utils.getScheduleAttempts(this));
        switchRingtone.setChecked(Utils.getScheduleRingtone(this));
        switchVibrate.setChecked(Utils.getScheduleVibrate(this));
        switchStatus.setChecked(Utils.getScheduleStatus(this));
        tvTime.setText(Utils.getScheduleTime(this));
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The list position is stored, not the item's text.
        Utils.setScheduleAttempt(this, position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        // With nothing selected, the first entry's position is stored.
        Utils.setScheduleAttempt(this, 0);
    }

    public void onSchedule(View view) {
        String name = etName.getText().toString();
        String number = etNumber.getText().toString();

        // An empty field gets an inline error and scheduling stops before anything is saved.
        if (TextUtils.isEmpty(name)) {
            etName.setError("Name Can not be Empty!");
            return;
        }
        if (TextUtils.isEmpty(number)) {
            etNumber.setError("Number Can not be Empty!");
            return;
        }

        // Name and number are saved before the Status check, so they persist even when scheduling
        // is refused.
        Utils.setScheduleName(this, name);
        Utils.setSchedulePhone(this, number);

        if (!Utils.getScheduleStatus(this)) {
            showToast("Kindly enable 'Status' to schedule the Prank call.");
            return;
        }

        // Code 100 does the actual scheduling in onActionAfterInterstitial.
        showInterstitialBeforeAction(100, 3);
    }

    // Seconds until the next occurrence of the picked time (tomorrow if already passed today)
    private long getDelay() {
        Calendar currentTime = Calendar.getInstance();
        Calendar pickedTime = Calendar.getInstance();
        pickedTime.set(Calendar.HOUR_OF_DAY, Utils.getScheduleHour(this));
        pickedTime.set(Calendar.MINUTE, Utils.getScheduleMinutes(this));
        // Seconds are zeroed but milliseconds are not. Picking the current minute therefore gives
        // a time slightly in the past, which rolls to tomorrow.
        pickedTime.set(Calendar.SECOND, 0);

        long delay = pickedTime.getTimeInMillis() - currentTime.getTimeInMillis();
        // At 22:30 with 07:00 picked, the delay is -15.5 h. Adding INTERVAL_DAY gives 8.5 h,
        // returned as 30600 seconds. The result is never above 86400 seconds.
        if (delay <= 0) {
            delay = delay + AlarmManager.INTERVAL_DAY;
        }
        return delay / 1000;
    }

    private static String remainingTimeInString(int second) {
        // For 30600 s: 510 minutes, 8 hours, then 510 - 480 = 30, giving "8 Hours 30 Minutes ".
        // Leftover seconds are dropped, and hours stay at most 24 because of getDelay's bound.
        int minutes = second / 60;
        int hours = minutes / 60;
        minutes = minutes - (hours * 60);
        return hours + " Hours " + minutes + " Minutes ";
    }

    @Override
    protected void onActionAfterInterstitial(int action_code) {
        if (action_code == 100) {
            long delay = getDelay();

            Bundle bundle = new Bundle();
            // The service receives the schedule source, attempt number 0 and the delay in seconds.
            bundle.putInt(CallActivity.EXTRA_CALL_SOURCE, CallActivity.CALL_SOURCE_SCHEDULE);
            bundle.putInt(CallActivity.EXTRA_ATTEMPT_NO, 0);
            bundle.putLong(CallActivity.EXTRA_DELAY, delay);

            Intent intent = new Intent(CallScheduleActivity.this, PrankForegroundService.class);
            intent.setAction(PrankForegroundService.ACTION_SCHEDULE);
            intent.putExtras(bundle);
            // ContextCompat uses startForegroundService on Android 8.0 and later and plain
            // startService before that.
            ContextCompat.startForegroundService(CallScheduleActivity.this, intent);

            // The int cast keeps the value because the delay is at most 86400 seconds.
            showToast("Call has been scheduled : " + remainingTimeInString((int) delay));
            finish();
        } else if (action_code == 200) {
            getImageFromSources();
        } else if (action_code == 300) {
            pickTime();
        } else {
            // Unknown codes fall through to the base activity.
            super.onActionAfterInterstitial(action_code);
        }
    }

    private void pickTime() {
        // The 24-hour dialog starts at the stored time. The time is stored and the label refreshed
        // only when the user confirms.
        new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                Utils.setScheduleHour(CallScheduleActivity.this, hourOfDay);
                Utils.setScheduleMinute(CallScheduleActivity.this, minute);
                tvTime.setText(Utils.getScheduleTime(CallScheduleActivity.this));
            }
        }, Utils.getScheduleHour(this), Utils.getScheduleMinutes(this), true).show();
        // The count is raised when the dialog opens, whether or not a time is set.
        increaseActionCountWithoutInterstitialAd();
    }

    @Override
    protected void onImageAvailable(int resourceId) {
        Glide
                .with(this)
                .load(resourceId)
                .into(imageView);
        Utils.setSchedulePhotoType(this, PhotoSelectionActivity.PHOTO_TYPE_RESOURCE);
        // The id is stored as text so loadData can parse it back.
        Utils.setSchedulePhoto(this, String.valueOf(resourceId));
        increaseActionCountWithoutInterstitialAd();
    }

    @Override
    protected void onImageAvailable(File file) {
        Glide
                .with(this)
                .load(file)
                .into(imageView);
        Utils.setSchedulePhotoType(this, PhotoSelectionActivity.PHOTO_TYPE_GALLERY);
        // The copied file is kept by absolute path, and loadData reloads from that path.
        Utils.setSchedulePhoto(this, file.getAbsolutePath());
        increaseActionCountWithoutInterstitialAd();
    }

    @Override
    protected void onFailedToSelectImage(String error) {
        showToast(error);
        // Failures count as an action too.
        increaseActionCountWithoutInterstitialAd();
    }

}
