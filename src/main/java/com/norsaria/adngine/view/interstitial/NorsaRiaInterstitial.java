/*
 * Shows a full-screen dialog holding one image ad downloaded from a URL, and opens a click-through
 * link when the image is tapped. The public initialize stores the URLs and context, then starts a
 * background thread that downloads and decodes the image into adBitmap. When decoding succeeds, it
 * posts loadTerminated to the thread whose Looper the handler was built on. onCreateView puts the
 * bitmap into the ad view only if the download has already finished, so the host should show the
 * dialog after that callback. Tapping close dismisses the dialog; tapping the ad launches a VIEW
 * intent.
 */
package com.norsaria.adngine.view.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norsaria.gapigoapplication.GapiGOApplication;
import com.norsaria.utils.SecureUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class NorsaRiaInterstitial extends DialogFragment implements View.OnClickListener {

    public static final int DEFAULT_CACHE_CAPACITY = 1;

    private Context context = null;

    private String size = "640x960";
    private ImageView close = null;
    private ImageView ad = null;
    private RelativeLayout container = null;
    private String adUrl = "";
    private String adClickUrl = "";
    private Bitmap adBitmap = null;

    private Activity activity = null;

    /**
     * Created when the fragment is constructed, so callbacks posted through it run on the
     * constructing thread's Looper, normally the main thread.
     */
    private Handler handler = new Handler();

    /**
     * The context is kept for building and starting the click intent in onClick, so it must stay
     * valid while the dialog is shown.
     */
    public void initialize(Context context, String adUrl, String adClickUrl, String size) {
        this.context = context;
        this.adUrl = adUrl;
        this.adClickUrl = adClickUrl;
        this.size = size;

        initialize();
    }

    /* Private Method */
    // Initialize Interstitial
    private void initialize() {

        // Replaces the calling thread's StrictMode policy with one that allows every operation,
        // including disk and network access.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        Thread sendThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Cache images in background
                adBitmap = getAdBitmap(adUrl);

                // A failed download or decode leaves adBitmap null, and then no callback is sent
                // at all.
                if (adBitmap != null) {
                    // Posting moves the callback off the download thread. The listener field is
                    // read when the posted task runs, not when the download ends.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null)
                                listener.loadTerminated();
                        }
                    });
                }
            }
        });
        sendThread.start();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Relies on onAttach having stored the activity, which the framework does before it
        // creates the dialog.
        Dialog dialog = new Dialog(this.activity);

        // requestFeature has to happen before any content is set on the window, so it comes first.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout and view ids are resolved by name at runtime in the application's package,
        // not through a generated R class.
        View view = inflater.inflate(this.activity.getResources().getIdentifier("layout/interstitial_layout", null, this.activity.getApplicationContext().getPackageName()), container, false);

        this.container = (RelativeLayout) view.findViewById(this.activity.getResources().getIdentifier("id/interstitial_container", null, this.activity.getApplicationContext().getPackageName()));
        this.close = (ImageView) view.findViewById(this.activity.getResources().getIdentifier("id/interstitial_close", null, this.activity.getApplicationContext().getPackageName()));
        this.ad = (ImageView) view.findViewById(this.activity.getResources().getIdentifier("id/interstitial_ad", null, this.activity.getApplicationContext().getPackageName()));
        
        // If the download is still running, the ad view keeps whatever the layout gives it; this
        // class does not set the bitmap later.
        if (this.adBitmap != null) {
            this.ad.setImageBitmap(adBitmap);
        }

        DisplayMetrics metrics = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int widthScreen = metrics.widthPixels;
        int heightScreen = metrics.heightPixels;

        // Sizes the container to the full display in pixels, for example 1080 by 1920 on a
        // 1080x1920 screen.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(widthScreen, heightScreen);
        this.container.setLayoutParams(layoutParams);
        
        // Listener on Interstitial close and ad
        this.ad.setOnClickListener(this);
        this.close.setOnClickListener(this);

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    // Interaction Interstitial
    @Override
    public void onClick(View v) {
        if(v == this.close) {
            dismiss();
        } else if (v == this.ad && this.adClickUrl.length() > 0) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The target is the click URL with the app name, app version and Android ID appended,
            // each after a hyphen, as in base-Name-Version-Id.
            intent.setData(Uri.parse(adClickUrl+"-"+ GapiGOApplication.getInstance(this.context).getName()+"-"+
                    GapiGOApplication.getInstance(this.context).getVersion() + "-" +
                    SecureUtils.getAndroidID(this.context)));
            // NEW_TASK lets the intent start from a context that may not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startActivity(intent);
        }
    }

    /**
     * Returns null when the URL is malformed, when the connection or read fails, or when
     * BitmapFactory cannot decode the stream.
     */
    private Bitmap getAdBitmap(String url) {
        try {
            URL newurl = new URL(url);

            return BitmapFactory.decodeStream(newurl.openConnection().getInputStream());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Holds a single listener; each call to addNorsaRiaInterstitialListener replaces the previous
     * one.
     */
    private NorsaRiaInterstitialListener listener = null;

    public interface NorsaRiaInterstitialListener {
        void loadTerminated();
    }

    public void addNorsaRiaInterstitialListener(NorsaRiaInterstitialListener listener) {
        this.listener = listener;
    }

    // Utils Interstitial
    private int getWidthInterstitial() {
        int width = 0;

        if (this.size.equals("640x960"))
            width = 320;
        else if (this.size.equals("768x1024"))
            width = 768;

        return width;
    }

    private int getHeightInterstitial() {
        int height = 0;

        if (this.size.equals("640x960"))
            height = 460;
        else if (this.size.equals("768x1024"))
            height = 1024;

        return height;
    }
}
