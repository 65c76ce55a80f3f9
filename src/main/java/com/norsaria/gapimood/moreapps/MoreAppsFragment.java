package com.norsaria.gapimood.moreapps;

import android.content.res.Configuration;

import com.norsaria.gapimood.MainActivity;
import com.norsaria.moreapps.MoreAppsListFragment;

/**
 * The "more apps" drawer screen: the catalogue of the moreapps library, opened in the app's
 * container_frame.
 */
public class MoreAppsFragment extends MoreAppsListFragment {

	/**
	 * The cast makes MainActivity the only possible host; any other activity throws
	 * ClassCastException here.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		// Show navigation and refresh the drawer state
		Configuration config = getResources().getConfiguration();
		((MainActivity) getActivity()).setHideNavigation(false);
		((MainActivity) getActivity()).updateDrawerStatus(config);
	}
}
