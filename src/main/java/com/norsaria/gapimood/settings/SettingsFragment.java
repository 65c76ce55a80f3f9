/*
 * Shows five toggles for the stored sharing and save-picture preferences and writes each change
 * straight back to the account's mood settings. onAttach keeps the host as a MainActivity before
 * onCreateView runs, so initSettings and the click listener can reach the GapiGOAccount singleton
 * through it. onCreateView loads the stored values into the toggles before wiring one shared
 * listener, and that listener tells the buttons apart by identity. Each time the fragment resumes,
 * it asks the host to show the navigation again and to refresh the drawer for the current
 * configuration.
 */
package com.norsaria.gapimood.settings;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import com.norsaria.gapigoaccount.GapiGOAccount;
import com.norsaria.gapimood.MainActivity;
import com.norsaria.gapimood.R;

/**
 * Only works inside MainActivity, because onAttach casts the host to that type.
 */
public class SettingsFragment extends Fragment {
	public static final String TAG = "SettingsFragment";
	
	/*
	 * UI
	 */
	private MainActivity activity;
	/**
	 * Each toggle mirrors one boolean of the mood settings; they are bound in onCreateView and
	 * used by initSettings and the click listener.
	 */
	private ToggleButton shareTwitter;
	private ToggleButton shareFacebook;
	private ToggleButton shareMms;
	private ToggleButton shareEmail;
	private ToggleButton savePicture;
	
	/*
	 * Overrided methods
	 */
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        shareTwitter = (ToggleButton) view.findViewById(R.id.settings_share_twitter);
        shareFacebook = (ToggleButton) view.findViewById(R.id.settings_share_facebook);
        shareMms = (ToggleButton) view.findViewById(R.id.settings_share_mms);
        shareEmail = (ToggleButton) view.findViewById(R.id.settings_share_email);
        savePicture = (ToggleButton) view.findViewById(R.id.settings_save_picture);
        
        // The toggles are checked from stored state before any listener is set, so loading them
        // cannot write anything back.
        initSettings();
        
        // Click listeners
        shareTwitter.setOnClickListener(onClickListener);
        shareFacebook.setOnClickListener(onClickListener);
        shareMms.setOnClickListener(onClickListener);
        shareEmail.setOnClickListener(onClickListener);
        savePicture.setOnClickListener(onClickListener);
        
        // Twitter sharing is hidden
        shareTwitter.setVisibility(View.GONE);
        
        return view;
    }
	
	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    // A host of any other type throws ClassCastException here. The field must be set before
	    // onCreateView, because initSettings reads the account through it.
	    this.activity = (MainActivity) activity;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Show navigation and refresh the drawer state
		Configuration config = getResources().getConfiguration();
    	// Navigation may have been hidden by another screen, so it is shown again on every resume.
    	activity.setHideNavigation(false);
    	activity.updateDrawerStatus(config);
	}	
	
	/*
	 * Private methods
	 */
	private void initSettings() {
		// Reads each flag fresh from the account singleton. The Twitter toggle is still loaded
		// even though it is hidden, so its stored value is kept.
		boolean isSavePicture = GapiGOAccount.getInstance(activity).getGapiMOOD().isSavePicture();
		boolean isShareEmail = GapiGOAccount.getInstance(activity).getGapiMOOD().isShareEmail();
		boolean isShareFacebook = GapiGOAccount.getInstance(activity).getGapiMOOD().isShareFacebook();
		boolean isShareMMS = GapiGOAccount.getInstance(activity).getGapiMOOD().isShareMMS();
		boolean isShareTwitter = GapiGOAccount.getInstance(activity).getGapiMOOD().isShareTwitter();
		
		shareTwitter.setChecked(isShareTwitter);
		shareFacebook.setChecked(isShareFacebook);
		shareEmail.setChecked(isShareEmail);
		shareMms.setChecked(isShareMMS);
		savePicture.setChecked(isSavePicture);
	}
	
	/*
	 * UI Interaction
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View view) {
            // A ToggleButton flips its checked state before the click listener runs, so
            // isChecked() already holds the new value to store.
            if (view == shareTwitter) {
            	GapiGOAccount.getInstance(activity).getGapiMOOD().setShareTwitter(shareTwitter.isChecked());
            } else if (view == shareFacebook) {
            	GapiGOAccount.getInstance(activity).getGapiMOOD().setShareFacebook(shareFacebook.isChecked());
            } else if(view == shareMms) {
            	GapiGOAccount.getInstance(activity).getGapiMOOD().setShareMMS(shareMms.isChecked());
            } else if(view == shareEmail) {
            	GapiGOAccount.getInstance(activity).getGapiMOOD().setShareEmail(shareEmail.isChecked());
            } else if(view == savePicture) {
            	GapiGOAccount.getInstance(activity).getGapiMOOD().setSavePicture(savePicture.isChecked());
            }
        }
    };
}
