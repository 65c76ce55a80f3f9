/*
 * Shows a full-screen confirmation dialog for logging out, hosted by MainActivity. Confirming
 * clears the account, the cached profile picture, the Twitter and Facebook sessions, the whole
 * fragment back stack, the mood cache and the purchase manager's post-logout state, then switches
 * the activity to its authentication screen. Cancelling only closes the dialog. The activity
 * captured in onAttach is used by every later callback, and pausing the fragment always closes it.
 */
package com.norsaria.gapimood.logout;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.norsaria.gapigoaccount.GapiGOAccount;
import com.norsaria.gapigologsscreens.facebook.LogScreensFacebook;
import com.norsaria.gapimood.MainActivity;
import com.norsaria.gapimood.R;
import com.norsaria.gapimood.mymood.MyMoodFragment;
import com.norsaria.gapimood.premium.model.PurchaseManager;
import com.norsaria.gapimood.twitter.LoginActivity;

public class DisconnectDialogFragment extends DialogFragment
{
    public final static String TAG = "DisconnectDialogFragment";

    /**
     * Set in onAttach before the dialog is built; the cast there throws ClassCastException if the
     * fragment is attached to any other activity.
     */
    private MainActivity activity;

    private Button confirmButton;
    private Button cancelButton;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Relies on activity already being set, which holds because onAttach runs before
        // onCreateDialog.
        Dialog dialog = new Dialog(activity, R.style.DialogSlideAnim);
        // Remove dialog title
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Full screen
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Screens below the large size class get the dialog anchored to the bottom edge; large and
        // xlarge screens keep the default centred gravity.
        if (!activity.getResources().getConfiguration().isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_LARGE))
        {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }

        dialog.setContentView(R.layout.dialog_fragment_disconnect);
        // A transparent window background means only the inflated layout draws, not the theme's
        // dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Confirm button
        confirmButton = (Button) dialog.findViewById(R.id.disconnect_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The account is destroyed first; the mood data below is destroyed through a new
                // getInstance call made after this one.
                GapiGOAccount.getInstance(activity).destroy();

                // On supprime le stockage de la photo de l'utilisateur.
                MyMoodFragment.bmpPicture = null;

                // On efface notre utilisateur de twitter.
                LoginActivity.logOutOfTwitter(activity);

                // On efface les préférences enregistré dans facebook
                // concernant l'authenfication.
                LogScreensFacebook.getInstance(activity).facebookLogout();

                // A null name with POP_BACK_STACK_INCLUSIVE pops every entry on the back stack, so
                // Back cannot return to the logged-out user's screens.
                getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

                // On réinitialise la dernière position
                activity.setLastPosition(-1);

                // Puis on affiche l'authentification fragment
                activity.displayAuthentificationFragment();

                // On détruit les données GapiMOOD du compte
                GapiGOAccount.getInstance(activity).getGapiMOOD().destroy();

                // On supprime le cache des moods
                activity.cleanMoodsCacheDirectory();

                // Si on était premium
                PurchaseManager.getInstance(activity).cleanGoodPurchasedAfterLogout();

                // On ferme la DialogFragment.
                dismiss();
            }
        });

        // Decline button
        cancelButton = (Button) dialog.findViewById(R.id.disconnect_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                DisconnectDialogFragment.this.dismiss();
            }
        });

        return dialog;
    }

    @Override
    public void onAttach(Activity activity)
    {
        // Sauvegarde de l'activité.
        super.onAttach(activity);
        // Cast once here so the other callbacks can call MainActivity methods directly.
        this.activity = (MainActivity) activity;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Configuration config = activity.getResources().getConfiguration();

        // On affiche la navigation bar
        activity.setHideNavigation(false);
        activity.updateDrawerStatus(config);
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        // activity is null only if the fragment was never attached, since nothing here resets it.
        if (activity != null)
            activity.uncheckItem();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (activity != null)
            activity.uncheckItem();
        // Closing on every pause means the dialog never survives the app going to the background
        // or a configuration change.
        this.dismiss();
    }
}
