/*
 * Entry screen of the app. It sets up the native ad and the cross-promotion loader, lowers the
 * interstitial counter, and asks for overlay permission if it is missing. Its two buttons lead,
 * through the interstitial step, to the call settings or the call history.
 */
package com.quavilio.callprank;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.phoneutils.admobsdk.NativeBaseActivity;

public class HomeActivity extends NativeBaseActivity {

    private static final String TAG = "HomeActivity";

    @Override
    protected int getInterstitialStringId() {
        return R.string.ad_interstitial_unit_id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        initNativeTemplateAd();
        loadAds();
        decreaseInterstitialAdCounter();
        requestPermissions();
    }

    /**
     * Any exception from the loader is printed and swallowed, so the home screen still opens.
     */
    private void loadAds() {
        try {
            setShowCrossAds(true);
            startLoader(getResources().getString(R.string.cross_url), "main");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestPermissions() {
        // The permission request runs only when drawing over other apps is not yet allowed.
        if (!SystemAlertWindowPermissionActivity.canDrawOverlay(this)) {
            SystemAlertWindowPermissionActivity.requestPermission(this);
        }
    }

    @Override
    protected void onActionAfterInterstitial(int action_code) {
        if (action_code == 100) {
            startActivity(new Intent(HomeActivity.this, CallSettingsActivity.class));
        } else if (action_code == 200) {
            startActivity(new Intent(HomeActivity.this, CallHistoryActivity.class));
        } else {
            super.onActionAfterInterstitial(action_code);
        }
    }

    /**
     * This is a click handler that takes a View. It is an overload, not the lifecycle onStart.
     */
    public void onStart(View view) {
        showInterstitialBeforeAction(100, 3);
    }

    public void onHistory(View view) {
        showInterstitialBeforeAction(200, 3);
    }

}
