/*
 * Shows the sign up terms in a WebView and asks the user to accept or decline them. onCreateView
 * starts LoadWebViewTask, which shows a progress dialog, fetches an address through GapiGo when a
 * connection exists, loads it into the WebView through the handler, then dismisses the dialog. The
 * accept menu item opens a confirmation dialog whose buttons call createAccount or cancelCGU on
 * the listener from setListener. Declining falls back to popping the back stack when no listener
 * is set, and so do cancel and home.
 */
package com.norsaria.gapigologsscreens.signup.screens;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.norsaria.gapigologscreens.R;
import com.norsaria.gapigologsscreens.dialog.LogScreensProgressDialogFragment;
import com.norsaria.restgapigo.gapigo.GapiGo;
import com.norsaria.restgapigo.response.StringResponse;
import com.norsaria.utils.DialogUtils;
import com.norsaria.utils.NetworkUtils;

public class LogScreensSignUpCGUFragment extends Fragment {
    public static final String TAG = "SIGN_UP_SCREEN_CGU";

    private CGUFragmentListener cguFragmentListener;

    private WebView webView;
    /**
     * The no-argument constructor binds it to the looper of the thread that builds the fragment,
     * so the WebView update posted from doInBackground runs there and not on the background
     * thread.
     */
    private Handler handler = new Handler();
    private Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_log_screens_sign_up_cgu_screen, container, false);
        this.webView = (WebView) v.findViewById(R.id.log_screens_sign_up_cgu);

        // Every time the view is created, a new task starts and fetches again.
        new LoadWebViewTask().execute();

        // Without this call the fragment's onCreateOptionsMenu is not invoked, and the accept and
        // cancel items do not appear.
        setHasOptionsMenu(true);

        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.log_screens_sign_up_cgu_screen, menu);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Saved for the menu dialogs and LoadWebViewTask, which call getString, getFragmentManager
        // and runOnUiThread on it.
        this.activity = activity;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays false for unmatched items so the framework can pass them on; only the cancel or
        // home branch sets it to true.
        boolean hasBeenHandled = false;
        if(item.getItemId() == R.id.action_log_screens_sign_up_cgu_accept) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(activity.getString(R.string.log_screens_dialog_sign_up_accept_terms_message));
            builder.setPositiveButton(activity.getString(R.string.log_screens_dialog_sign_up_accept_terms_confirm), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // With no listener set, confirming only closes the dialog.
                    if(cguFragmentListener != null)
                    {
                        cguFragmentListener.createAccount();
                    }
                }
            });
            builder.setNegativeButton(activity.getString(R.string.log_screens_dialog_sign_up_accept_terms_cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if(cguFragmentListener != null)
                    {
                        cguFragmentListener.cancelCGU();
                    }
                    else
                    {
                        // Return to the previous window
                        activity.getFragmentManager().popBackStack();
                    }
                }
            });
            builder.show();
            hasBeenHandled = false;
        } else if(item.getItemId() == R.id.action_cancel || item.getItemId() == android.R.id.home) {
            if (cguFragmentListener != null) {
                cguFragmentListener.cancelCGU();
            } else {
                // Return to the previous window
                activity.getFragmentManager().popBackStack();
            }
            hasBeenHandled = true;
        }

        return hasBeenHandled;
    }

    public void setListener(CGUFragmentListener listener)
    {
        this.cguFragmentListener = listener;
    }

    /**
     * Main interface to implement
     */
    public interface CGUFragmentListener {

        public void cancelCGU();
        public void createAccount();
    }

    private class LoadWebViewTask extends AsyncTask<Void, Void, Void> {

        private LogScreensProgressDialogFragment progress;

        @Override
        protected void onPreExecute() {
            progress = new LogScreensProgressDialogFragment();
            try
            {
                // show can throw IllegalStateException once the activity's state has been saved;
                // the exception is printed and the fetch still runs without a visible dialog.
                progress.show(activity.getFragmentManager(), "LogScreensProgressDialogFragment");
            }
            catch(IllegalStateException e)
            {
                e.printStackTrace();
            }
        }

        @SuppressLint("SetJavaScriptEnabled")
        @Override
        protected Void doInBackground(Void... params) {
            if(NetworkUtils.hasActiveInternetConnection(activity)) {
                final StringResponse response = GapiGo.getTermsConditions(activity);
                // When the response carries an error, nothing is loaded and the WebView stays
                // blank, but onPostExecute still dismisses the progress dialog.
                if(response.getError() == null)
                {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.getSettings().setJavaScriptEnabled(true);
                            webView.loadUrl(response.getData());
                        }
                    });
                }
            } else {
                // Dialogs have to be shown from the UI thread, so the no-connection message is
                // posted there.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try
                        {
                            DialogUtils.showDialog(activity,
                                    activity.getString(R.string.log_screens_dialog_subscription_title),
                                    activity.getString(R.string.log_screens_error_no_internet),
                                    activity.getString(R.string.log_screens_dialog_ok_button),
                                    null,
                                    null,
                                    null);
                        }
                        catch(IllegalStateException e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(Void nothing) {
            try
            {
                // Runs on the UI thread after doInBackground; dismiss is guarded for the same
                // saved-state case as show.
                progress.dismiss();
            }
            catch(IllegalStateException e)
            {
                e.printStackTrace();
            }
        }
    }
}
