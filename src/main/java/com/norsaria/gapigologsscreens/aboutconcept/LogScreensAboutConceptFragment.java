package com.norsaria.gapigologsscreens.aboutconcept;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.norsaria.gapigologscreens.R;
import com.norsaria.gapigologsscreens.dialog.LogScreensProgressDialogFragment;
import com.norsaria.restgapigo.gapigo.GapiGo;
import com.norsaria.restgapigo.response.StringResponse;
import com.norsaria.utils.DialogUtils;
import com.norsaria.utils.NetworkUtils;

/**
 * Shows the GapiGO concept page.
 * 
 */
public class LogScreensAboutConceptFragment extends Fragment {

	public static final String TAG = "LogScreensAboutConceptFragment";

	private Activity activity;

	private WebView aboutGapigo;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_log_in_about_concept,
				container, false);

		aboutGapigo = (WebView) rootView.findViewById(R.id.about_gapigo_webview);

		// Loads the WebView in an asynchronous mode, depending on internet
		// connection.
		new LoadWebViewTask().execute();

		setHasOptionsMenu(true);

		return rootView;
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu,
			final MenuInflater inflater) {
		// Clears the activity's menu items while this page is shown.
		menu.clear();
	}

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);

		this.activity = activity;
	}

	/**
	 * Loads the WebView asynchronously.
	 */
	class LoadWebViewTask extends AsyncTask<Void, Void, Void> {

		private LogScreensProgressDialogFragment progress;

		@Override
		protected void onPreExecute() {

			// Shows the progress dialog while loading.
			progress = new LogScreensProgressDialogFragment();
			// Not cancelable, so the dialog stays until onPostExecute dismisses it.
			progress.setCancelable(false);

			try {
				// show() throws IllegalStateException once the activity state has been saved, so
				// the error is caught and the page loads without a dialog.
				progress.show(activity.getFragmentManager(),
						"LogScreensProgressDialogFragment");
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}

		@SuppressLint("SetJavaScriptEnabled")
		@Override
		protected Void doInBackground(final Void... params) {

			if (NetworkUtils.hasActiveInternetConnection(activity)) {

				final StringResponse response = GapiGo
						.getGapigoConcept(activity);

				// No error.
				if (response.getError() == null) {

					// Loads the data on Ui Thread.
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {

							// The WebView is changed on the UI thread, since WebView calls must
							// not be made from this background thread.
							aboutGapigo.getSettings().setJavaScriptEnabled(true);
							// The response data is loaded as a URL, not as HTML content.
							aboutGapigo.loadUrl(response.getData());
						}
					});
				}
			} else {

				// Network state is disable, cannot display About GapiGO
				// content. Reports it to the user.
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {

						// getString throws IllegalStateException when the fragment is no longer
						// attached, so that error is caught here.
						try {
							// Displays a popup indicating that there is no
							// internet connection.
							DialogUtils.showDialog(
									activity,
									getString(R.string.log_screens_dialog_about_gapigo_title),
									getString(R.string.log_screens_error_no_internet), getString(R.string.log_screens_dialog_ok_button),
									null, null, null);
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}
					}
				});
			}

			return null;
		}

		@Override
		protected void onPostExecute(final Void result) {

			try {
				// Dismissed even after the state has been saved, so the dialog does not come back
				// with it.
				progress.dismissAllowingStateLoss();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}
}
