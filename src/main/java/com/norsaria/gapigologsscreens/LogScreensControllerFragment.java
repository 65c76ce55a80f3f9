package com.norsaria.gapigologsscreens;

import android.app.Activity;
import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.norsaria.gapigoaccount.GapiGOAccount;
import com.norsaria.gapigoaccount.profile.GapiGOAccountProfile;
import com.norsaria.gapigologscreens.R;
import com.norsaria.gapigologsscreens.aboutconcept.LogScreensAboutConceptFragment;
import com.norsaria.gapigologsscreens.facebook.LogScreensFacebook;
import com.norsaria.gapigologsscreens.login.LogScreensLogInFragment;
import com.norsaria.gapigologsscreens.parameters.LogScreensParametersSingleton;
import com.norsaria.gapigologsscreens.parameters.SignUpCommonActivityParameterManager;
import com.norsaria.gapigologsscreens.signup.LogScreenSignUpCommonActivity;
import com.norsaria.gapigologsscreens.signup.data.LogScreensSignUpData;
import com.norsaria.restgapigo.commoncore.CommonCore;
import com.norsaria.restgapigo.response.KeysValuesResponse;
import com.norsaria.utils.DateUtils;
import com.norsaria.utils.NetworkUtils;
import com.norsaria.utils.StringUtils;

import java.util.Calendar;
import java.util.Map;

/**
 * Handles the whole log in and sign up screens logic.
 * 
 */
public class LogScreensControllerFragment extends Fragment {

	/**
	 * Listener used to notify authentified or subscribed events.
	 * 
	 */
	public static interface LogScreensListener {

		public void authentified();

		public void subscribed();

	}

	/**
	 * Log tag, kept to 23 characters, the limit older Android releases put on log tags.
	 */
	public static final String TAG = "LogScreensControllerFra";

	private Activity activity;

	private RelativeLayout loaderIndicator;

	private FrameLayout containerLayout;

	private LogScreensLogInFragment logInFragment;

