/*
 * Static helpers for the app. Most are typed getters and setters that store each call-now and
 * schedule setting in AppPreferences under its key, with a fixed default for each. Ints are
 * widened to long on write and cast back on read. Other helpers convert stored values, such as a
 * delay index to seconds or hour and minute to "HH:MM". The rest open store and share screens,
 * register the notification channel that PrankForegroundService posts to, and copy a stream into a
 * file.
 */
package com.quavilio.callprank.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.text.format.DateUtils;

import com.quavilio.callprank.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {

    /**
     * Returns the resource id at each position of a typed-array resource, with 0 for entries that
     * are not resources.
     */
    public static int[] getImagesArray(Context context, int arrayResId) {
        TypedArray resource = context.getResources().obtainTypedArray(arrayResId);
        int length = resource.length();
        int[] array = new int[length];
        for (int i = 0; i < length; i++) {
            array[i] = resource.getResourceId(i, 0);
        }
        // Returns the TypedArray to the system; it must not be read after this.
        resource.recycle();
        return array;
    }

    public static void rateUs(Context context) {
        // The market scheme targets an installed store app. If no activity handles it,
        // ActivityNotFoundException leads to the web URL instead.
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store page off the back stack, and NEW_DOCUMENT with MULTIPLE_TASK
        // opens it as a separate task.
        rateAppIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            context.startActivity(rateAppIntent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    public static void moreApps(Context context) {
        // Opens the developer's page, with the id read from the store_name string resource.
        String dev = context.getResources().getString(R.string.store_name);
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + dev)));
    }

    /**
     * Shares the share_app_msg text, then a blank line, then the app's store link, through a
     * chooser. Any failure is only printed.
     */
    public static void shareApp(Context context) {
        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.app_name));
            String shareMessage = context.getResources().getString(R.string.share_app_msg) + "\n\n";
            shareMessage += "https://play.google.com/store/apps/details?id="+context.getPackageName();
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            context.startActivity(Intent.createChooser(sendIntent, "Sharing App"));
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    public static int getCallNowSeconds(Context context) {
        // The stored value is an index, not seconds. The default 1 maps to 15 seconds in
        // getCallNowDelay.
        return (int)AppPreferences.getLongSharedPreference(context,
                AppPreferences.KEY_CALL_NOW_SECONDS, 1);
    }

    public static int getCallNowAttempts(Context context) {
        return (int)AppPreferences.getLongSharedPreference(context,
                AppPreferences.KEY_CALL_NOW_ATTEMPTS, 0);
    }

    public static boolean getCallNowRingtone(Context context) {
        return AppPreferences.getBooleanSharedPreference(context,
                AppPreferences.KEY_CALL_NOW_RINGTONE, true);
    }

    public static boolean getCallNowVibrate(Context context) {
        return AppPreferences.getBooleanSharedPreference(context,
                AppPreferences.KEY_CALL_NOW_VIBRATE, true);
    }

    public static String getCallNowName(Context context) {
        return AppPreferences.getSharedPreference(context,
                AppPreferences.KEY_CALL_NOW_NAME, "");
    }

    public static String getCallNowPhone(Context context) {
        return AppPreferences.getSharedPreference(context,
                AppPreferences.KEY_CALL_NOW_PHONE, "");
    }

    public static String getCallNowPhoto(Context context) {
        // Unlike name and phone, which default to an empty string, a missing photo comes back as
        // null, so callers must check for null.
        return AppPreferences.getSharedPreference(context, AppPreferences.KEY_CALL_NOW_PHOTO, null);
    }

    public static int getScheduleAttempts(Context context) {
        return (int)AppPreferences.getLongSharedPreference(context,
                AppPreferences.KEY_SCHEDULE_ATTEMPTS, 0);
    }

    public static String getScheduleName(Context context) {
        return AppPreferences.getSharedPreference(context,
                AppPreferences.KEY_SCHEDULE_NAME, "");
    }

    public static String getSchedulePhone(Context context) {
        return AppPreferences.getSharedPreference(context,
                AppPreferences.KEY_SCHEDULE_PHONE, "");
    }

    public static String getSchedulePhoto(Context context) {
        return AppPreferences.getSharedPreference(context,
                AppPreferences.KEY_SCHEDULE_PHOTO, null);
    }

    public static boolean getScheduleRingtone(Context context) {
        return AppPreferences.getBooleanSharedPreference(context,
                AppPreferences.KEY_SCHEDULE_RINGTONE, true);
    }

    public static boolean getScheduleVibrate(Context context) {
        return AppPreferences.getBooleanSharedPreference(context,
                AppPreferences.KEY_SCHEDULE_VIBRATE, true);
    }

    public static boolean getScheduleStatus(Context context) {
        // Off until explicitly set, so a fresh install has no active schedule.
        return AppPreferences.getBooleanSharedPreference(context,
                AppPreferences.KEY_SCHEDULE_STATUS, false);
    }

    public static int getScheduleHour(Context context) {
        return (int)AppPreferences.getLongSharedPreference(context,
                AppPreferences.KEY_SCHEDULE_HOUR, 11);
    }

    public static int getScheduleMinutes(Context context) {
        return (int)AppPreferences.getLongSharedPreference(context,
                AppPreferences.KEY_SCHEDULE_MINUTES, 30);
    }

    /**
     * Stores the delay index, which must be 0 to 4 for getCallNowDelay to work.
     */
    public static void setCallNowSeconds(Context context, int delayIndex) {
        AppPreferences.setLongSharedPreference(context, AppPreferences.KEY_CALL_NOW_SECONDS, delayIndex);
    }

    public static void setCallNowAttempt(Context context, int attempt) {
        AppPreferences.setLongSharedPreference(context, AppPreferences.KEY_CALL_NOW_ATTEMPTS, attempt);
    }

    public static void setCallNowRingtone(Context context, boolean ringtone) {
        AppPreferences.setBooleanSharedPreference(context, AppPreferences.KEY_CALL_NOW_RINGTONE, ringtone);
    }

    public static void setCallNowVibrate(Context context, boolean vibrate) {
        AppPreferences.setBooleanSharedPreference(context, AppPreferences.KEY_CALL_NOW_VIBRATE, vibrate);
    }

    public static void setCallNowName(Context context, String name) {
        // The name is normalised before storing, so "hELLO" is saved as "Hello".
        AppPreferences.setSharedPreference(context, AppPreferences.KEY_CALL_NOW_NAME, capitalizeFirstLetter(name));
    }

    public static void setCallNowPhone(Context context, String phone) {
        AppPreferences.setSharedPreference(context, AppPreferences.KEY_CALL_NOW_PHONE, phone);
    }

    public static void setCallNowPhoto(Context context, String photo) {
        AppPreferences.setSharedPreference(context, AppPreferences.KEY_CALL_NOW_PHOTO, photo);
    }

    public static void setScheduleName(Context context, String name) {
        AppPreferences.setSharedPreference(context, AppPreferences.KEY_SCHEDULE_NAME, capitalizeFirstLetter(name));
    }

    public static void setSchedulePhone(Context context, String phone) {
        AppPreferences.setSharedPreference(context, AppPreferences.KEY_SCHEDULE_PHONE, phone);
    }

    public static void setSchedulePhoto(Context context, String photo) {
        AppPreferences.setSharedPreference(context, AppPreferences.KEY_SCHEDULE_PHOTO, photo);
    }

    public static void setScheduleRingtone(Context context, boolean ringtone) {
        AppPreferences.setBooleanSharedPreference(context, AppPreferences.KEY_SCHEDULE_RINGTONE, ringtone);
    }

    public static void setScheduleVibrate(Context context, boolean vibrate) {
        AppPreferences.setBooleanSharedPreference(context, AppPreferences.KEY_SCHEDULE_VIBRATE, vibrate);
    }

    public static void setScheduleStatus(Context context, boolean status) {
        AppPreferences.setBooleanSharedPreference(context, AppPreferences.KEY_SCHEDULE_STATUS, status);
    }

    public static void setScheduleHour(Context context, int hour) {
        AppPreferences.setLongSharedPreference(context, AppPreferences.KEY_SCHEDULE_HOUR, hour);
    }

    public static void setScheduleMinute(Context context, int minute) {
        AppPreferences.setLongSharedPreference(context, AppPreferences.KEY_SCHEDULE_MINUTES, minute);
    }

    public static void setScheduleAttempt(Context context, int attempt) {
        AppPreferences.setLongSharedPreference(context, AppPreferences.KEY_SCHEDULE_ATTEMPTS, attempt);
    }

    public static int getSchedulePhotoType(Context context) {
        // -1 means no photo type has been saved.
        return (int)AppPreferences.getLongSharedPreference(context,
                AppPreferences.KEY_SCHEDULE_PHOTO_TYPE, -1);
    }

    public static int getCallNowPhotoType(Context context) {
        return (int)AppPreferences.getLongSharedPreference(context,
                AppPreferences.KEY_CALL_NOW_PHOTO_TYPE, -1);
    }

    public static void setSchedulePhotoType(Context context, int photoType) {
        AppPreferences.setLongSharedPreference(context,
                AppPreferences.KEY_SCHEDULE_PHOTO_TYPE, photoType);
    }

    public static void setCallNowPhotoType(Context context, int photoType) {
        AppPreferences.setLongSharedPreference(context,
                AppPreferences.KEY_CALL_NOW_PHOTO_TYPE, photoType);
    }

    /**
     * Builds the schedule time from the stored hour and minutes; hour 9 and minutes 5 give
     * "09:05".
     */
    public static String getScheduleTime(Context context) {
        return twoDigits(Utils.getScheduleHour(context))
                + ":" + twoDigits(Utils.getScheduleMinutes(context));
    }

    public static final String twoDigits(int num) {
        // Only values below 10 get a leading zero, so 7 becomes "07" and 12 stays "12".
        return (num < 10) ? "0" + num : (num + "");
    }

    /**
     * Longer names get an upper-case first letter and a lower-case rest. A single character is
     * upper-cased, and an empty name stays empty.
     */
    private static String capitalizeFirstLetter(String name) {
        if (name.length() > 1) {
            return name.substring(0, 1).toUpperCase() + name.substring(1).toLowerCase();
        } else if (name.length() > 0) {
            return name.toUpperCase();
        } else {
            return "";
        }

    }

    public static int getCallNowDelay(Context context) {
        int delayIndex = getCallNowSeconds(context);
        // Index 0 to 4 maps to 5, 15, 30, 60 and 120 seconds. Any other stored index throws
        // ArrayIndexOutOfBoundsException.
        int[] delaySeconds = new int[]{5, 15, 30, 60, 120};
        return delaySeconds[delayIndex];
    }

    public static String getFormattedDate(Context context, long dateVal){
        // Gives text relative to now, such as "5 minutes ago", with a resolution of one minute.
        return DateUtils.getRelativeTimeSpanString(dateVal, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
    }

    public static void createChannel(Context context) {
        NotificationManager notificationManager = (NotificationManager)context.getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The package name is the channel id, which PrankForegroundService's notification builders
        // also use. Creating a channel with an existing id again does not add a duplicate.
        String channelId = context.getPackageName();
        String channelDescription = "Loading - " + context.getResources().getString(R.string.app_name);
        CharSequence name = context.getResources().getString(R.string.app_name);
        // Default importance, with a blue light where the device supports one.
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel notificationChannel = new NotificationChannel(channelId, name, importance);
        notificationChannel.setDescription(channelDescription);
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(Color.BLUE);
        notificationManager.createNotificationChannel(notificationChannel);
    }

    /**
     * Copies in 1 KB chunks until read returns 0 or less. It closes the input stream it was given,
     * and the file, even when the copy fails, so callers must not reuse that stream.
     */
    public static void copy(InputStream in, File dst) throws IOException {
        // Resources close in reverse order, the file first and then the input stream.
        try (in; OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
    }
}
