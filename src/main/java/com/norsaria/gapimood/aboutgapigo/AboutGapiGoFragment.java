/*
 * Shows a web page about GapiGo inside a WebView, either embedded or sized to fill a dialog.
 * Creating the view starts LoadWebViewTask, which shows a progress dialog that cannot be
 * cancelled. On a worker thread it checks connectivity and fetches a string with
 * GapiGo.getGapigoConcept. The handler then posts the WebView load or a no-internet dialog back to
 * the UI, and onPostExecute dismisses the progress dialog. The host activity from onAttach is
 * shared state used by the task, the close listener and displayInDialog.
 */
package com.norsaria.gapimood.aboutgapigo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.norsaria.gapimood.MainActivity;
import com.norsaria.gapimood.R;
import com.norsaria.gapimood.aboutgapigo.dialog.AboutGapiGoDialogFragment;
import com.norsaria.gapimood.dialog.ProgressDialogFragment;
import com.norsaria.gapimood.dialog.SimpleDialogFragment;
import com.norsaria.restgapigo.gapigo.GapiGo;
import com.norsaria.restgapigo.response.StringResponse;
import com.norsaria.utils.NetworkUtils;

public class AboutGapiGoFragment extends Fragment {

	public static final String TAG = "AboutGapiGo";

	/**
	 * Set in onAttach and read by the task and the listener, so both assume the fragment is
	 * attached.
	 */
	private MainActivity activity;
	/**
	 * This Handler is bound to the looper of the thread that builds the fragment. doInBackground
	 * posts all view and dialog work through it instead of touching views from the worker thread.
	 */
	private Handler handler = new Handler();
	private WebView aboutGapigo;
	private LinearLayout aboutContainer, closeLayout;
	private ImageButton closeBtn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstance) {
		View rootView = inflater.inflate(R.layout.fragment_about_gapigo,
				container, false);
		aboutContainer = (LinearLayout) rootView.findViewById(R.id.about_container);
		closeLayout = (LinearLayout) rootView.findViewById(R.id.about_close_container);
		closeBtn = (ImageButton) rootView.findViewById(R.id.about_close);
		closeBtn.setOnClickListener(onClickListener);
		aboutGapigo = (WebView) rootView.findViewById(R.id.about_gapigo_webview);
		// Runs after aboutGapigo is bound, because the task's posted runnable loads into that
		// field.
		new LoadWebViewTask().execute();
		return rootView;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (MainActivity) activity;
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			// Closing goes through the fragment found under the tag AboutGapiGoDialogFragment. The
			// bar holding this button is only made visible by displayInDialog.
			if (view == closeBtn) {
				((AboutGapiGoDialogFragment) activity.getFragmentManager().findFragmentByTag("AboutGapiGoDialogFragment")).dismiss();
			}
		}
	};
	
	/**
	 * Must run after onCreateView because it uses the bound views. The container is sized to the
	 * full display in pixels, so on a 1080x1920 screen it becomes 1080x1920.
	 */
	public void displayInDialog() {
		closeLayout.setVisibility(View.VISIBLE);
		
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int dialogW = metrics.widthPixels;
		int dialogH = metrics.heightPixels;
		
		// Height 0 with weight 1 lets the WebView take whatever height the now-visible close bar
		// leaves inside the container.
		LinearLayout.LayoutParams webViewLayoutParams = new LinearLayout.LayoutParams(dialogW, 0, 1);
		aboutGapigo.setLayoutParams(webViewLayoutParams);
		
		LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(dialogW, dialogH);
		aboutContainer.setLayoutParams(contentLayoutParams);
	}
	
	class LoadWebViewTask extends AsyncTask<Void, Void, Void> {
		
		/**
		 * Kept so onPostExecute dismisses the same dialog instance that onPreExecute showed.
		 */
		private ProgressDialogFragment progress;
		
		@Override
		protected void onPreExecute() {
			progress = new ProgressDialogFragment();
			progress.setCancelable(false);
			// show can throw IllegalStateException once the activity has saved its state. It is
			// caught and logged so the load still proceeds.
			try {
				progress.show(activity.getFragmentManager(), "ProgressDialogFragment");
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
		
		@SuppressLint("SetJavaScriptEnabled")
		@Override
		protected Void doInBackground(Void... params) {
			
			if (NetworkUtils.hasActiveInternetConnection(activity)) {
				final StringResponse response = GapiGo.getGapigoConcept(activity);
				// On an error nothing is posted, so the WebView stays blank and only the progress
				// dialog goes away.
				if (response.getError() == null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
								aboutGapigo.getSettings().setJavaScriptEnabled(true);
								// The response data is used directly as the URL to load.
								aboutGapigo.loadUrl(response.getData());
						}
					});
				}
			} else {
				handler.post(new Runnable() {
					@Override
					public void run() {
						SimpleDialogFragment dialog = new SimpleDialogFragment();
						Bundle args = new Bundle();
						args.putString("title", activity.getString(R.string.dialog_about_gapigo_title));
						args.putString("message", activity.getString(R.string.error_no_internet));
						dialog.setArguments(args);
						try {
							dialog.show(activity.getFragmentManager(), SimpleDialogFragment.TAG);
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}
					}
				});
			}
			// onPostExecute may run before the posted runnables do, so the progress dialog can
			// close before the page or the error dialog appears.
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			try {
				// The allowing-state-loss variant avoids failing when the activity state was
				// already saved during the load.
				progress.dismissAllowingStateLoss();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}
}
