package com.norsaria.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Screen sizes.
 */
public class ScreenUtils {

    /**
     * Tells whether the screen is a tablet one (large or xlarge).
     *
     * @param context Context.
     * @return true on a large or xlarge screen.
     */
    public static boolean isScreenTablet(Context context) {
        // The masked bits are the size class; LARGE and XLARGE are its two highest values, so
        // undefined, small and normal screens give false.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Height of the display in pixels.
     *
     * @param activity Activity.
     * @return the height.
     */
    public static int getScreenHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The height follows the current rotation, so it changes when the screen turns.
        return metrics.heightPixels;
    }

    /**
     * Height of the action bar in pixels, from the theme's actionBarSize.
     *
     * @param activity Activity.
     * @return the height, or 0 when the theme gives none.
     */
    public static int getActionBarHeight(Activity activity) {
        TypedValue value = new TypedValue();
        // resolveAttribute is false when the theme has no actionBarSize, which gives 0.
        if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, activity.getResources().getDisplayMetrics());
        }
        return 0;
    }
}
