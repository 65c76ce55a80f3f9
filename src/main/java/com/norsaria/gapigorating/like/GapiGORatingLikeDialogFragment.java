/*
 * Shows a full-screen, untitled dialog with a transparent background that asks whether the user
 * likes the application, with the app's name in the question. Each of its two buttons starts a
 * background task that sends the answer as 1 or 0 and then dismisses the dialog. When the server
 * reports no error, the task saves the answer in the account's notation. If the answer was yes, it
 * then asks the rating controller to show the store dialog. The activity captured in onAttach is
 * shared by dialog creation, view setup and the task.
 */
package com.norsaria.gapigorating.like;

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
import android.widget.ImageButton;
import android.widget.TextView;

import com.norsaria.gapigoaccount.GapiGOAccount;
import com.norsaria.gapigoapplication.GapiGOApplication;
import com.norsaria.gapigorating.GapiGORatingController;
import com.norsaria.gapigorating.R;
import com.norsaria.restgapigo.commoncore.CommonCore;

public class GapiGORatingLikeDialogFragment extends DialogFragment {

    public static final String TAG = "GapiGORatingLikeDialogFragment";

    private TextView questionTextView;

    private ImageButton btnYes;
    private ImageButton btnNo;

    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateDialog and onCreateView,
     * so both of them and the background task can read it.
     */
    private Activity activity;

    public GapiGORatingLikeDialogFragment() {}

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(activity);
        // A window feature must be requested before any content is set on the window, so this is
        // done first, while the dialog is still empty.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // With a transparent background only the inflated layout draws, and the full-size layout
        // lets it cover the whole screen.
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
        View view = inflater.inflate(R.layout.dialog_fragment_gapigo_rating_like, container, false);

        questionTextView = (TextView) view.findViewById(R.id.gapigo_rating_like_message_2);
        // The application name has "%20" sequences turned into spaces before it is formatted into
        // the question string.
        questionTextView.setText(activity.getString(R.string.gapigo_rating_like_question, GapiGOApplication.getInstance(activity).getName().replace("%20", " ")));

        btnYes = (ImageButton) view.findViewById(R.id.gapigo_rating_like_yes);
        btnNo = (ImageButton) view.findViewById(R.id.gapigo_rating_like_no);

        btnYes.setOnClickListener(onClickListener);
        btnNo.setOnClickListener(onClickListener);

        return view;
    }

    /**
     * One listener serves both buttons and tells them apart by reference, against the fields
     * assigned in onCreateView.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v == btnYes) {
                // The task is started before dismissing; it reads the outer activity field, not
                // the fragment's view.
                new SendRatingLikeTask(true).execute();
                GapiGORatingLikeDialogFragment.this.dismiss();
            } else if(v == btnNo) {
                new SendRatingLikeTask(false).execute();
                GapiGORatingLikeDialogFragment.this.dismiss();
            }
        }
    };

    private class SendRatingLikeTask extends AsyncTask<Void, Void, Void> {

        /**
         * Stays false unless the server call returns no error; onPostExecute reads it on the UI
         * thread after doInBackground finishes.
         */
        private boolean result = false;
        private int like;

        public SendRatingLikeTask(boolean isLike) {
            // The answer is sent as 1 for yes and 0 for no, and the same value is saved locally.
            if(isLike) this.like = 1;
            else this.like = 0;
        }

        @Override
        protected void onPreExecute() {}

        @Override
        protected Void doInBackground(Void... params) {
            String publicToken = GapiGOAccount.getInstance(activity).getPublicToken();
            String privateToken = GapiGOAccount.getInstance(activity).getPrivateToken();

            // -1 leaves the store rating unchanged
            if(CommonCore.setUserOpinion(activity, publicToken, privateToken,
                    like, -1).getError() == null) {
                // Only a successful call updates the local like value, so local and server stay in
                // step.
                GapiGOAccount.getInstance(activity).getNotation().setNotationLike(like);
                result = true;
            }

            return  null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Only a yes that the server accepted leads on to the store dialog; a no or a failed
            // call ends the flow here.
            if(like == 1 && result) {
                try {
                    // An IllegalStateException while showing the next dialog is printed instead of
                    // being thrown on the UI thread.
                    GapiGORatingController.getInstance().displayRatingStore(true);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
