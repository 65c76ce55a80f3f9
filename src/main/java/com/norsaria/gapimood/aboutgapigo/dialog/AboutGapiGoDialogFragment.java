package com.norsaria.gapimood.aboutgapigo.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norsaria.gapimood.R;
import com.norsaria.gapimood.aboutgapigo.AboutGapiGoFragment;

/**
 * Full-screen dialog showing the about GapiGO page (AboutGapiGoFragment) with its close bar; the
 * close button dismisses it through the tag "AboutGapiGoDialogFragment".
 */
public class AboutGapiGoDialogFragment extends DialogFragment {

	/**
	 * onActivityCreated replaces this instance into the container each time. A child page the
	 * system restored is swapped for it.
	 */
	private AboutGapiGoFragment aboutGapiGoFragment = new AboutGapiGoFragment();

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Full screen with no action bar; the page's own close bar takes its place.
		return new Dialog(getActivity(), android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.dialog_fragment_container, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getChildFragmentManager().beginTransaction()
				.replace(R.id.dialog_fragment_container, aboutGapiGoFragment, AboutGapiGoFragment.TAG).commit();
	}

	@Override
	public void onStart() {
		super.onStart();
		// displayInDialog needs the page's views, which exist once the transaction has run.
		getChildFragmentManager().executePendingTransactions();
		aboutGapiGoFragment.displayInDialog();
	}
}
