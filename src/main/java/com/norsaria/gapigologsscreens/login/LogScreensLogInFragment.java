/*
 * Runs the login screen: an email and password form, a password-reset request and a Facebook
 * sign-in path, all of which call the REST backend through CommonCore. Clicks start AsyncTasks
 * whose background work calls authentifyUser or facebookAuthentification. On success, tokens and
 * profile fields are written into the shared GapiGOAccount singleton, getData blocks until
 * getProfile has filled in the rest, and then the controller's listener is told. The fragment
 * depends on activity, which is stored in onAttach before any view work. It also depends on
 * controller, which is either injected through setController or created in onCreateView. Work done
 * on background threads reaches the UI through runOnUiThread.
 */
package com.norsaria.gapigologsscreens.login;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsaria.gapigoaccount.GapiGOAccount;
import com.norsaria.gapigoaccount.profile.GapiGOAccountProfile;
import com.norsaria.gapigologscreens.R;
import com.norsaria.gapigologsscreens.LogScreensControllerFragment;
import com.norsaria.gapigologsscreens.anim.OpenCollapseAnimation;
import com.norsaria.gapigologsscreens.facebook.LogScreensFacebook;
import com.norsaria.gapigologsscreens.parameters.LogScreensParametersSingleton;
import com.norsaria.gapigologsscreens.signup.data.LogScreensSignUpData;
import com.norsaria.restgapigo.commoncore.CommonCore;
import com.norsaria.restgapigo.response.BooleanResponse;
import com.norsaria.restgapigo.response.IntegerResponse;
import com.norsaria.restgapigo.response.KeysValuesResponse;
import com.norsaria.utils.DateUtils;
import com.norsaria.utils.DialogUtils;
import com.norsaria.utils.ImageUtils;
import com.norsaria.utils.NetworkUtils;
import com.norsaria.utils.ScreenUtils;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.text.ParseException;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;

public class LogScreensLogInFragment extends Fragment {

	public static final String TAG = "LogScreensLogInFragment";
	
	// Constantes
			private static final int TOGGLE_DURATION = 700;
			
			/**
			 * Set in onAttach and used by nearly every method, including those running on
			 * background threads, so the fragment must be attached before any of them run.
			 */
			private Activity					activity;
			/**
			 * Receives loader show and hide calls, navigation to sign-up and the authentified
			 * callback; if setController was not called before onCreateView, a new instance is
			 * created there.
			 */
			private LogScreensControllerFragment			controller;
			private ImageView					logo;
			private EditText					email;
			private EditText					password;
			private Button						validate;
			private TextView					retrivePasswordBtn;
			private LinearLayout				signUpBlock;
			private LinearLayout				menu;
			private ImageButton					facebookBtn;
			private LinearLayout				facebookLayout;
			private LinearLayout				loginBlockHeader;
			private LinearLayout				loginBlockContent;
			
			// General
			private int							heightLoginLogo				= 0;
			private int							heightMenu					= 0;
			/**
			 * Natural height of the login content, measured once in onCreateView before the first
			 * collapse; re-expanding animates back to this cached value, because the live measured
			 * height no longer reflects it after collapsing.
			 */
			private int							heightLoginBlockContent		= 0;
			private int							heightView					= 0;
			/**
			 * Tracks whether the login content block is open; the header click flips it. It starts
			 * true but is set to false by collapseAllBlocks at the end of onCreateView.
			 */
			private boolean						displayLoginBlockContent	= true;
			
			// Message
			private String messagePasswordForgotten;
			
			/**
			 * Inflates the layout, applies the colours and images from
			 * LogScreensParametersSingleton, wires the listeners, then collapses the login block.
			 * Measuring happens before the collapse, so the cached height is the open one.
			 */
			@Override
			public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
				// Fallback so the click handlers and tasks never see a null controller when
				// setController was not called first.
				if (this.controller == null)
					this.controller = new LogScreensControllerFragment();
				
				View view = inflater.inflate(R.layout.fragment_log_in, container, false);
				
				// The action bar is hidden for the lifetime of this view and shown again in
				// onDestroyView.
				if (this.activity instanceof AppCompatActivity)
					((AppCompatActivity)this.activity).getSupportActionBar().hide();
				else
					this.activity.getActionBar().hide();
				
				// Customization
				view.setBackgroundColor(LogScreensParametersSingleton.getInstance().getBackgroundColor());
				// A resource id of zero or less means no background image is configured, so only
				// the plain background colour applies.
				if(LogScreensParametersSingleton.getInstance().getBackgroundImageLogIn() > 0 ){
					
					setBackground(view, LogScreensParametersSingleton.getInstance().getBackgroundImageLogIn());
					
					
				}
				
				this.retrivePasswordBtn = (TextView) view.findViewById(R.id.reset_password_text_view);
				
				this.logo = (ImageView) view.findViewById(R.id.log_screens_login_logo);
				// if logo application resource do set on screen
				if(LogScreensParametersSingleton.getInstance().getLogoLogIn() > 0 )
					logo.setBackgroundResource(LogScreensParametersSingleton.getInstance().getLogoLogIn());
				this.menu = (LinearLayout) view.findViewById(R.id.log_screens_login_menu);
				this.email = (EditText) view.findViewById(R.id.log_screens_login_email);
				this.password = (EditText) view.findViewById(R.id.log_screens_login_password);
				this.validate = (Button) view.findViewById(R.id.log_screens_login_validate);
				// A value of zero means not configured, and the layout's own button background and
				// text colour are kept.
				if(LogScreensParametersSingleton.getInstance().getBackgroundGOButton() != 0)
					validate.setBackgroundResource(LogScreensParametersSingleton.getInstance().getBackgroundGOButton());
				if(LogScreensParametersSingleton.getInstance().getTitleColorGOButton() != 0)
					validate.setTextColor(LogScreensParametersSingleton.getInstance().getTitleColorGOButton());
				
