package com.quavilio.callprank.services;

import android.os.Build;

import com.quavilio.callprank.CallActivity;
import com.phoneutils.admobsdk.BaseApplication;

public class FakeCallApp extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // Channels exist only from API 26. Notifications in this app post to this channel, whose
        // id is the package name.
        if (Build.VERSION.SDK_INT >= 26) {
            Utils.createChannel(this);
        }
    }

    @Override
    public Class[] getExcludedClasses() {
        return new Class[]{
                CallActivity.class
        };
    }
}
