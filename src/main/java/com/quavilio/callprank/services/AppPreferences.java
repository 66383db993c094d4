/*
 * Holds the SharedPreferences key names for the two call setups, the immediate "call now" call and
 * the scheduled call. Utils reads and writes each setting by passing these keys to static
 * accessors inherited from the base preferences class. Numbers are stored through the long
 * accessors, flags through the boolean ones and text through the string ones.
 */
package com.quavilio.callprank.services;

public class AppPreferences extends com.phoneutils.crosspromotion.etc.AppPreferences {
    /**
     * Holds an index into the delay table in Utils.getCallNowDelay, not a number of seconds.
     */
    public static final String KEY_CALL_NOW_SECONDS = "key_call_now_seconds";
    public static final String KEY_CALL_NOW_ATTEMPTS = "key_call_now_attempts";
    public static final String KEY_CALL_NOW_RINGTONE = "key_call_now_ringtone";
    public static final String KEY_CALL_NOW_VIBRATE = "key_call_now_vibrate";
    public static final String KEY_CALL_NOW_NAME = "key_call_now_name";
    public static final String KEY_CALL_NOW_PHONE = "key_call_now_phone";
    public static final String KEY_CALL_NOW_PHOTO = "key_call_now_photo";
    /**
     * Stored as a long; Utils reads it back as an int with -1 when unset.
     */
    public static final String KEY_CALL_NOW_PHOTO_TYPE = "key_call_now_photo_type";
    public static final String KEY_SCHEDULE_NAME = "key_schedule_name";
    public static final String KEY_SCHEDULE_PHONE = "key_schedule_phone";
    public static final String KEY_SCHEDULE_PHOTO = "key_schedule_photo";
    public static final String KEY_SCHEDULE_PHOTO_TYPE = "key_schedule_photo_type";
    public static final String KEY_SCHEDULE_RINGTONE = "key_schedule_ringtone";
    public static final String KEY_SCHEDULE_VIBRATE = "key_schedule_vibrate";
    /**
     * Whether the scheduled call is on; Utils treats a missing value as off.
     */
    public static final String KEY_SCHEDULE_STATUS = "key_schedule_status";
    /**
     * Hour and minutes default to 11 and 30 in Utils, so an unset schedule shows as "11:30".
     */
    public static final String KEY_SCHEDULE_HOUR = "key_schedule_hour";
    public static final String KEY_SCHEDULE_MINUTES = "key_schedule_minutes";
    public static final String KEY_SCHEDULE_ATTEMPTS = "key_schedule_attempts";
}