				this.facebookLayout = (LinearLayout) view.findViewById(R.id.log_screens_login_block_facebook);
				this.facebookBtn = (ImageButton) view.findViewById(R.id.log_screens_login_facebook);
				// Registers facebookListener, whose loginSuccess starts
				// FacebookAuthentificationTask; this is how the login started by
				// FacebookInitializationAuthentificationTask comes back to this fragment.
				LogScreensFacebook.getInstance(this.activity).addFacebookLoginListener(facebookListener);
				
				this.loginBlockHeader = (LinearLayout) view.findViewById(R.id.log_screens_login_block_account_header);
				this.loginBlockContent = (LinearLayout) view.findViewById(R.id.log_screens_login_block_account_content);
				this.signUpBlock = (LinearLayout) view.findViewById(R.id.log_screens_login_block_sign_up);
				
				// Calculate heights
				if (this.loginBlockContent != null) {
					// measure(0, 0) passes UNSPECIFIED specs, so the view reports the height its
					// content wants, whatever the parent allows; this must happen before
					// collapseAllBlocks shrinks it.
					this.loginBlockContent.measure(0, 0);
					this.heightLoginBlockContent = this.loginBlockContent.getMeasuredHeight();
				}
				
				// Recalcul la position du menu si on est dans le cas d'un petit écran
				if (this.menu != null && !this.activity.getResources().getConfiguration().isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_LARGE))
					fixMenuPosition();
				
				// Each field is checked when it loses focus; see EditTextValidator.
				this.email.setOnFocusChangeListener(new EditTextValidator(this.email));
				this.password.setOnFocusChangeListener(new EditTextValidator(this.password));
				
				// These four views are dereferenced without a null check, so the layout must
				// contain them; the Facebook block and the login header are optional and guarded
				// below.
				this.validate.setOnClickListener(onClickListener);
				this.signUpBlock.setOnClickListener(onClickListener);
				this.facebookBtn.setOnClickListener(onClickListener);
				this.retrivePasswordBtn.setOnClickListener(onClickListener);
				
				if (this.facebookLayout != null)
					this.facebookLayout.setOnClickListener(onClickListener);
				if (this.loginBlockHeader != null)
					this.loginBlockHeader.setOnClickListener(onClickListener);
				
				
				// Needed so onCreateOptionsMenu is called, which then empties the menu.
				setHasOptionsMenu(true);
				
				// Uses duration 0, so the login content starts collapsed with no visible
				// animation.
				collapseAllBlocks();
				
				return view;
			}
			

			
			// Cas petit écran
			private void fixMenuPosition() {
				// get views dimension
				if (this.logo != null) {
					// Measures logo and menu with unspecified specs to centre the menu vertically
					// in the space left under the action bar on small screens.
					this.logo.measure(0, 0);
					this.heightLoginLogo = this.logo.getMeasuredHeight();
				}
				
				if (this.menu != null) {
					this.menu.measure(0, 0);
					this.heightMenu = this.menu.getMeasuredHeight();
				}
				
				this.heightView = getScreenHeightWithoutActionBar();
				
				// The collapsed menu height is the full menu height minus the login content, which
				// starts collapsed, and the margin is half the free space. Example: view 1800,
				// logo 400, menu 1000, content 600 gives (1800 - 400 - 400) / 2 = 500. The float
				// result is truncated toward zero.
				int marginTop = (int)( (this.heightView - this.heightLoginLogo - (this.heightMenu - this.heightLoginBlockContent)) / 2f);
				// When the content does not fit, marginTop is zero or negative and the layout's
				// own params are kept.
				if (marginTop > 0) {
					// Fresh params replace any set in XML, so only width MATCH_PARENT, height
					// WRAP_CONTENT and this top margin remain.
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.setMargins(0, marginTop, 0, 0);
					
					this.menu.setLayoutParams(layoutParams);
				}
			}
			/**
			 * Both heights come from ScreenUtils using the attached activity.
			 */
			private int getScreenHeightWithoutActionBar() {		
				return ScreenUtils.getScreenHeight(this.activity) - ScreenUtils.getActionBarHeight(this.activity);
			}
			
			/**
			 * Decodes the resource down-sampled to about the display size to limit memory, then
			 * centre-crops it to exactly the display's width and height. The API check picks
			 * setBackground on Jelly Bean and later, and the older setBackgroundDrawable below it.
			 */
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	    	private void setBackground(View view, int res) {
				DisplayMetrics metrics = new DisplayMetrics();
				activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			
				int displayHeight 	= metrics.heightPixels;
	    		int displayWidth	= metrics.widthPixels;
				
				Bitmap bmp = ImageUtils.decodeSampledBitmapFromResource(activity.getResources(), res, displayWidth, displayHeight);
				bmp = ImageUtils.scaleCenterCrop(bmp, displayWidth, displayHeight);
				BitmapDrawable drawable = new BitmapDrawable(getResources(),bmp);
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
					view.setBackground(drawable);
				else
					view.setBackgroundDrawable(drawable);
	    	}
			
			/**
			 * Removes every item already in the menu passed in, so the login screen shows no
			 * options.
			 */
			@Override
			public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
				menu.clear();
			}
			
			/**
			 * The only place activity is assigned; Android calls this before onCreateView.
			 */
			@Override
			public void onAttach(Activity activity) {
				super.onAttach(activity);
				
				this.activity = activity;
			}
			
			/**
			 * Collapses the login content instantly and marks it closed, with the same arguments
			 * the header click uses but a duration of 0.
			 */
			public void collapseAllBlocks() {
				if (this.loginBlockContent != null) {
					this.toggleContents(this.loginBlockContent, 0, this.loginBlockContent.getMeasuredHeight(), false, 0l);
					this.displayLoginBlockContent = false;
				}
			}
			
			/**
			 * Runs an OpenCollapseAnimation on v over the given heights and duration, and
			 * invalidates the fragment root and v's parent so both redraw. v must have a View
			 * parent, because the cast is unchecked.
			 */
			public void toggleContents(View v, int fromHeight, int toHeight, boolean visible, long duration) {
				if (getView() != null)
					getView().invalidate();
				
				OpenCollapseAnimation a = new OpenCollapseAnimation(v, fromHeight, toHeight, visible);
				a.setDuration(duration);
				v.startAnimation(a);
				
				View parent = (View) v.getParent();
				parent.invalidate();
			}
			
			/**
			 * Null gives false; otherwise the whole text must match Android's EMAIL_ADDRESS
			 * pattern. An empty string gives false, and so does "user@example", because the
			 * pattern needs a dot in the domain.
			 */
			public final static boolean isValidEmail(CharSequence target) {
			    if (target == null)
			        return false;
			    else
			        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
			}
			
			// Listeners
			
			LogScreensFacebook.FacebookLoginListener facebookListener = new LogScreensFacebook.FacebookLoginListener() {
				
				// Called with the Facebook account fields once login succeeds; backend checks run
				// in FacebookAuthentificationTask so they stay off the UI thread.
				@Override
				public void loginSuccess(String facebookId, JSONArray facebookIdsForBusiness, String email, String firstname, String lastname,
						String pseudo, String birthdate, String sex) {
					
					new FacebookAuthentificationTask(email, facebookIdsForBusiness, pseudo, firstname, lastname, birthdate, sex, facebookId).execute();
				}
				
				// Facebook login failed; only an informational dialog is shown, and the form stays
				// usable.
				@Override
				public void loginError() {
					DialogUtils.showDialog(activity, activity.getString(R.string.app_name), activity.getString(R.string.log_screens_error_facebook), activity.getString(R.string.log_screens_dialog_ok_button), null, null, null);
				}
			};
			
			/**
			 * One listener for all clickable views, which picks the branch by comparing the
			 * clicked view's identity with the stored fields.
			 */
			View.OnClickListener onClickListener = new View.OnClickListener() {
				
				@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
				@Override
				public void onClick(View v) {
					// An empty facebookId tells authentifyUser to take the email and password path
					// and to validate both fields.
					if (v == validate) {
						AuthentificationTask auth = new AuthentificationTask(email.getText().toString(), password.getText().toString(), "");
						auth.execute();
					}
					else if (v == signUpBlock)								controller.displaySignUpFragment(false);
					else if (v == facebookBtn || v == facebookLayout)		new FacebookInitializationAuthentificationTask().execute();
					else if (v == loginBlockHeader) {
						// Collapsing starts from the current measured height; expanding uses
						// heightLoginBlockContent cached in onCreateView. The flag is updated
						// right after the animation starts.
						if (displayLoginBlockContent) {
							toggleContents(loginBlockContent, 0, loginBlockContent.getMeasuredHeight(), false, TOGGLE_DURATION);
							displayLoginBlockContent = false;
						}
						else {
							toggleContents(loginBlockContent, 0, heightLoginBlockContent, true, TOGGLE_DURATION);
							displayLoginBlockContent = true;
						}
					}
					else if (v == retrivePasswordBtn){
						// The empty check runs first, so an empty field gets the empty-field error
						// rather than the invalid-email one.
						if(email.getText().toString().equals(""))
							email.setError(activity.getString(R.string.log_screens_error_field_empty));
						else if(!isValidEmail(email.getText()))
							email.setError(activity.getString(R.string.log_screens_error_invalid_email));
						else{
							// The address is read on the UI thread and captured as final, so the
							// worker thread never touches the EditText.
							final String emailAddress = email.getText().toString();
							// Network calls cannot run on the UI thread, so the reset request runs
							// on a plain thread and posts its result dialog back.
							new Thread(new Runnable() {
								public void run() {
									KeysValuesResponse retrieveUserPasswordResponse = null;
									// Reset on each request so a message from an earlier attempt
									// does not carry over.
									messagePasswordForgotten = "";
									if(NetworkUtils.hasActiveInternetConnection(activity)){
										
										//send email for password forgotten
										retrieveUserPasswordResponse = CommonCore.retrieveUserPasswordWithParams(activity, emailAddress);
										
									}else{
										messagePasswordForgotten = activity.getResources().getString(R.string.dialog_error_no_internet);
										
									}
									
									// A null response means either no connection or no result from
									// the call. The no-internet text is kept if already set,
									// otherwise the generic sending error is used; on success the
									// server's own message is shown.
									if(retrieveUserPasswordResponse == null || retrieveUserPasswordResponse.getError() != null) {
										// Keep the no-internet message if it was set
										if (messagePasswordForgotten.equals(""))
											messagePasswordForgotten = activity.getResources().getString(R.string.dialog_error_sending_rest_command);
									}
									else
										messagePasswordForgotten = retrieveUserPasswordResponse.getMessage();
									
									// Dialogs must be built and shown on the UI thread.
									activity.runOnUiThread(new Runnable() {
										public void run() {
											// Alert dialog showing the password forgotten result
											AlertDialog.Builder dialogPasswordForgotten = new AlertDialog.Builder((activity));
											
											dialogPasswordForgotten.setTitle(R.string.log_screens_dialog_log_screens_title_password_forgotten);
											
											dialogPasswordForgotten.setMessage(messagePasswordForgotten);
											dialogPasswordForgotten.setPositiveButton("OK", null);
											dialogPasswordForgotten.setNegativeButton(R.string.log_screens_dialog_negative_button, null);
											// show dialog
											Dialog dialog = dialogPasswordForgotten.create();
											// The user must press a button to close the result.
											dialog.setCanceledOnTouchOutside(false);
											dialog.show();
										}
									});
								}
							}).start();
						}
					}
				}
			};
			
			
			/**
			 * Email and password login started by the validate button. The loader is shown before
			 * the work, authentication and profile loading run in the background, and the loader
			 * is hidden only on failure, leaving it for the controller or listener after success.
			 */
			private class AuthentificationTask extends AsyncTask<Void, Void, Void> {
				/**
				 * Written in doInBackground and read in onPostExecute; AsyncTask makes the
				 * background write visible on the UI thread.
				 */
				private boolean userAuthentified = false;
				
				private String email		= "";
				private String password		= "";
				private String facebookId	= "";
				
				public AuthentificationTask(String email, String password, String facebookId) {
					this.email = email;
					this.password = password;
					this.facebookId = facebookId;
				}
				
				@Override
				protected void onPreExecute() {
					try {
						// getCurrentFocus can return null when nothing has focus; the resulting
						// NullPointerException is caught so the task still starts.
						InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
					} catch (NullPointerException e) { e.printStackTrace(); }
					
					try {
						// An IllegalStateException from the controller is printed and ignored so
						// the login still proceeds.
						controller.showLoaderIndicator();
					} catch (IllegalStateException e) { e.printStackTrace(); }
				}
				
				@Override
				protected Void doInBackground(Void... params) {
					// Validation errors and failure dialogs are raised inside authentifyUser, so
					// this only needs the boolean.
					this.userAuthentified = authentifyUser(this.email, this.password, this.facebookId);
					
					if (this.userAuthentified) {
						// getData blocks until the profile is stored, so the listener below sees a
						// filled-in account.
						getData();
						// These calls run on the background thread and only when a listener is
						// registered.
						if (controller.listener != null) {
							controller.listener.authentified();
							controller.showActionBar();
						}
					}
					
					return null;
				}
				
				@Override
				protected void onPostExecute(Void result) {
					// On success the loader is left visible.
					if (!this.userAuthentified) {
						try {
							controller.hideLoaderIndicator();
						} catch (IllegalStateException e) { e.printStackTrace(); }
					}
				}
			}
			
			/**
			 * Prepares sign-up for a new Facebook user: downloads the profile picture in the
			 * background, then fills LogScreensSignUpData and opens the sign-up screen in Facebook
			 * mode.
			 */
			private class LaunchFacebookSignUpTask extends AsyncTask<Void, Void, Void> {
				private Bitmap facebookPicture;
				private String email;
				private String pseudo;
				private String firstname;
				private String lastname;
				private String birthdate;
				private String sex;
				private String facebookId;
				
				public LaunchFacebookSignUpTask(String email, String pseudo, String firstname, String lastname, String birthdate, String sex, String facebookId) {
					this.email = email;
					this.pseudo = pseudo;
					this.firstname = firstname;
					this.lastname = lastname;
					this.birthdate = birthdate;
					this.sex = sex;
					this.facebookId = facebookId;
				}
				
				@Override
				protected void onPreExecute() {
					try {
						controller.showLoaderIndicator();
					} catch (IllegalStateException e) { e.printStackTrace(); }
				}
				
				@Override
				protected Void doInBackground(Void... params) {
					// Network fetch of the picture, kept off the UI thread.
					this.facebookPicture = LogScreensFacebook.getInstance(activity).getFacebookPicture(this.facebookId);
					
					return null;
				}
				
				@Override
				protected void onPostExecute(Void result) {
					try {
						controller.hideLoaderIndicator();
					
						// Reset first so values from an earlier sign-up attempt do not leak into
						// this one.
						LogScreensSignUpData.getInstance().resetAllParameters();
						
						LogScreensSignUpData.getInstance().setFacebookId(this.facebookId);
						LogScreensSignUpData.getInstance().setEmail(this.email);
						LogScreensSignUpData.getInstance().setPseudo(this.pseudo);
						LogScreensSignUpData.getInstance().setFirstname(this.firstname);
						LogScreensSignUpData.getInstance().setLastname(this.lastname);
						// The user never types a password on this path, so a random one is
						// generated for the new account.
						LogScreensSignUpData.getInstance().setPassword(generateFacebookAccountPassword());
						LogScreensSignUpData.getInstance().setPicture(this.facebookPicture);
						LogScreensSignUpData.getInstance().setSex(sex);
						
						// If the date does not parse as yyyy-MM-dd, the exception is printed and a
						// null birth date is stored.
						Date birthDate = null;
						try {
							birthDate = DateUtils.convertStringToDate(this.birthdate, "yyyy-MM-dd");
						} catch (ParseException e) { e.printStackTrace(); }
						LogScreensSignUpData.getInstance().setBirthDate(birthDate);
						
						// true selects the Facebook variant of the sign-up screen.
						controller.displaySignUpFragment(true);
					} catch (IllegalStateException e) { e.printStackTrace(); }
				}
			}
			
			
			/**
			 * Starts a Facebook login after logging out any current session, so a fresh login is
			 * requested. The outcome arrives later through facebookListener rather than through
			 * this task.
			 */
			private class FacebookInitializationAuthentificationTask extends AsyncTask<Void, Void, Void> {
				
				@Override
				protected void onPreExecute() {
					try {
						controller.showLoaderIndicator();
					} catch (IllegalStateException e) { e.printStackTrace(); }
				}
				
				@Override
				protected Void doInBackground(Void... params) {
					// With no connection, no login is attempted and a dialog is posted to the UI
					// thread instead.
					if (NetworkUtils.hasActiveInternetConnection(activity)) {
						LogScreensFacebook.getInstance(activity).facebookLogout();
						LogScreensFacebook.getInstance(activity).facebookLogin();
					}
					else {
						activity.runOnUiThread(new Runnable() {
							public void run() { try { DialogUtils.showDialog(activity, activity.getString(R.string.app_name), activity.getString(R.string.log_screens_error_no_internet), activity.getString(R.string.log_screens_dialog_ok_button), null, null, null); } catch (IllegalStateException e) { e.printStackTrace(); } }
						});
					}
					
					return null;
				}
				
				@Override
				protected void onPostExecute(Void result) {
					// The loader is hidden in every case here; it is shown again by
					// FacebookAuthentificationTask when the login result arrives.
					try {
						controller.hideLoaderIndicator();
					} catch (IllegalStateException e) { e.printStackTrace(); }
				}
				
				/**
				 * No progress is published, so this is intentionally empty.
				 */
				@Override
				protected void onProgressUpdate(Void... values) {}
			}
			
			/**
			 * Mirrors AuthentificationTask, but authenticates through facebookAuthentification
			 * using the data from the Facebook login.
			 */
			private class FacebookAuthentificationTask extends AsyncTask<Void, Void, Void> {
				boolean userAuthentified = false;
				
				private String email;
				private String pseudo;
				private String firstname;
				private String lastname;
				private String birthdate;
				private String sex;
				private String facebookId;
				private JSONArray facebookIdsForBusiness;
				
				public FacebookAuthentificationTask(String email, JSONArray facebookIdsForBusiness, String pseudo, String firstname, String lastname, String birthdate, String sex, String facebookId) {
					this.email = email;
					this.pseudo = pseudo;
					this.firstname = firstname;
					this.lastname = lastname;
					this.birthdate = birthdate;
					this.sex = sex;
					this.facebookId = facebookId;
					this.facebookIdsForBusiness = facebookIdsForBusiness;
				}
				
				@Override
				protected void onPreExecute() {
					try {
						controller.showLoaderIndicator();
					} catch (IllegalStateException e) { e.printStackTrace(); }
				}
				
				@Override
				protected Void doInBackground(Void... params) {
					// Returns true only when the backend reports the Facebook user as already
					// known and the token login succeeds.
					this.userAuthentified = facebookAuthentification(this.email, facebookIdsForBusiness, this.pseudo, this.firstname, this.lastname, this.birthdate, this.sex, this.facebookId);
					
					if(userAuthentified){
						getData();
						if (controller.listener != null){
							controller.listener.authentified();
							controller.showActionBar();
						}
					}
					
					return null;
				}
				
				@Override
				protected void onPostExecute(Void result) {
					// On success the loader stays visible, as in AuthentificationTask.
					if (!this.userAuthentified) {
						try {
							controller.hideLoaderIndicator();
						} catch (IllegalStateException e) { e.printStackTrace(); }
					}
				}
			}
			
			/**
			 * Checks a field only when it loses focus, which gives the user an error marker
			 * without waiting for submit. The check is chosen by view id.
			 */
			public class EditTextValidator implements View.OnFocusChangeListener {
				private EditText editText;
				
				public EditTextValidator(EditText editText) {
					this.editText = editText;
				}
				
				@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (!hasFocus) {
						// Reads the fragment's email and password fields directly; onCreateView
						// builds each validator with that same field, so both refer to one view.
						if (this.editText.getId() == R.id.log_screens_login_email) {
							if (!isValidEmail(email.getText()))
								this.editText.setError(activity.getString(R.string.log_screens_error_invalid_email));
							}
						else if (this.editText.getId() == R.id.log_screens_login_password) {
							if (password.getText().length() == 0)
								this.editText.setError(activity.getString(R.string.log_screens_error_field_empty));
						}
					}
				}
			}
			
			/**
			 * Runs on a background thread, so field errors and dialogs are posted to the UI
			 * thread. A non-empty facebookId skips both field checks and sends an empty password.
			 * Both checks run, so both errors can appear together. It returns true only after the
			 * tokens and id are stored in GapiGOAccount.
			 */
			private boolean authentifyUser(String email, String password, String facebookId) {
				boolean formulaireOK = true;

				if (facebookId.length() == 0 && !isValidEmail(email)) {
					formulaireOK = false;
					activity.runOnUiThread(new Runnable() {
						public void run() { LogScreensLogInFragment.this.email.setError(getString(R.string.log_screens_error_invalid_email)); }
					});
				}
				if (facebookId.length() == 0 && password.length() == 0) {
					formulaireOK = false;
					activity.runOnUiThread(new Runnable() {
						public void run() { LogScreensLogInFragment.this.password.setError(getString(R.string.log_screens_error_field_empty)); }
					});
				}
				
				if (formulaireOK) {
					// Needs a connection and either a facebookId or a non-empty email; otherwise
					// the no-internet dialog is shown.
					if (NetworkUtils.hasActiveInternetConnection(activity) && (facebookId.length() > 0 || !email.equals(""))) {
						KeysValuesResponse response = CommonCore.authentification(activity, email, password, facebookId);
						if (response.getError() == null) {
							Map<String, String> results = response.getData();
							// The tokens saved here are the ones getProfile and updateProfil later
							// read from GapiGOAccount.
							String privateToken = results.get("privateToken");
							String publicToken = results.get("publicToken");
							// user_id is parsed as a decimal long.
							long id = Long.valueOf(results.get("user_id"));
							
							GapiGOAccount.getInstance(activity.getApplicationContext()).setPrivateToken(privateToken);
							GapiGOAccount.getInstance(activity.getApplicationContext()).setPublicToken(publicToken);
							GapiGOAccount.getInstance(activity.getApplicationContext()).setIdentifiant(id);
							GapiGOAccount.getInstance(activity.getApplicationContext()).getProfile().setEmail(email);
							// The password typed on this screen is stored in the profile;
							// updateProfil later sends it back to the server. On the Facebook path
							// it is the empty string.
							GapiGOAccount.getInstance(activity.getApplicationContext()).getProfile().getPassword().setValue(password);
							GapiGOAccount.getInstance(activity.getApplicationContext()).getProfile().setFacebookId(facebookId);
							
							return true;
						}
						else activity.runOnUiThread(new Runnable() { public void run() { try { DialogUtils.showDialog(activity, activity.getString(R.string.log_screens_dialog_log_screens_title), activity.getString(R.string.log_screens_error_connection_user), activity.getString(R.string.log_screens_dialog_ok_button), null, null, null); } catch (IllegalStateException e) { e.printStackTrace(); } } });
					}
					else activity.runOnUiThread(new Runnable() { public void run() { try { DialogUtils.showDialog(activity, activity.getString(R.string.log_screens_dialog_log_screens_title), activity.getString(R.string.log_screens_error_no_internet), activity.getString(R.string.log_screens_dialog_ok_button), null, null, null); } catch (IllegalStateException e) { e.printStackTrace(); } } });
				}
				
				return false;
			}
			
			/**
			 * Asks the backend whether this Facebook user exists, using code 1 for known, 0 for
			 * unknown and -1 for registered with other credentials. A known user gets the Facebook
			 * birth date copied into the profile and is logged in through authentifyUser. An
			 * unknown user, or a null response, gets a confirmation dialog whose positive button
			 * starts sign-up. A -1 shows an error dialog. Only the known branch can return true.
			 */
			private boolean facebookAuthentification(String email, JSONArray facebookIdsForBusiness, String pseudo, String firstname, String lastname, String birthdate, String sex, String facebookId) {
				if (NetworkUtils.hasActiveInternetConnection(activity)) {
					IntegerResponse facebookUserExist = CommonCore.isFacebookUserExist(activity, facebookId, facebookIdsForBusiness, email);
					if (facebookUserExist != null && facebookUserExist.getError() == null && facebookUserExist.getData() == 1) {
						// L'utilisateur est déjà connu de GO
						if (birthdate.length() > 0) {
							try {
								Date bdDate = DateUtils.convertStringToDate(birthdate, "yyyy-MM-dd");
								
								GapiGOAccount.getInstance(activity).getProfile().setDateOfBirth(bdDate);
							} catch (ParseException e) { e.printStackTrace(); }
						}
						
						return authentifyUser(email, "", facebookId);
					}
					else if (facebookUserExist == null || (facebookUserExist.getError() == null && facebookUserExist.getData() == 0)) {
						// The builder is prepared on the background thread but shown only through
						// runOnUiThread.
						AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
						alertDialog.setMessage(activity.getString(R.string.log_screens_dialog_sign_up_confirm_create_account_message));
						alertDialog.setNegativeButton(activity.getString(R.string.log_screens_dialog_sign_up_confirm_create_account_negative_btn), null);
						alertDialog.setPositiveButton(activity.getString(R.string.log_screens_dialog_sign_up_confirm_create_account_positive_btn), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) { launchFacebookSignUp(email, pseudo, firstname, lastname, birthdate, sex, facebookId); }
						});
						
						final AlertDialog.Builder confirmCreateAccount = alertDialog;
						activity.runOnUiThread(new Runnable() { public void run() { try { confirmCreateAccount.show(); } catch (IllegalStateException e) { e.printStackTrace(); } } });
					}
					else if (facebookUserExist.getError() == null && facebookUserExist.getData() == -1) {
						// L'utilisateur existe déjà avec un autre login/mot de passe
						activity.runOnUiThread(new Runnable() { public void run() { try { DialogUtils.showDialog(activity, activity.getString(R.string.log_screens_dialog_connection_title), activity.getString(R.string.log_screens_error_user_exist), activity.getString(R.string.log_screens_dialog_ok_button), null, null, null); } catch (IllegalStateException e) { e.printStackTrace(); } } });
					}
				}
				else activity.runOnUiThread(new Runnable() { public void run() { try { DialogUtils.showDialog(activity, activity.getString(R.string.log_screens_dialog_connection_title), activity.getString(R.string.log_screens_error_no_internet), activity.getString(R.string.log_screens_dialog_ok_button), null, null, null); } catch (IllegalStateException e) { e.printStackTrace(); } } });
				
				return false;
			}
			
			/**
			 * Called from the confirmation dialog's positive button, on the UI thread.
			 */
			private void launchFacebookSignUp(String email, String pseudo, String firstname, String lastname, String birthdate, String sex, String facebookId) { new LaunchFacebookSignUpTask(email, pseudo, firstname, lastname, birthdate, sex, facebookId).execute(); }
			
			/**
			 * A random 130-bit number written in base 32, which gives at most 26 digits because
			 * 130 / 5 = 26 (fewer when leading digits are zero), after a fixed prefix.
			 */
			private static String generateFacebookAccountPassword() {
				return "gapigo" + new BigInteger(130, new SecureRandom()).toString(32);
			}
			
			/**
			 * Runs getProfile on a single-thread executor, then shuts the executor down and loops
			 * until it terminates. The calling thread therefore continues only after the profile
			 * has been stored.
			 */
			public void getData() {
				ExecutorService exe = Executors.newFixedThreadPool(1);
				
				exe.execute(new GetProfileThread());

				exe.shutdown();
				
				while (!exe.isTerminated()) {}
			}
			
			/**
			 * Runnable wrapper so getProfile can be handed to the executor in getData.
			 */
			private class GetProfileThread implements Runnable {
				public GetProfileThread() {}
				@Override
				public void run() { getProfile(); }
			}
			
			/**
			 * Loads the user with the tokens stored by authentifyUser and copies the fields into
			 * GapiGOAccount. Missing values come back as the string "null" and are normalised to
			 * an empty string, a zero or the invalid-date sentinel.
			 */
			private void getProfile() {
				String privateToken = GapiGOAccount.getInstance(activity).getPrivateToken();
				String publicToken = GapiGOAccount.getInstance(activity).getPublicToken();
				
				KeysValuesResponse getUserResponse = CommonCore.getUser(activity, publicToken, privateToken);
				if (getUserResponse.getError() == null) {
					Map<String, String> results = getUserResponse.getData();
					
					String email		= results.get("email");						// Get
					String bdDate		= results.get("birthdate");					// Get
					String firstname	= results.get("first_name");				// Get
					String lastname		= results.get("last_name");					// Get
					String pseudo		= results.get("pseudo");					// Get
					String sex			= results.get("sex");						// Get
					
					String shareURL_LiveWorkout = results.get("share_url_liveworkout");
					
					boolean fullAccess = Boolean.valueOf(results.get("full_access"));
					String notationLikeTmp = results.get("notation_like");
					String notationStoreTmp = results.get("notation_store");
					// Missing or "null" counts as 0; "4" becomes 4.
					int notationLike = (notationLikeTmp != null && !notationLikeTmp.equals("null")) ? Integer.valueOf(notationLikeTmp) : 0;
					int notationStore = (notationStoreTmp != null && !notationStoreTmp.equals("null")) ? Integer.valueOf(notationStoreTmp) : 0;
					
					String applications = results.get("applications");		// Get
					String purchases = results.get("purchases");			// Get
					
					// A missing unlimited-offer key means 0; a present value is parsed as an int,
					// and negative values are clamped to 0.
					boolean isUnlimitedOffer = results.containsKey("unlimited-offer");
					int unlimitedOfferTimestamp = 0;
					if(isUnlimitedOffer)
					{
						unlimitedOfferTimestamp = Integer.valueOf(results.get("unlimited-offer"));
						if(unlimitedOfferTimestamp < 0)
							unlimitedOfferTimestamp = 0;
					}
					
					Date birthdate					= GapiGOAccountProfile.BIRTHDATE_INVALID;
					// A copy is made because setTime below changes it, and the shared DATE_INVALID
					// constant must stay unchanged.
					Date donneesVersionRestTime		= new Date(GapiGOAccount.DATE_INVALID.getTime());
					String mHWVersionRest			= "";

					// Only the literal "null" is treated as missing here; an unparseable date
					// keeps the invalid sentinel.
					if (!bdDate.equals("null")) {
						try {
							birthdate = DateUtils.convertStringToDate(bdDate, "yyyy-MM-dd");
						} catch (ParseException e) { e.printStackTrace(); }
					}
					
					if (firstname.equals("null")) firstname = "";
					if (lastname.equals("null")) lastname = "";
					if (pseudo.equals("null")) pseudo = "";
					if (sex.equals("null")) sex = "";
					
					if(shareURL_LiveWorkout == null || shareURL_LiveWorkout.equals("null"))
						shareURL_LiveWorkout = "";
					
					if (applications == null || applications.equals("null")) applications = "";
					
					// Keep the purchase with the latest end date
					if (purchases != null && !purchases.equals("null")) {
						try {
							JSONArray purchasesJSON = new JSONArray(purchases);

							// Keeps the product whose end date is latest. The first valid entry
							// always wins against the sentinel, and after that a later end date
							// replaces it, whatever the array order. If A ends before B, B's
							// reference is stored either way.
							for (int i = 0; i < purchasesJSON.length(); i++) {
								String productReference = purchasesJSON.getJSONObject(i).getString("product_reference");
								String endDate = purchasesJSON.getJSONObject(i).getString("end_date");
								
								if (endDate != null && !endDate.equals("null")) {
									try {
										Date endDateDate = DateUtils.convertStringToDate(endDate, "yyyy-MM-dd");
										// Moves the end date to the end of its day, so the
										// subscription covers the whole last day.
										endDateDate = DateUtils.getDateAtEndDay(endDateDate);
										
										if (donneesVersionRestTime.getTime() == GapiGOAccount.DATE_INVALID.getTime() || endDateDate.getTime() > donneesVersionRestTime.getTime()) {
											donneesVersionRestTime.setTime(endDateDate.getTime());
											mHWVersionRest = productReference;
										}
									}
									catch (ParseException e) { e.printStackTrace(); }
								}
							}
						} catch (JSONException e) { e.printStackTrace(); }
					}
					
					
					
					
					
				
					// The server's names, username and gender always overwrite the local profile.
					GapiGOAccount.getInstance(activity).getProfile().setFirstName(firstname); 						// GET
					GapiGOAccount.getInstance(activity).getProfile().setLastName(lastname); 						// GET
					GapiGOAccount.getInstance(activity).getProfile().setUsername(pseudo); 							// GET
					GapiGOAccount.getInstance(activity).getProfile().setGender(sex); 								// GET
					
					GapiGOAccount.getInstance(activity).getProfile().setUnlimitedOffer(unlimitedOfferTimestamp);
					
					GapiGOAccount.getInstance(activity).setFullAccess(fullAccess);
					GapiGOAccount.getInstance(activity).getNotation().setNotationLike(notationLike);
					GapiGOAccount.getInstance(activity).getNotation().setNotationStore(notationStore);
					
					GapiGOAccount.getInstance(activity).setApplicationsUsed(applications); 							// GET
					GapiGOAccount.getInstance(activity).setSubscriptionProductId(mHWVersionRest); 							// GET
					GapiGOAccount.getInstance(activity).setSubscriptionExpireDate(donneesVersionRestTime); 				// GET
					
					GapiGOAccount.getInstance(activity).getSportyCloud().getSettings().getLiveTracking().setShareUrl(shareURL_LiveWorkout);
					
					boolean needToUpdateWS = false;

					// For Facebook accounts, a missing email or birth date on the server does not
					// erase the local value; it is kept and pushed back to the server through
					// updateProfil. Otherwise the server's value is taken. Email and password
					// accounts always take the server's values.
					if (GapiGOAccount.getInstance(activity).getProfile().getFacebookId().length() > 0) { // Facebook
						if ((email == null || email.equals("null")) && GapiGOAccount.getInstance(activity).getProfile().getEmail().length() > 0)
							needToUpdateWS = true;
						else GapiGOAccount.getInstance(activity).getProfile().setEmail(email);					// GET
						
						if ((bdDate == null || bdDate.equals("null")) && GapiGOAccount.getInstance(activity).getProfile().getDateOfBirth().getTime() != GapiGOAccount.DATE_INVALID.getTime())
							needToUpdateWS = true;
						else GapiGOAccount.getInstance(activity).getProfile().setDateOfBirth(birthdate);		// GET
						
						if (needToUpdateWS)
							updateProfil(GapiGOAccount.getInstance(activity).getProfile().getEmail(), GapiGOAccount.getInstance(activity).getProfile().getDateOfBirth());
						
					} else { // REST Gapi
						GapiGOAccount.getInstance(activity).getProfile().setEmail(email);
						GapiGOAccount.getInstance(activity).getProfile().setDateOfBirth(birthdate);	 				 // GET
					}
				}
			}
			
			/**
			 * Takes effect for later clicks and tasks even after the view exists, replacing the
			 * fallback created in onCreateView.
			 */
			public void setController(LogScreensControllerFragment controller) {
				this.controller = controller;
			}
			
			/**
			 * Sends the whole stored profile to the server, including the stored password. An
			 * invalid birth date becomes an empty string. The email sent is the one already in the
			 * profile, and mail is written into the profile only after the server reports no
			 * error. It returns the server's boolean.
			 */
			private boolean updateProfil(String mail, Date birthdate) {
				String publicToken	= GapiGOAccount.getInstance(activity).getPublicToken();
				String privateToken	= GapiGOAccount.getInstance(activity).getPrivateToken();
				
				String password = GapiGOAccount.getInstance(activity).getProfile().getPassword().getValue();
				String lastname = GapiGOAccount.getInstance(activity).getProfile().getLastName();
				String firstname = GapiGOAccount.getInstance(activity).getProfile().getFirstName();
				String pseudo = GapiGOAccount.getInstance(activity).getProfile().getUsername();
				String gender = GapiGOAccount.getInstance(activity).getProfile().getGender();
				String sex = gender;
				if (gender == "") sex = "";
				String birthdateString = "";
				
				if (birthdate.getTime() != GapiGOAccountProfile.BIRTHDATE_INVALID.getTime())
					birthdateString = DateUtils.convertDateToString(birthdate, "yyyy-MM-dd"); 
				else birthdateString = "";
				
				BooleanResponse response = CommonCore.updateUser(activity, publicToken, privateToken, GapiGOAccount.getInstance(activity).getProfile().getEmail(), lastname, firstname, pseudo, sex, password, birthdateString);
				if (response.getError() == null) GapiGOAccount.getInstance(activity).getProfile().setEmail(mail);
				
				return response.getData();
			}
		
			/**
			 * Restores the action bar hidden in onCreateView.
			 */
			@Override
			public void onDestroyView() {
				super.onDestroyView();
				
				if (this.activity instanceof AppCompatActivity)
					((AppCompatActivity)this.activity).getSupportActionBar().show();
				else
					this.activity.getActionBar().show();
			}
}
