/*
 * Shows a full-screen dialog with a bundled drawable premium offer and, when a day count is given,
 * a live countdown to the end of the offer's last day. initialize must run before the view is
 * created, because onCreateView reads the picture id, day count and context, and onClick calls the
 * listener without a null check. onCreateView inflates the layout, starts the countdown, sets the
 * image and sizes the container. It also registers a window-focus listener that moves the footer
 * texts once the ad has a real height. Either tap cancels the countdown, notifies the listener and
 * dismisses the dialog.
 */
package com.norsaria.adngine.view.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.StrictMode;
import android.support.annotation.RequiresApi;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norsaria.adngine.R;
import com.norsaria.adngine.controller.AdController;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Interstitial implemented to display ads
 */
public class NorsaRiaUnlimitedOfferInterstitial extends DialogFragment implements View.OnClickListener {

    public static final int DEFAULT_CACHE_CAPACITY = 1;
    /**
     * Tag for the debug log of the ad height in changeMarginWithRightValue.
     */
    public static final String TAG = "NorsaRiaUnlimited";

    private Context context = null;

    private String size = "640x960";
    private ImageView close = null;
    private ImageView ad = null;
    private RelativeLayout container = null;
    private int idPicture = -1;
    private Activity activity = null;
    private int unlimitedNbOfDays = 0;
    private AdController.PremiumAdPressedListener premiumAdPressedListener = null;
    private Handler handler = new Handler();
    private TextView timer = null;
    private CountDownTimer countDownTimer = null;
    /**
     * The inflated root, kept so changeMarginWithRightValue can find the footer text after
     * onCreateView returns.
     */
    private View view = null;

    /**
     * Initialize Interstitial with preconfiguration
     * @param context Context get by the fragment
     * @param idPicture Id of the picture in DrawableRessource
     * @param size Text selected corresponding at the ratio (640x960 or 768x1024)
     * @param unlimitedNbOfDays Diseable if 0, else number of days the interstitial must be displayed
     * @param premiumAdPressedListener Callback get to user actions
     */
    public void initialize(Context context, int idPicture, String size, int unlimitedNbOfDays, AdController.PremiumAdPressedListener premiumAdPressedListener) {
        // A day count of zero or less turns the countdown off. premiumAdPressedListener must not
        // be null, since both tap paths call it directly.
        this.context = context;
        this.idPicture = idPicture;
        this.size = size;
        this.countDownTimer = null;
        this.unlimitedNbOfDays = unlimitedNbOfDays;
        this.premiumAdPressedListener = premiumAdPressedListener;

        initialize();
    }

    /* Private Method */

