/*
 * Edits the call-now settings (photo, name, number, delay choice, attempt count, ringtone and
 * vibrate toggles) and stores each change in Utils. Launching validates name and number, saves
 * them, and after an interstitial with action code 100 asks PrankForegroundService to schedule
 * CallActivity as attempt 0. Tapping the photo goes through action code 200 to the image picker of
 * PhotoSelectionActivity. The chosen image comes back through one of the onImageAvailable
 * overloads, which store its type and value for the call screen and history to read.
 */
package com.quavilio.callprank;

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

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.quavilio.callprank.services.PrankForegroundService;
import com.quavilio.callprank.services.Utils;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

/**
 * One listener serves both spinners and tells them apart by identity.
 */
public class CallNowActivity extends PhotoSelectionActivity implements AdapterView.OnItemSelectedListener {

private EditText etName,etNumber;
private SwitchCompat switchVibrate, switchRingtone;
private CircleImageView imageView;
private Spinner spinnerSeconds, spinnerAttempt;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_now);
        initAdapterBanner();
        spinnerSeconds = findViewById(R.id.spinner1);
        spinnerAttempt = findViewById(R.id.spinner2);
        switchVibrate = findViewById(R.id.switchVibrate);
        switchRingtone = findViewById(R.id.switchRingtone);
        imageView = findViewById(R.id.ivPhoto);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Action code 200 comes back through onActionAfterInterstitial to open the image
                // sources.
                showInterstitialBeforeAction(200,3);
            }
        });

        // Toggles are saved at once, not on launch, so CallActivity reads the latest state.
        switchRingtone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Utils.setCallNowRingtone(CallNowActivity.this,isChecked);
            }
        });
        switchVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Utils.setCallNowVibrate(CallNowActivity.this,isChecked);
            }
        });

        etName = findViewById(R.id.etName);
        etNumber = findViewById(R.id.etNumber);
        etNumber.addTextChangedListener(new PhoneNumberFormattingTextWatcher());

        ArrayAdapter<String> secondsAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.seconds_array));

        secondsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerSeconds.setAdapter(secondsAdapter);
        spinnerSeconds.setOnItemSelectedListener(this);

        ArrayAdapter<String> attemptAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.attempt_array));
        attemptAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerAttempt.setAdapter(attemptAdapter);
        spinnerAttempt.setOnItemSelectedListener(this);

        // Runs after the listeners are set, so restoring switches and spinners writes the same
        // values back to Utils.
        loadData();
    }

    private void loadData(){
        if (Utils.getCallNowPhotoType(this) == PHOTO_TYPE_GALLERY)
        Glide.with(this).load(new File(Utils.getCallNowPhoto(this))).into(imageView);
        else if (Utils.getCallNowPhotoType(this) == PHOTO_TYPE_RESOURCE)
        Glide.with(this).load(Integer.parseInt(Utils.getCallNowPhoto(this))).into(imageView);
        etName.setText(Utils.getCallNowName(this));
        etNumber.setText(Utils.getCallNowPhone(this));
        // Spinner positions, not their labels, are stored. The attempt position is used directly
        // as the retry count in CallActivity.
        spinnerSeconds.setSelection(Utils.getCallNowSeconds(this));
        spinnerAttempt.setSelection(Utils.getCallNowAttempts(this));
        switchRingtone.setChecked(Utils.getCallNowRingtone(this));
        switchVibrate.setChecked(Utils.getCallNowVibrate(this));
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Any parent other than spinnerSeconds is taken to be spinnerAttempt.
        if (parent == spinnerSeconds)
            Utils.setCallNowSeconds(this,position);
        else
            Utils.setCallNowAttempt(this,position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // With nothing selected, the delay falls back to position 1 and attempts to 0.
        if (parent == spinnerSeconds)
            Utils.setCallNowSeconds(this,1);
        else
            Utils.setCallNowAttempt(this,0);
    }

    public void onCallNow(View view){
        String name = etName.getText().toString();
        String phone = etNumber.getText().toString();

        // TextUtils.isEmpty only checks for null or zero length, so a whitespace-only name or
        // number passes.
        if (TextUtils.isEmpty(name)) {
            etName.setError("Name Can not be Empty!");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            etNumber.setError("Number Can not be Empty!");
            return;
        }

        // Saved before the interstitial so the scheduled call shows these values even if the ad is
        // shown.
        Utils.setCallNowName(this,name);
        Utils.setCallNowPhone(this,phone);
        showInterstitialBeforeAction(100,3);
    }

    @Override
    protected void onActionAfterInterstitial(int action_code) {
        if(action_code == 100) {
            Bundle bundle = new Bundle();
            bundle.putInt(CallActivity.EXTRA_CALL_SOURCE,CallActivity.CALL_SOURCE_CALL_NOW);
            // Starting at attempt 0 gives the full number of retries from the attempt spinner.
            bundle.putInt(CallActivity.EXTRA_ATTEMPT_NO,0);
            bundle.putLong(CallActivity.EXTRA_DELAY,Utils.getCallNowDelay(this));

            Intent intent = new Intent(this, PrankForegroundService.class);
            intent.setAction(PrankForegroundService.ACTION_SCHEDULE);
            intent.putExtras(bundle);
            ContextCompat.startForegroundService(this, intent);
            // Closes every activity of this task so the fake call arrives with the app closed.
            finishAffinity();
        }
        else if (action_code == 200) {
            getImageFromSources();
        }
        else {
            // Other action codes are handled by the base activity.
            super.onActionAfterInterstitial(action_code);
        }
    }

    @Override
    protected void onImageAvailable(int resourceId) {
        // The drawable id is stored as a decimal string, which the call screen and history parse
        // back with Integer.parseInt.
        Glide.with(this).load(resourceId).into(imageView);
        Utils.setCallNowPhotoType(this,PHOTO_TYPE_RESOURCE);
        Utils.setCallNowPhoto(this,String.valueOf(resourceId));
        showInterstitial();
    }

    @Override
    protected void onImageAvailable(File imageFile) {
        // The absolute path is stored so later loads can rebuild the File from the string.
        Glide.with(this).load(imageFile).into(imageView);
        Utils.setCallNowPhotoType(this,PHOTO_TYPE_GALLERY);
        Utils.setCallNowPhoto(this,imageFile.getAbsolutePath());
        showInterstitial();
    }

    @Override
    protected void onFailedToSelectImage(String error) {
        showToast(error);
        increaseActionCountWithoutInterstitialAd();
    }

    @Override
    protected int getInterstitialStringId() {
        // Tells the base class which ad unit string resource to use for this screen's
        // interstitials.
        return R.string.ad_interstitial_call_unit_id;
    }
}
