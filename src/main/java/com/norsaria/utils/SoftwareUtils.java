package com.norsaria.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.Locale;

/**
 * Facts about the installed app.
 */
public class SoftwareUtils {

    /**
     * Language of the device, e.g. "fr".
     *
     * @return the language code.
     */
    public static String getLanguage() {
        // Read at each call, so it follows a change of the default locale while the app runs.
        return Locale.getDefault().getLanguage();
    }

    /**
     * Version name of the app.
     *
     * @param context Context.
     * @return the version name, or "" when the package cannot be read.
     */
    public static String getSoftwareVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        // versionName is null when the manifest sets none, which also gives "".
        return info != null && info.versionName != null ? info.versionName : "";
    }

    /**
     * Time the app was first installed.
     *
     * @param context Context.
     * @return milliseconds since the epoch, or 0 when the package cannot be read.
     */
    public static long getFirstInstallationTime(Context context) {
        PackageInfo info = getPackageInfo(context);
        // firstInstallTime is kept across updates and starts again only after an uninstall.
        return info != null ? info.firstInstallTime : 0;
    }

    /**
     * Opens the store page of this app, in the store app or else in the browser.
     *
     * @param activity Activity.
     */
    public static void openPlayStore(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            // market: is handled only by a store app; without one ActivityNotFoundException leads
            // to the web page.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            // This second start is not caught, so a device with no browser either throws here.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Flags 0 ask for no extra data; a missing package gives null, which callers turn into "" or
     * 0.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
