package com.norsaria.gapigoaccount.sportycloud.travelleddistance;

import android.content.Context;

/**
 * Travelled-distance settings of SportyCloud. Nothing reads or writes them yet, so it holds only
 * the context, like its lap-time sibling.
 */
public class GapiGOAccountSportyCloudTravelledDistance {

	private Context context;

	/**
	 * The context is kept as given. An activity passed here stays referenced as long as this
	 * object lives.
	 */
	public GapiGOAccountSportyCloudTravelledDistance(Context context) {
		this.context = context;
	}

	/**
	 * Holds no resources, so there is nothing to release.
	 */
	public void destroy() {

	}

}
