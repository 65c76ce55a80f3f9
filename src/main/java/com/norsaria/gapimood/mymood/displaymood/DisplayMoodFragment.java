/*
 * Shows a mood image built in the background from a choice number, a quote and a picture, full
 * screen with the action bar hidden. init must be called before the view is created, because
 * onCreateView starts the build only when a picture is set. While the fragment is live it hides
 * the action bar and, for non-premium users, the ads, and onDestroy shows both again. onDestroy
 * also recycles the generated bitmap.
 */
package com.norsaria.gapimood.mymood.displaymood;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norsaria.gapimood.MainActivity;
import com.norsaria.gapimood.R;
import com.norsaria.gapimood.premium.model.PurchaseManager;
import com.norsaria.gapimood.sharemood.Share;

public class DisplayMoodFragment extends Fragment {

	public final static String TAG = "DisplayMoodFragment";

	private ImageView image = null;
	private String message = "";
	private int gapiChoice = 0;
	private MainActivity activity = null;
	private RelativeLayout progress = null;
	private Bitmap picture = null;
	private Bitmap moodImage = null;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_display_mood, container,
				false);

		activity.getSupportActionBar().hide();

		progress = (RelativeLayout) view.findViewById(R.id.mood_progress);
		image = (ImageView) view.findViewById(R.id.mood_image);

		// With no picture from init, no task runs and the image view stays empty.
		if (picture != null)
			new GenerateImageTask().execute((Void)null);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// On ne cache pas les pubs si l'utilisateur est Premium
		if(!PurchaseManager.getInstance(activity).userIsPremium())
			activity.hideAds(true);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (MainActivity) activity;
	}

	@Override
	public void onResume() {
		super.onResume();

		if (!activity.isShareIntent()) {
			Configuration config = getResources().getConfiguration();
			// Unlike the mood list screen, this screen hides navigation, but only outside a share
			// intent.
			activity.setHideNavigation(true);
			activity.updateDrawerStatus(config);
		}
	}

	/**
	 * Stores the inputs for GenerateImageTask; it has an effect only when called before
	 * onCreateView.
	 */
	public void init(int gapiChoice, String quote, Bitmap picture) {
		this.gapiChoice = gapiChoice;
		this.message = quote;
		this.picture = picture;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		activity.getSupportActionBar().show();
		
		// On affiche les pubs si l'utilisateur n'est pas Premium
		if(!PurchaseManager.getInstance(activity).userIsPremium())
			activity.showAds();

		if (moodImage != null) {
			// Recycling frees the bitmap's pixel memory, so the image view must not draw it after
			// this point.
			moodImage.recycle();
			moodImage = null;
		}
	}

	class GenerateImageTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			// Clears any earlier result so that a failed build leaves moodImage null.
			moodImage = null;

			try {
				progress.setVisibility(View.VISIBLE);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				moodImage = Share.getInstance(activity).generateMoodImage(
						gapiChoice, message, picture);
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				if (moodImage != null)
					image.setImageBitmap(moodImage);

				// Hidden whether or not an image was produced, so the spinner never stays up.
				progress.setVisibility(View.GONE);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}
}
