package com.phoneutils.admobsdk;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for the ad SDK's base activity, which no registry serves: it shows no ad, so every
 * action waiting for an interstitial runs at once.
 */
public class AppBaseActivity extends AppCompatActivity {

    protected int getInterstitialStringId() {
        return 0;
    }

    protected void showInterstitialBeforeAction(int actionCode, int actionsBetweenAds) {
        onActionAfterInterstitial(actionCode);
    }

    protected void onActionAfterInterstitial(int actionCode) {
    }

    protected void showInterstitial() {
    }

    protected void initAdapterBanner() {
    }

    protected void increaseActionCountWithoutInterstitialAd() {
    }

    protected void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