	/**
	 * Read from the background thread of the authentification task, so a listener set after the
	 * check has started may be missed.
	 */
	public LogScreensListener listener;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		// Inflated without attaching, since the fragment manager adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(
				R.layout.fragment_log_screens_controller, container, false);

		containerLayout = (FrameLayout) rootView
				.findViewById(R.id.log_screens_container);
		loaderIndicator = (RelativeLayout) rootView
				.findViewById(R.id.log_screens_loader_indicator);

		// Placed before the check starts, so the log in screen sits under the loader and shows
		// once the loader is hidden.
		displayLogInFragment();

		// Checks the user is authentified asynchronously.
		final AuthentificationTask asynchronousAuthentification = new AuthentificationTask();
		// The task needs the activity, so this relies on onAttach having run before onCreateView,
		// as the fragment lifecycle ensures.
		asynchronousAuthentification.execute();

		// Redraws the layout with new parameters.
		containerLayout.setBackgroundColor(LogScreensParametersSingleton
				.getInstance().getBackgroundColor());
		loaderIndicator.setBackgroundColor(LogScreensParametersSingleton
				.getInstance().getBackgroundColor());
		rootView.setBackgroundColor(LogScreensParametersSingleton
				.getInstance().getBackgroundColor());

		// A click listener on the loader consumes touches, so the log in screen underneath cannot
		// be used while the check runs.
		loaderIndicator.setOnClickListener(onClickListener);

		// Hides the action bar while loading.
		if (getActivity() instanceof AppCompatActivity) {
			((AppCompatActivity) getActivity()).getSupportActionBar().hide();
		}

		return rootView;
	}

	/**
	 * Intentionally empty: setting it makes the loader clickable, which is what blocks touches
	 * from reaching the views below.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Do nothing.
		}
	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Releases the Facebook helper.
		LogScreensFacebook.getInstance(activity).destroy();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);

		this.activity = activity;
	}

	/**
	 * Checks the user authentification off the main thread, since network
	 * calls on the main thread raise a
	 * <code>NetworkOnMainThreadException</code>.
	 */
	private class AuthentificationTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Written in doInBackground and read in onPostExecute; AsyncTask makes the write visible
		 * to the main thread.
		 */
		private boolean userAuthentified = false;

		@Override
		protected void onPreExecute() {

			try {
				// Shows the loader indicator while checking.
				showLoaderIndicator();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {

			// Runs on the background thread, because authentifyUser may make a network call.
			userAuthentified = authentifyUser();

			if (userAuthentified && listener != null) {

				// Called off the main thread, so the listener must move any UI work to the main
				// thread itself.
				listener.authentified();

				// showActionBar posts to the UI thread, so calling it here from the background
				// thread is allowed.
				showActionBar();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// The loader stays visible when the user is authentified, so it keeps covering the log
			// in screen while the listener takes over.
			if (!userAuthentified) {
				try {
					hideLoaderIndicator();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			// Nothing to do.
		}
	}

	/**
	 * Authentifies the user. With an internet connection and no user already
	 * connected, it tries to log in with the saved Facebook ID or the saved
	 * e-mail and password. Otherwise, the user is considered authentified if
	 * both saved tokens are set.
	 * 
	 * @return Whether the user is authentified or not.
	 */
	private boolean authentifyUser() {

		// User e-mail from the account.
		String emailFromAccount = GapiGOAccount.getInstance(
				activity.getApplicationContext()).getProfile().getEmail();
		// User password from the account.
		String passwordFromAccount = GapiGOAccount
				.getInstance(activity.getApplicationContext()).getProfile()
				.getPassword().getValue();
		// Facebook ID linked to the GapiGO account.
		String facebookID = GapiGOAccount
				.getInstance(activity.getApplicationContext()).getProfile()
				.getFacebookId();

		// Whether the user is authentified or not.
		boolean isAuthentified = false;

		// User is not logged in a GapiGO account and internet connection is
		// correct to try an authentification.
		if (NetworkUtils.hasActiveInternetConnection(activity
				.getApplicationContext())
				&& GapiGOAccount.getInstance(activity.getApplicationContext())
						.getProfile().getDateOfBirth().getTime() == GapiGOAccountProfile.BIRTHDATE_INVALID
						.getTime()) {

			Log.d(TAG, "Valid internet connection and no user already connected");

			KeysValuesResponse logInResponse = null;

			// Enough parameters to try connection.
			if (facebookID.length() > 0) {
				// Facebook ID provided.
				logInResponse = CommonCore.authentification(activity, "", "",
						facebookID);
			} else if (emailFromAccount.length() > 0
					&& passwordFromAccount.length() > 0) {
				// E-mail and password provided.
				logInResponse = CommonCore.authentification(activity,
						emailFromAccount, passwordFromAccount, "");
			}

			// Not error while authentification.
			if (logInResponse != null && logInResponse.getError() == null) {

				Map<String, String> logInData = logInResponse.getData();

				String privateToken = logInData.get("privateToken");
				String publicToken = logInData.get("publicToken");
				long userId = Long.valueOf(logInData.get("user_id"));

				GapiGOAccount.getInstance(activity.getApplicationContext())
						.setPrivateToken(privateToken);
				GapiGOAccount.getInstance(activity.getApplicationContext())
						.setPublicToken(publicToken);
				GapiGOAccount.getInstance(activity.getApplicationContext())
						.setIdentifiant(userId);

				// User logged in.
				isAuthentified = true;
			} else {

				// Authentification failed or not attempted.
				isAuthentified = false;
			}
		} else {
			// Both saved tokens set, user is logged.
			if (!GapiGOAccount.getInstance(activity.getApplicationContext())
					.getPublicToken().equals("")
					&& !GapiGOAccount
							.getInstance(activity.getApplicationContext())
							.getPrivateToken().equals("")) {

				isAuthentified = true;
			}
		}

		return isAuthentified;
	}

	/**
	 * Shows the action bar and adds the properties.
	 */
	public void showActionBar() {
		// Posted to the UI thread because callers include the background thread of the
		// authentification task.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				if (activity instanceof AppCompatActivity) {
					((AppCompatActivity) activity).getSupportActionBar()
							.setDisplayHomeAsUpEnabled(true);
					((AppCompatActivity) activity).getSupportActionBar()
							.show();
				} else {
					// Not Support Activity.
					activity.getActionBar().setDisplayHomeAsUpEnabled(true);
					activity.getActionBar().show();
				}
			}
		});
	}

	/**
	 * Displays the log in fragment with all necessary settings.
	 */
	public void displayLogInFragment() {
		logInFragment = new LogScreensLogInFragment();
		logInFragment.setController(this);

		// replace() swaps out any fragment already in the container, and this transaction is not
		// put on the back stack.
		activity.getFragmentManager().beginTransaction()
				.replace(R.id.log_screens_container, logInFragment, "LogScreensLogInFragment")
				.commit();
	}

	/**
	 * Displays the sign up fragment with all necessary settings.
	 * 
	 * @param keepSignUpData
	 *            <code>true</code> if all data must be kept from former try to
	 *            sign up, <code>false</code> if the whole sign up data must be
	 *            reseted.
	 */
	public void displaySignUpFragment(final boolean keepSignUpData) {

		// Setting a flag to false means the field is not asked again. The password is always
		// skipped here, and e-mail and birthday are skipped only when the kept value is valid.
		if (keepSignUpData) {

			// Only mandatory data left empty will be asked again then.
			SignUpCommonActivityParameterManager.getInstance()
					.setMandatoryPassword(false);
			SignUpCommonActivityParameterManager.getInstance()
					.setOptionalPassword(false);
			SignUpCommonActivityParameterManager.getInstance()
					.setMandatoryBirthday(true);
			SignUpCommonActivityParameterManager.getInstance()
					.setOptionalBirthday(true);

			if (StringUtils.isValidEmail(LogScreensSignUpData.getInstance()
					.getEmail())) {
				SignUpCommonActivityParameterManager.getInstance()
						.setMandatoryEmail(false);
				SignUpCommonActivityParameterManager.getInstance()
						.setOptionalEmail(false);
			} else {
				SignUpCommonActivityParameterManager.getInstance()
						.setMandatoryEmail(true);
				SignUpCommonActivityParameterManager.getInstance()
						.setOptionalEmail(true);
			}

			// If the birthdate is in the age range allowed.
			if (LogScreensSignUpData.getInstance().getBirthDate() != null) {
				Calendar birthdate = Calendar.getInstance();
				birthdate.setTime(LogScreensSignUpData.getInstance()
						.getBirthDate());

				// A kept birth date below the minimum age is asked again, the same as a missing
				// one.
				if (DateUtils.calculateAge(birthdate) >= LogScreensParametersSingleton
						.getInstance().getAgeMinimum()) {
					SignUpCommonActivityParameterManager.getInstance()
							.setMandatoryBirthday(false);
					SignUpCommonActivityParameterManager.getInstance()
							.setOptionalBirthday(false);
				}
			}
		} else {
			// Erases all potential remaining data.
			LogScreensSignUpData.getInstance().resetAllParameters();

			// All fields will be asked.
			SignUpCommonActivityParameterManager.getInstance()
					.setMandatoryEmail(true);
			SignUpCommonActivityParameterManager.getInstance()
					.setOptionalEmail(true);
			SignUpCommonActivityParameterManager.getInstance()
					.setMandatoryPassword(true);
			SignUpCommonActivityParameterManager.getInstance()
					.setOptionalPassword(true);
			SignUpCommonActivityParameterManager.getInstance()
					.setMandatorySex(true);
			SignUpCommonActivityParameterManager.getInstance()
					.setOptionalSex(true);
			SignUpCommonActivityParameterManager.getInstance()
					.setMandatoryBirthday(true);
			SignUpCommonActivityParameterManager.getInstance()
					.setOptionalBirthday(true);
		}

		// Default: cm.
		LogScreensSignUpData.getInstance().setHeightUnit("cm");
		// Default: kg.
		LogScreensSignUpData.getInstance().setWeightUnit("kg");

		LogScreenSignUpCommonActivity.launchActivity(activity, true,
				LogScreensParametersSingleton.getInstance().isForcePortrait(),
				LogScreensParametersSingleton.getInstance().isForceLandscape(),
				true, true);
	}

	/**
	 * Shows the concept of GapiGO.
	 */
	public void displayAboutConceptGapiGO() {

		// Displays the 'About GapiGO'.
		LogScreensAboutConceptFragment aboutConceptFragment = new LogScreensAboutConceptFragment();
		// Put on the back stack, so pressing back brings the replaced log in fragment back.
		activity.getFragmentManager().beginTransaction()
				.addToBackStack("LogScreensAboutConceptFragment")
				.replace(R.id.log_screens_container, aboutConceptFragment, LogScreensAboutConceptFragment.TAG)
				.commit();
	}

	/**
	 * Shows the loader indicator ensuring to be on Ui thread.
	 */
	public void showLoaderIndicator() {

		// Posted to the UI thread so it can be called from any thread. The view change happens
		// later, not before this method returns.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				loaderIndicator.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Hides the loader indicator ensuring to be on Ui thread.
	 */
	public void hideLoaderIndicator() {

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				loaderIndicator.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Sets the listener to interact with this fragment, to notify the user
	 * authentified.
	 * 
	 * @param listener
	 *            Listener to implement to react to user authentification.
	 */
	public void addLogScreensListener(final LogScreensListener listener) {
		// Only one listener is kept; a second call replaces the first.
		this.listener = listener;
	}
}
