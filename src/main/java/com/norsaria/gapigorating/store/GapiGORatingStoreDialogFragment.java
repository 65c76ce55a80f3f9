/*
 * Shows a full-screen dialog that invites the user to rate the application in the store. The title
 * switches to a thank-you text when setAfterRatingLike(true) was called before the view is built.
 * The message variant comes from the rating controller's type message. The store button dismisses
 * the dialog and runs a background task that records a store rating of 1 on the server and saves
 * it in the account's notation. The Play Store opens only once that call succeeds. The later
 * button only dismisses.
 */
package com.norsaria.gapigorating.store;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.norsaria.gapigoaccount.GapiGOAccount;
import com.norsaria.gapigoapplication.GapiGOApplication;
import com.norsaria.gapigorating.GapiGORatingController;
import com.norsaria.gapigorating.R;
import com.norsaria.restgapigo.commoncore.CommonCore;
import com.norsaria.utils.SoftwareUtils;

public class GapiGORatingStoreDialogFragment extends DialogFragment {

    public static final String TAG = "GapiGORatingStoreDialogFragment";

    private TextView messageTextView;
    private TextView title;

    private Button btnYes;
    private Button btnNo;

    /**
     * Set in onAttach. Dialog creation, view setup and the background task all depend on it.
     */
    private Activity activity;

    /**
     * Read only in onCreateView, so it must be set before the view is created; the default false
     * keeps the layout's own title.
     */
    private boolean afterRatingLike = false;

    public GapiGORatingStoreDialogFragment() {}

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(activity);
        // The no-title feature has to be requested before the window gets content, which is why it
        // comes first.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_gapigo_rating_store, container, false);

        title = (TextView) view.findViewById(R.id.gapigo_rating_store_title);

        // When the dialog follows a yes in the like dialog, the title is replaced with a thank-you
        // string.
        if(afterRatingLike)
            title.setText(activity.getString(R.string.gapigo_rating_store_title_thanks));

        messageTextView = (TextView) view.findViewById(R.id.gapigo_rating_store_message);

        String message;

        // A type message of 1 selects the alternate message; any other value gets the default one.
        // Both take the app name with "%20" turned into spaces.
        if(GapiGORatingController.getInstance().getTypeMessage() == 1)
            message = activity.getString(R.string.gapigo_rating_store_message_2, GapiGOApplication.getInstance(activity).getName().replace("%20", " "));
        else
            message = activity.getString(R.string.gapigo_rating_store_message, GapiGOApplication.getInstance(activity).getName().replace("%20", " "));


        messageTextView.setText(message);

        btnYes = (Button) view.findViewById(R.id.gapigo_rating_store_store);
        btnNo = (Button) view.findViewById(R.id.gapigo_rating_store_later);

        btnYes.setOnClickListener(onClickListener);
        btnNo.setOnClickListener(onClickListener);

        return view;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v == btnYes) {
                // The dialog is dismissed before the task runs; the task relies only on the
                // activity field, not on this fragment's views.
                GapiGORatingStoreDialogFragment.this.dismiss();
                new SendRatingStoreTask().execute();
            } else if(v == btnNo) {
                GapiGORatingStoreDialogFragment.this.dismiss();
            }
        }
    };

    /**
     * Call this before the dialog is shown, because the title is picked when the view is inflated.
     */
    public void setAfterRatingLike(boolean afterRatingLike) {
        this.afterRatingLike = afterRatingLike;
    }

    private class SendRatingStoreTask extends AsyncTask<Void, Void, Void> {

        /**
         * False unless the server call returns no error; read on the UI thread in onPostExecute.
         */
        private boolean result = false;

        @Override
        protected void onPreExecute() {}

        @Override
        protected Void doInBackground(Void... params) {
            String privateToken = GapiGOAccount.getInstance(activity).getPrivateToken();
            String publicToken = GapiGOAccount.getInstance(activity).getPublicToken();
            // -1 leaves the like rating unchanged
            if(CommonCore.setUserOpinion(activity, publicToken, privateToken, -1, 1).getError() == null) {
                // The local store value is set only after the server accepted it.
                GapiGOAccount.getInstance(activity).getNotation().setNotationStore(1);
                result = true;
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {}

        @Override
        protected void onPostExecute(Void aVoid) {
            // The user is sent to the Play Store only after a successful call; on failure nothing
            // more happens.
            if(result) {
                try {
                    // An IllegalStateException from opening the store is printed instead of being
                    // thrown on the UI thread.
                    SoftwareUtils.openPlayStore(activity);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
