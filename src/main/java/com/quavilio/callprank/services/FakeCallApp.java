/*
 * Creates the notification channel at startup, which the foreground service's notifications need.
 * It also supplies WorkManager's configuration, because the class implements
 * Configuration.Provider.
 */
package com.quavilio.callprank.services;

import android.os.Build;

import androidx.work.Configuration;

import com.quavilio.callprank.CallActivity;
import com.phoneutils.admobsdk.BaseApplication;

/**
 * Also initialises WorkManager on demand, with the default configuration.
 */
public class FakeCallApp extends BaseApplication implements Configuration.Provider {

    @Override
    public void onCreate() {
        super.onCreate();
        // Notification channels exist only from Android O, and Utils.createChannel uses that API
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Utils.createChannel(this);
        }
    }

    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }

    @Override
    public Class[] getExcludedClasses() {
        return new Class[]{
                CallActivity.class
        };
    }
}
