package com.norsaria.gapigoapplication;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Log;

/**
 * Identity and settings of the running GapiGO application, shared by its libraries. A singleton
 * that keeps the application context; the server addresses are settings, read from the
 * &lt;meta-data&gt; entries of the manifest's &lt;application&gt;.
 */
public class GapiGOApplication {

    private static final String TAG = "GapiGOApplication";
    private static final String NAME = "GapiMOOD";
    private static final String KEY_FIRST_LAUNCH = "com.norsaria.gapigoapplication.first_launch";
    /**
     * AdMob's published test units, fixed in code: every build and every status returns them.
     */
    private static final String ADMOB_BANNER_ID = "ca-app-pub-3940256099942544/6300978111";
    private static final String ADMOB_INTERSTITIAL_ID = "ca-app-pub-3940256099942544/1033173712";

    /**
     * Created by the first getInstance call, then shared for the life of the process.
     */
    private static GapiGOApplication instance;

    private final Context context;
    private int id;
    /**
     * Until init runs, id is 0 and status is 1, so an app that never calls init reports itself as
     * in production.
     */
    private String version = "";
    /**
     * 0 = development, 1 = production.
     */
    private int status = 1;

    private GapiGOApplication(Context context) {
        // Only the application context is kept, so the singleton never holds an activity alive
        // after it is destroyed.
        this.context = context.getApplicationContext();
    }

    /**
     * getInstance.
     *
     * @param context any Context; only its application context is kept.
     * @return the instance.
     */
    public static synchronized GapiGOApplication getInstance(Context context) {
        // getInstance is synchronized, so two first calls on different threads still get one
        // shared instance.
        if (instance == null) {
            instance = new GapiGOApplication(context);
        }
        return instance;
    }

    /**
     * Sets the identity of the application.
     *
     * @param id      application id on the ads server.
     * @param version version name.
     * @param status  0 = development, 1 = production.
     */
    public void init(int id, String version, int status) {
        // Each call replaces all three values. Nothing checks that status is 0 or 1.
        this.id = id;
        this.version = version;
        this.status = status;
    }

    public int getId() {
        return id;
    }

    /**
     * Name sent as "source" in every request.
     *
     * @return the application name.
     */
    public String getName() {
        return NAME;
    }

    public String getVersion() {
        return version;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Base URL of the REST API, ending with "/" (setting url_api).
     *
     * @return the URL.
     */
    public String getUrlAPI() {
        return getSetting("url_api");
    }

    /**
     * Base URL of the web site, ending with "/" (setting url_web).
     *
     * @return the URL.
     */
    public String getUrl() {
        return getSetting("url_web");
    }

    /**
     * Reads a setting: a &lt;meta-data&gt; entry of the manifest's &lt;application&gt;.
     *
     * @param name name of the entry.
     * @return its value, or null when it is not set.
     */
    public String getSetting(String name) {
        try {
            // The manifest is looked up on every call; no value is cached.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the application declares no meta-data at all. getString also
            // gives null for an entry whose value is not a string.
            return info.metaData != null ? info.metaData.getString(name) : null;
        } catch (PackageManager.NameNotFoundException e) {
            // Only the app's own package is asked for. Null puts callers on the same path as an
            // unset entry.
            return null;
        }
    }

    /**
     * Logs the outcome of a request.
     *
     * @param isError true when the request failed (logged as an error).
     * @param method  name of the method.
     * @param details what to log.
     */
    public void debug(boolean isError, String method, String details) {
        if (isError) {
            Log.e(TAG, method + " : " + details);
        } else {
            Log.d(TAG, method + " : " + details);
        }
    }

    /**
     * Tells whether the application runs for the first time (true until setFirstLaunch(false)).
     *
     * @return the stored flag.
     */
    public boolean isFirstLaunch() {
        // True when nothing is stored, so a fresh install or cleared data counts as a first
        // launch.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_FIRST_LAUNCH, true);
    }

    public void setFirstLaunch(boolean firstLaunch) {
        // commit writes before returning. Its success flag is dropped.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_FIRST_LAUNCH, firstLaunch).commit();
    }

    /**
     * AdMob banner unit id (AdMob's test unit).
     *
     * @return the id.
     */
    public String getAdMobBannerId() {
        return ADMOB_BANNER_ID;
    }

    /**
     * AdMob interstitial unit id (AdMob's test unit).
     *
     * @return the id.
     */
    public String getAdMobInterstitialId() {
        return ADMOB_INTERSTITIAL_ID;
    }
}
