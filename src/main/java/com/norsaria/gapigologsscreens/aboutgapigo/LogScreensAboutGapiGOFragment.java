/*
 * Shows an about screen whose web view fills with a list of apps from a URL in the application
 * settings, and whose three buttons send the user onward. onAttach stores the activity that
 * setBackground and getListApps later use. setController must be called before a click, since the
 * sign-up and about branches call the controller. The background takes its color from the shared
 * parameters singleton and, when an image resource is set, a bitmap built for the display size.
 * The page load waits on a network check run on a worker thread, then returns to the UI thread.
 */
package com.norsaria.gapigologsscreens.aboutgapigo;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.norsaria.gapigoapplication.GapiGOApplication;
import com.norsaria.gapigologscreens.R;
import com.norsaria.gapigologsscreens.LogScreensControllerFragment;
import com.norsaria.gapigologsscreens.parameters.LogScreensParametersSingleton;
import com.norsaria.utils.ImageUtils;
import com.norsaria.utils.NetworkUtils;

public class LogScreensAboutGapiGOFragment extends Fragment {
    public static final String TAG = "AboutGapiGOFragment";

    private Activity activity;
    private LogScreensControllerFragment controller;

    private WebView listApps; // used to show the list of apps

    private LinearLayout checkingAccountExistAboutGapigo; // button to go to about fragment
    private LinearLayout checkingAccountExistLogIn; // button to go back in checking account fragment
    private LinearLayout checkingAccountExistSignUp; // button to go to the sign up fragment

    /**
     * One listener serves all three buttons and tells them apart by reference, so the fields must
     * hold the same views it was registered on in onCreateView.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Popping with a null name and the inclusive flag clears every entry from the back
            // stack, returning to the screen below it; sign up does the same before asking the
            // controller for its screen.
            if (v == checkingAccountExistLogIn) {
                // get back to log in fragment
                getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } else if (v == checkingAccountExistSignUp) {
                // get back to log in fragment
                getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                // display sign up fragment
                controller.displaySignUpFragment(false);
            } else if (v == checkingAccountExistAboutGapigo) {
                controller.displayAboutConceptGapiGO();
            }
        }
    };

    /* *************************************************************************************
        Standard android life cycle
    ************************************************************************************* */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // loads the layout into our view
        View view = inflater.inflate(R.layout.fragment_log_in_about_gapigo, container, false);

        // loads the background view
        view.setBackgroundColor(LogScreensParametersSingleton.getInstance().getBackgroundColor());
        // A resource id of 0 or less means no image, and the plain background color set above
        // stays.
        if(LogScreensParametersSingleton.getInstance().getBackgroundImageLogIn() > 0){
            this.setBackground(view, LogScreensParametersSingleton.getInstance().getBackgroundImageLogIn());
        }

        // referencing layout views
        listApps = (WebView) view.findViewById(R.id.checking_account_exist_list_apps);
        checkingAccountExistAboutGapigo = (LinearLayout) view.findViewById(R.id.checking_account_exist_about_gapigo);
        checkingAccountExistLogIn = (LinearLayout) view.findViewById(R.id.checking_account_exist_log_in);
        checkingAccountExistSignUp = (LinearLayout) view.findViewById(R.id.checking_account_exist_sign_up);

        // setting view listener
        checkingAccountExistAboutGapigo.setOnClickListener(onClickListener);
        checkingAccountExistLogIn.setOnClickListener(onClickListener);
        checkingAccountExistSignUp.setOnClickListener(onClickListener);

        // gets list of apps
        this.getListApps();

        // tells android that this view has an option menu
        this.setHasOptionsMenu(true);

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /* *************************************************************************************
        Util
    ************************************************************************************* */

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setBackground(View view, int background){
        int targetWidth, targetHeight;

        // The display's full pixel size, not the view's, is passed as the target to both
        // ImageUtils calls.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        targetHeight = metrics.heightPixels;
        targetWidth = metrics.widthPixels;

        Bitmap bmp = ImageUtils.decodeSampledBitmapFromResource(activity.getResources(), background,
                targetWidth, targetHeight);
        bmp = ImageUtils.scaleCenterCrop(bmp, targetWidth, targetHeight);

        Drawable d = new BitmapDrawable(getResources(), bmp);

        // View.setBackground exists only from API 16; older devices fall back to the deprecated
        // setBackgroundDrawable, which has the same effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(d);
        } else {
            view.setBackgroundDrawable(d);
        }
    }

    /**
     * Clearing the menu hides any items the activity or other fragments added while this screen
     * shows; the callback runs only because onCreateView calls setHasOptionsMenu(true).
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // clearing all menu items
        menu.clear();
    }

    /* *************************************************************************************
        Others
    ************************************************************************************* */

    private void getListApps(){
        // The connectivity check runs off the main thread; when it fails nothing is loaded and the
        // web view stays empty, with no retry.
        Thread t = new Thread(new Runnable(){

            @Override
            public void run() {
                if(NetworkUtils.hasActiveInternetConnection(LogScreensAboutGapiGOFragment.this.activity)){
                    // WebView calls must be made on the UI thread, so the load is posted back
                    // through the activity.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listApps.loadUrl(GapiGOApplication.getInstance(activity).getSetting("url_list_apps"));
                        }
                    });
                }
            }
        });
        t.start();
    }

    /**
     * Set a link to the controller listener
     */
    public void setController(LogScreensControllerFragment controller){
        // The controller is read only when a button is clicked, so setting it any time before then
        // is enough.
        this.controller = controller;
    }


}
