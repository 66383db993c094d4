package com.phoneutils.admobsdk;

import android.app.Application;

/**
 * Stand-in for the ad SDK's application, which no registry serves: it loads no ads. Subclasses
 * name the activities that would show none.
 */
public abstract class BaseApplication extends Application {

    public abstract Class[] getExcludedClasses();
}