    /**
     * Allows every operation on the current thread
     */
    private void initialize() {

        // Replaces the calling thread's StrictMode policy with one that allows every operation.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * Computes the size of the ad and adapts the corresponding footer
     */
    public void changeMarginWithRightValue() {
        // Needs view, ad and timer from onCreateView, and the ad's measured height, which is zero
        // before layout. For 640x960 with a 1000 px ad, base is 90 and marge 22.5, so the text
        // gets a 112 px bottom margin and the timer 67 px. For 768x1024 the factor is 0.08, giving
        // 100 and 60. Any other size leaves the margins alone. The int casts truncate.
        TextView text = (TextView) view.findViewById(R.id.interstitial_timer_text_end_offer);
        if (size.equals("640x960")) {
            double marge = ad.getHeight() * 0.09 * 0.25;
            ((ViewGroup.MarginLayoutParams) text.getLayoutParams()).setMargins(0, 0, 0, (int) ((ad.getHeight() * 0.09) + marge));
            text.requestLayout();
            ((ViewGroup.MarginLayoutParams) timer.getLayoutParams()).setMargins(0, 0, 0, (int) ((ad.getHeight() * 0.09) - marge));
            timer.requestLayout();

        } else if (size.equals("768x1024")) {
            double marge = ad.getHeight() * 0.08 * 0.25;
            ((ViewGroup.MarginLayoutParams) text.getLayoutParams()).setMargins(0, 0, 0, (int) ((ad.getHeight() * 0.08) + marge));
            text.requestLayout();
            ((ViewGroup.MarginLayoutParams) timer.getLayoutParams()).setMargins(0, 0, 0, (int) ((ad.getHeight() * 0.08) - marge));
            timer.requestLayout();
        }

        Log.d(TAG, String.valueOf(ad.getHeight()));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Relies on the activity stored by onAttach.
        Dialog dialog = new Dialog(this.activity);

        // requestFeature has to happen before any content is set on the window.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        return dialog;
    }

    /**
     * API 18 is required because addOnWindowFocusChangeListener, used below, first appeared at
     * that level.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.interstitial_layout_unlimited, container, false);

        this.container = (RelativeLayout) view.findViewById(R.id.interstitial_container);
        this.close = (ImageView) view.findViewById(R.id.interstitial_close);
        this.timer = (TextView) view.findViewById(R.id.interstitial_timer_id);
        // With no positive day count, no timer is made and the timer text keeps its layout value.
        // countDownTimer then stays null, which onClick checks.
        if (unlimitedNbOfDays > 0) {
            // Get calendar set to current date and time
            Calendar calendar = Calendar.getInstance(TimeZone.getDefault());

            // Move to the last moment of the offer's final day
            calendar.add(Calendar.DAY_OF_MONTH, unlimitedNbOfDays - 1);
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            calendar.set(Calendar.MILLISECOND, 99);

            long countTimer = calendar.getTimeInMillis();

            Calendar currentCalendar = Calendar.getInstance(TimeZone.getDefault());
            // Moving "now" 10 ms ahead makes the duration 10 ms shorter than the real gap.
            currentCalendar.add(Calendar.MILLISECOND, 10);
            long countCurrentTimer = currentCalendar.getTimeInMillis();

            // Example: at 22:00:00.000 with one day, the end is 23:59:59.099 and "now" is
            // 22:00:00.010, so the duration is 7,199,089 ms.
            long durationTimer = countTimer - countCurrentTimer;

            // Ticks every 100 ms, so the seconds field updates promptly.
            countDownTimer = new CountDownTimer(durationTimer, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Example: 93,784,000 ms gives 26 hours, so 1 day and hour 2, then minutes
                    // 1563 % 60 = 3 and seconds 93784 % 60 = 4. That shows as 1, 02, 03, 04, each
                    // followed by its unit string.
                    long hours = millisUntilFinished / 3600000;
                    long days = hours / 24;
                    int seconds = (int) (millisUntilFinished / 1000) % 60;
                    int minutes = (int) ((millisUntilFinished / (1000 * 60)) % 60);
                    int hour = (int) (hours % 24);

                    String secondString = String.valueOf(seconds);
                    String minuteString = String.valueOf(minutes);
                    String hourString = String.valueOf(hour);

                    // Hours, minutes and seconds are zero-padded to two digits; the day count is
                    // not.
                    if (hour < 10)
                        hourString = "0" + hourString;

                    if (minutes < 10)
                        minuteString = "0" + minuteString;

                    if (seconds < 10)
                        secondString = "0" + secondString;

                    String resultString = "";

                    // The day part appears only while at least one full day remains.
                    if (days != 0)
                        resultString += String.valueOf(days) + context.getResources().getString(R.string.dashboard_premium_toolbar_cell_day) + " ";

                    String hourText = hourString + context.getResources().getString(R.string.dashboard_premium_toolbar_cell_hour) + " ";
                    String minuteText = minuteString + context.getResources().getString(R.string.dashboard_premium_toolbar_cell_minute) + " ";
                    String secondText = secondString + context.getResources().getString(R.string.dashboard_premium_toolbar_cell_second);

                    resultString += hourText + minuteText + secondText;

                    timer.setText(resultString);
                }

                @Override
                public void onFinish() {
                    // At the end the timer shows zero hours, minutes and seconds, with no day
                    // part.
                    String resultString = "";

                    String hourText = "00" + context.getResources().getString(R.string.dashboard_premium_toolbar_cell_hour) + " ";
                    String minuteText = "00" + context.getResources().getString(R.string.dashboard_premium_toolbar_cell_minute) + " ";
                    String secondText = "00" + context.getResources().getString(R.string.dashboard_premium_toolbar_cell_second);

                    resultString += hourText + minuteText + secondText;

                    timer.setText(resultString);
                }
            };

            // Start the countdown
            countDownTimer.start();
        }
        // Unlike the other views, the ad view's id is resolved by name at runtime in the
        // application's package.
        this.ad = (ImageView) view.findViewById(this.activity.getResources().getIdentifier("id/interstitial_ad", null, this.activity.getApplicationContext().getPackageName()));
        this.ad.setImageResource(this.idPicture);

        DisplayMetrics metrics = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int widthScreen = metrics.widthPixels;
        int heightScreen = metrics.heightPixels;

        // Sizes the container to the full display in pixels.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(widthScreen, heightScreen);
        this.container.setLayoutParams(layoutParams);

        // Listener on Interstitial close and ad
        this.ad.setOnClickListener(this);
        this.close.setOnClickListener(this);

        // Focus changes fire both when the window gains focus and when it loses it, each time
        // after layout has given the ad a height. The margins are recomputed on every change.
        this.ad.getViewTreeObserver().addOnWindowFocusChangeListener(new ViewTreeObserver.OnWindowFocusChangeListener() {
            @Override
            public void onWindowFocusChanged(boolean hasFocus) {
                changeMarginWithRightValue();
            }
        });

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    // Interaction Interstitial

    /**
     * On interstitial click, call the right method to do according to the button
     * @param v Intersitial or button close
     */
    @Override
    public void onClick(View v) {
        // The countdown is cancelled before dismissing so onTick stops writing to the timer view.
        if(v == this.close) {
            if (this.countDownTimer != null)
                this.countDownTimer.cancel();
            this.premiumAdPressedListener.intersticielClosed();
            dismiss();
        } else if (v == this.ad) {
            this.premiumAdPressedListener.openPremiumScreenOnSportyCloud();
            this.premiumAdPressedListener.intersticielClosed();
            if (this.countDownTimer != null)
                this.countDownTimer.cancel();
            dismiss();
        }
    }

}
