package com.quavilio.callprank;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.calrotec.prank.call.schedule";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "fakecall";
    public static final int VERSION_CODE = 13;
    public static final String VERSION_NAME = "1.0.1";
}
