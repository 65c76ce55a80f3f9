/*
 * A FrameLayout banner that shows one status line at a time by working through a queue of
 * messages. Messages come from pushMessage and from a connectivity broadcast receiver. A
 * Handler-driven runnable starts when the view is attached and stops when it is detached. On each
 * tick it shows at most one queued message, and once the queue is empty it puts the default text
 * back. Every display adds a new TextView, then animateView fades the oldest child and removes all
 * children except the newest.
 */
package com.norsaria.gapigoapplication.statusbar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norsaria.gapigoapplication.GapiGOApplication;
import com.norsaria.gapigoapplication.statusbar.message.Message;

import java.util.LinkedList;
import java.util.List;

public class StatusBar extends FrameLayout {

    public static final String TAG = "StatusBar";
    public static final int SUCCESS = 1;
    public static final int WARNING = 2;
    /**
     * Type codes 4 and 5 are used internally for network lost and network available.
     */
    public static final int ERROR =3;

    // Dimension
    private static final int SUCCESS_HEIGHT = 180;
    private static final int WARNING_HEIGHT = 180;
    /**
     * These heights are passed straight to LayoutParams as raw pixel values.
     */
    private static final int ERROR_HEIGHT = 220;
    private static final int DEFAULT_HEIGHT = 80;

    private TextView statusTextView;
    /**
     * Delay in milliseconds between ticks. Each tick shows at most one message, so three queued
     * messages take about 9 seconds to drain.
     */
    private int interval = 3000;

    /**
     * A first-in, first-out queue: the runnable reads index 0 and removes it after showing it.
     */
    private List<Message> messages = new LinkedList();

    /**
     * Lets the runnable restore the default text once after the queue drains, instead of
     * rebuilding it on every idle tick.
     */
    private boolean defaultMessageDisplayed = true;

    private Context context;
    /**
     * The first default display shows a fixed label, and later ones show the API URL.
     */
    private boolean firstLaunch = true;


    public StatusBar(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public StatusBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public StatusBar(Context context,
                     AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        this.displayTestProdStatusText();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs the checker at once on this thread; it then reposts itself every interval.
        startRepeatingTask();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(networkStateReceiver, filter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopRepeatingTask();
        // This must pair with the registration in onAttachedToWindow. Unregistering a receiver
        // that isn't registered throws IllegalArgumentException.
        context.unregisterReceiver(networkStateReceiver);
    }

    private void displayTestProdStatusText() {
        String statusText = firstLaunch ? "Application debuggable" : GapiGOApplication.getInstance(context).getUrlAPI();
        firstLaunch = false;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, DEFAULT_HEIGHT);

        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(params);
        textView.setBackgroundColor(Color.BLACK);
        textView.setTextColor(Color.WHITE);
        textView.setText(statusText);
        // changeServerUrl edits this view in place; the other display methods don't reassign this
        // reference.
        statusTextView = textView;
        this.addView(textView);

        animateView();
    }

    private void displayStatusText(String statusText, int backgroundColor, int fontTextColor) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, DEFAULT_HEIGHT);

        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(params);
        textView.setBackgroundColor(backgroundColor);
        textView.setTextColor(fontTextColor);
        textView.setText(statusText);
        this.addView(textView);

        animateView();
    }

    /**
     * The message is only queued and appears on a later tick. Any type other than SUCCESS, ERROR,
     * 4 or 5 gets the warning style.
     */
    public void pushMessage(String message, int type) {
        messages.add(new Message(type, message));
    }

    private void displayMessage(Message msg) {
        FrameLayout.LayoutParams params;


        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        // For example, WARNING or any unknown type falls to the last branch: orange background,
        // 180 px high.
        if (msg.getType() == SUCCESS) {
            textView.setBackgroundColor(Color.GREEN);
            textView.setTextColor(Color.BLACK);
            params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, SUCCESS_HEIGHT);
        } else if (msg.getType() == ERROR) {
            textView.setBackgroundColor(Color.RED);
            textView.setTextColor(Color.BLACK);
            params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, ERROR_HEIGHT);
        } else {
            int statusBarYellowColor = Color.rgb(255,102,0);
            textView.setBackgroundColor(statusBarYellowColor);
            textView.setTextColor(Color.BLACK);
            params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, WARNING_HEIGHT);
        }

        textView.setLayoutParams(params);
        textView.setText(msg.getMessage());
        this.addView(textView);

        animateView();
    }

    private void animateView() {
        // Ends fade-outs left over from earlier removals, so only the two views handled below are
        // animating.
        clearDisappearingChildren();
        // Index 0 is the oldest view. When it is the only child it is also the new view, and the
        // fade-in started below replaces this fade-out.
        View previousChild = getChildAt(0);

        if (previousChild != null) {
            Animation animation = new AlphaAnimation(0.5f, 0.0f);
            animation.setDuration(1000);
            animation.setFillAfter(true);
            previousChild.startAnimation(animation);
        }

        if (getChildCount() > 0) {
            View child = getChildAt(getChildCount() - 1);
            // Keeps only the newest view; with two children, only index 0 is removed. Because of
            // fill-after, the view stays at alpha 0.5.
            this.removeViews(0, getChildCount() - 1);
            Animation animation = new AlphaAnimation(0.0f, 0.5f);
            animation.setStartOffset(0);
            animation.setDuration(1000);
            animation.setFillAfter(true);
            child.startAnimation(animation);
        }
    }

    Handler handler = new Handler();
    Runnable mStatusChecker = new Runnable() {
        @Override
        public void run() {
            // Types 4 and 5 get red or green at the default height; every other type goes through
            // displayMessage.
            if (messages.size() > 0) {
                Message msg = messages.get(0);
                // 4: network lost, 5: network available
                if (msg.getType() == 4){
                    displayStatusText(msg.getMessage(),Color.RED,Color.BLACK);
                }else if (msg.getType() == 5){
                    displayStatusText(msg.getMessage(),Color.GREEN,Color.BLACK);
                } else {
                    displayMessage(messages.get(0));
                }
                // The head is removed only after it has been displayed, so the message order is
                // kept.
                messages.remove(0);
                defaultMessageDisplayed = false;
            } else if (!defaultMessageDisplayed) {
                displayTestProdStatusText();
                defaultMessageDisplayed = true;
            }
            // Reposts on every tick, whatever happened above, so the loop runs until
            // stopRepeatingTask removes it.
            handler.postDelayed(mStatusChecker, interval);
        }
    };

    void startRepeatingTask() {
        mStatusChecker.run();
    }

    void stopRepeatingTask() {
        // Cancels only the pending post. Messages still queued stay in the list.
        handler.removeCallbacks(mStatusChecker);
    }

    public void changeServerUrl() {
        // Reads the current URL again so the default text matches the server now selected.
        String statusText = GapiGOApplication.getInstance(context).getUrlAPI();
        Log.d("StatusBar", "Change server url : " + statusText);

        if (statusTextView != null) {
            statusTextView.setText(statusText);

            animateView();
        }
    }

    BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // A null active network counts as disconnected.
            boolean isConnected = activeNetwork != null &&
                    activeNetwork.isConnectedOrConnecting();
            if (!isConnected) {
                // Queued rather than shown at once, so it appears on the next tick in order after
                // any earlier messages.
                messages.add(new Message(4,"No connect to the network"));
            }else {
                messages.add(new Message(5,"Connect to the network"));
            }
        }
    };
}
