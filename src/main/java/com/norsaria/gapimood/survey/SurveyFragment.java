/*
 * Shows a survey page in a WebView. onCreateView inflates the layout and starts a LoadWebViewTask.
 * The task shows a progress dialog, checks connectivity, and fetches HTML with the account's
 * public and private tokens off the UI thread. It then posts either the WebView load or a
 * no-internet dialog through a Handler, and dismisses the progress dialog when it finishes.
 * onResume passes false to setHideNavigation and refreshes the drawer status. The host must be a
 * MainActivity.
 */
package com.norsaria.gapimood.survey;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.norsaria.gapigoaccount.GapiGOAccount;
import com.norsaria.gapigoapplication.GapiGOApplication;
import com.norsaria.gapimood.MainActivity;
import com.norsaria.gapimood.R;
import com.norsaria.gapimood.dialog.ProgressDialogFragment;
import com.norsaria.gapimood.dialog.SimpleDialogFragment;
import com.norsaria.restgapigo.gapigo.GapiGo;
import com.norsaria.restgapigo.response.StringResponse;
import com.norsaria.utils.NetworkUtils;

/**
 * {@link Fragment} that displays the survey
 * 
 */
public class SurveyFragment extends Fragment {
    public static final String TAG = "SurveyFragment";
    private MainActivity activity;
    private WebView surveyWeb;
    /**
     * Created with the fragment, so it is bound to the Looper of the creating thread; posts from
     * doInBackground run there, where views and dialogs can be touched.
     */
    private Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_survey, container, false);
        // Init
        surveyWeb = (WebView) view.findViewById(R.id.survey_web);

        // The task is started each time the view is created, so recreating the view fetches the
        // survey again.
        LoadWebViewTask task = new LoadWebViewTask();
        task.execute();

        // Return the view for our fragment
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MainActivity) activity;

    }

    @Override
    public void onResume() {
        super.onResume();

        Configuration config = getResources().getConfiguration();
        activity.setHideNavigation(false);
        activity.updateDrawerStatus(config);
    }

    class LoadWebViewTask extends AsyncTask<Void, Void, Void> {
        /**
         * Created in onPreExecute and dismissed in onPostExecute, so it stays up for the whole
         * background fetch.
         */
        private ProgressDialogFragment progress;

        @Override
        protected void onPreExecute() {
            // Display a progress dialog to prevent user interaction
            progress = new ProgressDialogFragment();
            try {
                // show throws IllegalStateException once the activity state is saved; the error is
                // only logged and the task goes on.
                progress.show(activity.getFragmentManager(), "ProgressDialogFragment");
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        @SuppressLint({"SimpleDateFormat", "SetJavaScriptEnabled"})
        @Override
        protected Void doInBackground(Void... params) {
            // Check if user is connected to the Internet
            if (NetworkUtils.hasActiveInternetConnection(activity)) {
                final String publicToken = GapiGOAccount.getInstance(activity).getPublicToken();
                final String privateToken = GapiGOAccount.getInstance(activity).getPrivateToken();

                // Runs on the background thread, so the blocking network call never runs on the UI
                // thread.
                final StringResponse response = GapiGo.getUserSurveyAppsFeedback(activity, publicToken, privateToken);

                // Only an error-free response loads the page; on an error nothing is posted and
                // the task just ends.
                if (null == response.getError()) {
                    // WebView must be used on the thread that owns it, so the load is posted
                    // instead of run here.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            surveyWeb.getSettings().setJavaScriptEnabled(true);
                            // LOAD_NO_CACHE makes each load fetch resources from the network
                            // rather than reuse cached copies.
                            surveyWeb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                            // The API URL is the base, so relative links in the returned HTML
                            // resolve against it.
                            surveyWeb.loadDataWithBaseURL(GapiGOApplication.getInstance(activity).getUrlAPI(),
                                    response.getData(), "text/html", "UTF-8", "");
                        }
                    });
                }

            } else {
                // The dialog and its arguments are built here, but it is shown only from the
                // posted Runnable on the Handler's thread.
                final SimpleDialogFragment dialog = new SimpleDialogFragment();

                final Bundle arguments = new Bundle();
                arguments.putString("title", activity.getString(R.string.dialog_survey_title));
                arguments.putString("message", activity.getString(R.string.error_no_internet));

                dialog.setArguments(arguments);

                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            dialog.show(activity.getFragmentManager(), SimpleDialogFragment.TAG);
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // Runs on the UI thread after doInBackground returns; IllegalStateException is
                // caught because dismissing after the state is saved can throw.
                progress.dismiss();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

    }
}
