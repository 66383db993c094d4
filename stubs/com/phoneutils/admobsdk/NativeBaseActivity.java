package com.phoneutils.admobsdk;

/**
 * Stand-in for the ad SDK's native-ad activity, which no registry serves: it loads no native or
 * cross-promotion ads, so every action waiting for an interstitial runs at once.
 */
public class NativeBaseActivity extends AppBaseActivity {

    protected boolean isInterstitialAdNeedOnThisActivity() {
        return true;
    }

    protected int getNativeAdUnitId() {
        return 0;
    }

    protected void showInterstitialBeforeAction(int actionCode) {
        onActionAfterInterstitial(actionCode);
    }

    protected void initNativeTemplateAd() {
    }

    protected void setShowCrossAds(boolean show) {
    }

    protected void startLoader(String url, String screen) {
    }

    protected void decreaseInterstitialAdCounter() {
    }
}
