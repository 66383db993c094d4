/*
 * Menu screen with two choices, call now and schedule a call. Each button sends a code through
 * showInterstitialBeforeAction, and onActionAfterInterstitial opens the matching activity for it.
 */
package com.quavilio.callprank;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.phoneutils.admobsdk.NativeBaseActivity;

public class CallSettingsActivity extends NativeBaseActivity {

    private static final String TAG = "CallSettingsActivity";

    @Override
    protected int getInterstitialStringId() {
        return R.string.ad_interstitial_unit_id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_settings);

        initNativeTemplateAd();
    }

    @Override
    protected void onActionAfterInterstitial(int action_code) {
        // 100 opens CallNowActivity, 200 opens CallScheduleActivity, and any other code goes to
        // the base class.
        if (action_code == 100) {
            startActivity(new Intent(CallSettingsActivity.this, CallNowActivity.class));
        } else if (action_code == 200) {
            startActivity(new Intent(CallSettingsActivity.this, CallScheduleActivity.class));
        } else {
            super.onActionAfterInterstitial(action_code);
        }
    }

    /**
     * The View parameter is the form a layout's onClick attribute requires.
     */
    public void onCallNow(View view) {
        showInterstitialBeforeAction(100);
    }

    public void onSchedule(View view) {
        showInterstitialBeforeAction(200);
    }

}
