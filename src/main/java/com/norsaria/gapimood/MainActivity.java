package com.norsaria.gapimood;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.norsaria.adngine.controller.AdController;
import com.norsaria.gapigoaccount.GapiGOAccount;
import com.norsaria.gapigoaccount.profile.GapiGOAccountProfile;
import com.norsaria.gapigoapplication.GapiGOApplication;
import com.norsaria.gapigologsscreens.LogScreensControllerFragment;
import com.norsaria.gapigologsscreens.facebook.LogScreensFacebook;
import com.norsaria.gapigologsscreens.parameters.LogScreensParametersSingleton;
import com.norsaria.gapigologsscreens.parameters.SignUpCommonActivityParameterManager;
import com.norsaria.gapigologsscreens.signup.LogScreenSignUpCommonActivity;
import com.norsaria.gapigorating.GapiGORatingController;
import com.norsaria.gapimood.about.AboutFragment;
import com.norsaria.gapimood.aboutgapigo.AboutGapiGoFragment;
import com.norsaria.gapimood.aboutgapigo.dialog.AboutGapiGoDialogFragment;
import com.norsaria.gapimood.charts.ChartsFragment;
import com.norsaria.gapimood.history.HistoryFragment;
import com.norsaria.gapimood.holdertask.HolderTask;
import com.norsaria.gapimood.intro.IntroDialogFragment;
import com.norsaria.gapimood.logout.DisconnectDialogFragment;
import com.norsaria.gapimood.moreapps.MoreAppsFragment;
import com.norsaria.gapimood.mymood.MyMoodFragment;
import com.norsaria.gapimood.premium.PremiumFragment;
import com.norsaria.gapimood.premium.model.PurchaseManager;
import com.norsaria.gapimood.premium.service.SendPurchaseNotSentService;
import com.norsaria.gapimood.profile.ProfileFragment;
import com.norsaria.gapimood.settings.SettingsFragment;
import com.norsaria.gapimood.sharemood.Share;
import com.norsaria.gapimood.slidingmenu.adapter.NavDrawerListAdapter;
import com.norsaria.gapimood.slidingmenu.model.NavDrawerItem;
import com.norsaria.gapimood.splashscreen.SplashScreenFragment;
import com.norsaria.gapimood.survey.SurveyFragment;
import com.norsaria.utils.ScreenUtils;
import com.norsaria.utils.SoftwareUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Single host activity. It shows the splash, then the log screens, then the drawer screens, all
 * inside R.id.container_frame. Position state is kept in static fields so it outlives the activity
 * being recreated.
 */
public class MainActivity extends AppCompatActivity implements LogScreensControllerFragment.LogScreensListener {
	
	// TAG a utiliser pour les log GAPIMood
	public static final String TAG = "GapiMood";
	
	// STATIC ITEM MENU POSITIONS ( matching array @array/nav_drawer_items )
	public static final int ITEM_PROFILE = 0;
	/**
	 * These positions index mMenuTitles and the switch in displayItem. When the premium row is
	 * hidden, the ListView rows from ITEM_PREMIUM onward sit one lower than these values.
	 */
	public static final int ITEM_PREMIUM = 1;
	public static final int ITEM_MY_MOOD = 2;
	public static final int ITEM_HISTORY = 3;
	public static final int ITEM_CHART = 4;
	public static final int ITEM_SETTINGS = 5;
	public static final int ITEM_MISCELLANEOUS = 6;
	public static final int ITEM_REPLY_INTRO = 7;
	public static final int ITEM_SURVEY = 8;
	public static final int ITEM_GAPIGO = 9;
	public static final int ITEM_MORE_APPS = 10;
	public static final int ITEM_INFORMATION = 11;
	public static final int ITEM_LOGOUT = 12;
	
	// Variables caches
	public static final String CACHE_DIRECTORY_MOOD = "mood";
	public static final String CACHE_DIRECTORY_PICTURE = "picture";
	
	// Share intent key
	public static final String KEY_SHARE_INTENT = "share_intent";
	
	// Fragment number key
	public static final String FRAGMENT_NUMBER = "FRAGMENT_NUMBER";
	
	// Instance statique qui informe si le SplashScreen a déjà été affiché
	private static boolean splashScreenAlreadyStarted = false;
	
	// Variable is first launch increments up to 2 if 1 -> display Rating fragment
	private static int firstLaunch = 0;
	
	// Instance statique qui informe la dernière position du menu choisie par l'utilisateur
	private static int lastPosition = -1;
	
	// Instance statique qui informe si la drawer doit s'afficher dans l'activité courante
	private static boolean displayDrawer = false;
	
	/**
	 * The splash stays for 5000 ms, i.e. 5 seconds, before the timer task swaps in the log
	 * screens.
	 */
	private static final long SPLASH_SCREEN_DELAY = 5000;
	
	/** Title from toolbar */
	private CharSequence mTitle;
	
	/** Title from drawer layout */
	private CharSequence mDrawerTitle;
	
	/** Title from menu */
	private String[] mMenuTitles;
	
	/** Icons from menu */
	private TypedArray mMenuIcons;
	
	private NavDrawerListAdapter adapter;

	private DrawerLayout mDrawerLayout;

	private ListView mDrawerList;
	
	private Timer timer;
	
	private ActionBarDrawerToggle mDrawerToggle;
	
	private ArrayList<NavDrawerItem> navDrawerItems;
	
	private Toolbar mToolbar;
	
	private ContainerFragment containerFragment;
	
	// ADS
	private FrameLayout banner;
	
	private boolean hideNavigation = true;
	
	private boolean isProfileDataInvalid = false;
	
	/**
	 * This Handler is created while the activity is constructed on the main thread, so posts
	 * through it run on the UI thread. Timer and worker threads depend on it.
	 */
	private Handler handler = new Handler();
	
	private FirebaseAnalytics mFirebaseAnalytics;

	// Use to know if user come from a sharing link
	private boolean shareIntent = false;

	// Used to know if it is first launch of the App
	// And use to pop-up interstitial when it is not premium user
	private static boolean adInterstitialBeginDisplayed = false;
	
	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Analytics
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		
		setContentView(R.layout.activity_main);
		
		// A supprimer car pas propre
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
		// Put fullscreen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// Init gapigoapplication
		GapiGOApplication.getInstance(this).init(39, SoftwareUtils.getSoftwareVersion(this), 1);
		
		// Set orientation La seule orientation possible sera PORTRAIT
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// Start the SendPurchaseNotSentService
		Intent bindIntent = new Intent(MainActivity.this, SendPurchaseNotSentService.class);
		startService(bindIntent);
		
		// Obtention des extras pour connaître si l'intent est un share intent
		if (getIntent().getExtras() != null) {
			shareIntent = getIntent().getExtras().getBoolean(KEY_SHARE_INTENT);
			
			// Only a user who has already reached the drawer screens is sent to My Mood. A value
			// of -1 stays -1, so the log screens still come first.
			if (lastPosition >= 0) {
				lastPosition = ITEM_MY_MOOD;
			}
			
		}
		
		// Initialize purchassemanager
		PurchaseManager.getInstance(getApplicationContext()).init();
		
		// MAIN FRAGMENT :
		
		FragmentManager fragmentManager = this.getFragmentManager();
		containerFragment = new ContainerFragment();
		fragmentManager.beginTransaction().replace(R.id.container, containerFragment).commit();
		
		// L'appel des méthodes suivantes doit etre fait apres getFragmentManager et
		// apres que le containerFragment ait créé le drawerLayout
		// Menu
		initDrawerList();

		// ActionBar
		if (mToolbar != null) {
			setSupportActionBar(mToolbar);
		}
		
		// Navigation item et action drawer
		initDrawer();

		// getSupportActionBar is only valid after setSupportActionBar has run above.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			getSupportActionBar().setHomeButtonEnabled(true);
		}
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		
		// Add listener to fragment state and create drawerToggle state
		getFragmentManager().addOnBackStackChangedListener(mOnBackStackChangedListener);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The toolbar colour is set again on every resume, because screens may restyle it (see
		// resetStyleActionBar).
		mToolbar.setBackgroundColor(ContextCompat.getColor(MainActivity.this,R.color.action_bar_bg));
		

		// D'abord vérifié si le splashsreen doit etre lancé ou non
		if (!splashScreenAlreadyStarted) {
			getSupportActionBar().hide();
			displaySplashScreen();
			
		} else {
			
			// Checker la version GapiMood
			HolderTask.getInstance(this).checkNewVersionAvailable();
			
			// ensuite verifier s'il y a déjà une position choisie dans le
			// menu
			// si ce n'est pas le cas c'est qu'aucun item n'a encore été
			// choisi
			// et qu'il s'agit soit du premier lancement de l'application
			// soit d'un retour sur l'accueil
			if (lastPosition < 0) {
				
				// This tag must match the one used in displayAuthentificationFragment. A match
				// means the log screens are already shown and must not be stacked twice.
				if (getFragmentManager().findFragmentByTag("LogScreensControllerFra") == null) {
					displayAuthentificationFragment();
				}
				
				// si une position a déjà été choisie c'est qu'il s'agit
				// soit d'un onResume
				// soit d'un onCreate suite à la création du container par le système
			} else {
				
				// Rafraichir les données
				refreshData();
				
				// The "GapiMood" tag is the one displayItem gives each drawer screen. When it is
				// absent, the container was rebuilt and the last screen has to be restored.
				if (getFragmentManager().findFragmentByTag("GapiMood") == null) {
					// displayer donc la position qui a été préalablement choisi par l'utilisateur
					displayItem(lastPosition);
					// l'initialisation de la navigation list n'a pas été possible
					// lors de l'affichage du fragment car le container de la mainactivité n'existait pas
					// on complete son initialisation
					initHeaderNavigationList();
					
					if (!shareIntent) {
						// vérifier la configuration du tel afin de déterminer la visibility ou non du drawer
						Configuration config = getResources().getConfiguration();
						// The flag must be set before updateDrawerStatus, because that method
						// reads it to choose the lock mode.
						setHideNavigation(false);
						updateDrawerStatus(config);
					}
				}
				
				// Check if we must ask for rating
				GapiGORatingController.getInstance().displayRatingDialog(MainActivity.this);
				
			}
		}
		
		// This runs on every resume, including the splash path. It is also what sets displayDrawer
		// to true, which onOptionsItemSelected checks.
		updateDrawerStatus(getResources().getConfiguration());

		// Init Ads
		initAds();
		
		// On user seems to not premium user, we display banner ads
		if (lastPosition >= 0) {
			// The banner only appears once the user is past login (lastPosition >= 0) and is not
			// premium.
			if (!PurchaseManager.getInstance(getApplicationContext()).userIsPremium()) {
				// Add banner ads
				showAds();
			}
		}
		
		// Subscribe device to get push notification
		HolderTask.getInstance(MainActivity.this).subscribeDevice();
	}
	
	// devient le runnable du Timer Task
	TimerTask task = new TimerTask() {
		
		@Override
		public void run() {
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					// This body runs on the UI thread through handler. Committing a fragment after
					// the state is saved throws IllegalStateException, which is caught here so the
					// timer never crashes the app.
					try {
						getSupportActionBar().show();
						displayAuthentificationFragment();
						HolderTask.getInstance(MainActivity.this).checkNewVersionAvailable();
					} catch (IllegalStateException ex) {
						ex.printStackTrace();
					}
				}
			});
			
			// This is set on the timer thread, right after posting, so a later onResume skips the
			// splash.
			splashScreenAlreadyStarted = true;
		}
	};
	
	@Override
	protected void onPause() {
		super.onPause();
		// on considère qu'une fois la pause de l'activité le splashscreen a déjà été lancé
		splashScreenAlreadyStarted = true;
		// ADS
		hideAds(false);

	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	private class DrawerItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
			// L'utilisateur a choisi une position
			// il sera donc matérialisé dans la classe MenuList et aussi dans
			// le fragment associé
			// grace à la méthode displayItem()
			
			// Si l'utilisateur n'a pas l'accès en mode complet
			// il y a un header supplémentaire dans les listes view
			// donc la notification sur les actions de l'utilisateur doit
			// etre décalée
			// l'exception c'est pour le cas Header 1 qui est prise en compte

			if (adapter.itemIsHidden(ITEM_PREMIUM) && position >= ITEM_PREMIUM) {
				// With the premium row hidden, tapping visual row 1 gives position 1. It becomes
				// 2, which is ITEM_MY_MOOD, so clicks line up with the ITEM_ constants again.
				position = position + 1;
			}
			
			// La position ITEM_MISCELLANEOUS ne fait que garder la sélection courante
			if (position != 6) {
				displayItem(position);
			} else {
				uncheckItem();
			}
			
		}
	}
	
	private void initDrawerList() {
		
		// Initialiser la drawerList
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		// Initialisation de la drawerLayout du fragment container de la mainactivité
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		
		// Initialiser les items qui seront contenu dans la drawerList
		initDrawerItems();
		
		// Initialiser l'adapter et le donner à la drawerList
		adapter = new NavDrawerListAdapter(getApplicationContext(), navDrawerItems);
		mDrawerList.setAdapter(adapter);
		// Exemple en rajoutant une ombre gauche
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
		
		// Donner un listener à la drawerList afin de pouvoir réagir au click des items
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
		
	}
	
	private void initDrawerItems() {
		// initialise et alimente la liste des items du menu à partir des items cités par le fichier values/strings.xml avec ceux
		// choisi dans la classe statique de la main activité
		mMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
		
		// nav drawer icons from resources
		mMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
		
		navDrawerItems = new ArrayList<NavDrawerItem>();
		
		// Pour chaque item on crée un NavDrawerItem spécifiant son nom (titre) et son id d'icône
		for (int i = 0; i < mMenuTitles.length; i++) {
			// getResourceId returns -1 when an entry in nav_drawer_icons is missing. The titles
			// array sets the item count, so both arrays must have the same length.
			navDrawerItems.add(new NavDrawerItem(mMenuTitles[i], mMenuIcons.getResourceId(i, -1)));
		}
		
		// On recycle les Icones
		mMenuIcons.recycle();
		
	}
	
	private void initDrawer() {
		
		mDrawerToggle = new ActionBarDrawerToggle(this, /* host Activity */
		mDrawerLayout, /* DrawerLayout object */
		R.string.drawer_open, /* "open drawer" description for accessibility */
		R.string.drawer_close /* "close drawer" description for accessibility */
		) {
			
			@Override
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
				getSupportActionBar().setTitle(mTitle);
				invalidateOptionsMenu(); // creates call to
											// onPrepareOptionsMenu()
			}
			
			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				getSupportActionBar().setTitle(mDrawerTitle);
				invalidateOptionsMenu();
			}
			
		};
		
		// drawerlayout bind listener
		mDrawerLayout.setDrawerListener(mDrawerToggle);

	}
	
	// Listener to update the drawer toggle when the back stack changes
	private FragmentManager.OnBackStackChangedListener mOnBackStackChangedListener = new FragmentManager.OnBackStackChangedListener() {
		@Override
		public void onBackStackChanged() {
			setActionBarArrowDependingOnFragmentsBackStack();
        }
    };
	
	
	private void displaySplashScreen() {
		
		// Add the splash screen fragment
		getFragmentManager()
		.beginTransaction()
		.add(R.id.container_frame, new SplashScreenFragment(), "SplashScreenFragment")
		.commit();
		
		// Set timer for displaying authentification fragment after the SPLASH_SCREEN_DELAY
		timer = new Timer();
		// The task runs only once, after SPLASH_SCREEN_DELAY, on the Timer's own thread.
		timer.schedule(task, SPLASH_SCREEN_DELAY);
		
		// Hide footer banner
		hideAds(true);
		
	}
	
	public void displayAuthentificationFragment() {
		displayFirstLaunchIntroduction();
		// The toolbar and the drawer share one title while the log screens are shown.
		mTitle = mDrawerTitle = getString(R.string.fragment_authentification_title);
		
		// on affiche la page d'accueil
		getSupportActionBar().setTitle(getString(R.string.fragment_authentification_title));
		
		// Hide footer banner
		hideAds(true);
		
		// vérifier la configuration du tel afin de déterminer la visibility ou non du drawer
		Configuration config = getResources().getConfiguration();
		// The navigation is hidden before the lock mode is applied, so the drawer stays locked
		// closed during login.
		setHideNavigation(true);
		updateDrawerStatus(config);
		
		// Parameter log screens
		LogScreensParametersSingleton.getInstance().setBackgroundColor(getResources().getColor(R.color.log_bg));
		LogScreensParametersSingleton.getInstance().setBackgroundGOButton(R.drawable.login_btn);
		LogScreensParametersSingleton.getInstance().setTitleColorGOButton(Color.BLACK);
		LogScreensParametersSingleton.getInstance().setBackgroundImageLogIn(R.drawable.login0);
		LogScreensParametersSingleton.getInstance().setActionBarTextColor(R.color.action_bar_text);
		LogScreensParametersSingleton.getInstance().setAgeMinimum(18);
		LogScreensParametersSingleton.getInstance().setLogoLogIn(R.drawable.log_in_logo);
		LogScreensParametersSingleton.getInstance().setForcePortrait(true);
		LogScreensParametersSingleton.getInstance().setForceLandscape(false);

		
		// Add screen controller
		LogScreensControllerFragment logScreensControllerFragment = new LogScreensControllerFragment();
		logScreensControllerFragment.addLogScreensListener(this);

		// Force parameter for the complete form
		SignUpCommonActivityParameterManager.getInstance().resetParameter();
		SignUpCommonActivityParameterManager.getInstance().setMandatoryEmail(true);
		SignUpCommonActivityParameterManager.getInstance().setMandatoryPassword(true);
		SignUpCommonActivityParameterManager.getInstance().setMandatoryBirthday(true);
		SignUpCommonActivityParameterManager.getInstance().setMandatorySex(true);

		// Replace container with log screens
		getFragmentManager().beginTransaction().setCustomAnimations(R.animator.splashscreen_enter, R.animator.splashscreen_exit)
		.replace(R.id.container_frame, logScreensControllerFragment, "LogScreensControllerFra").commit();
		
	}
	
	@Override
	public void authentified() {
		
		// Une fois connecté on récupère en tache de fond les données si il y en a
		HolderTask.getInstance(MainActivity.this).getData();
		
		handler.post(new Runnable() {

			@Override
			public void run() {
				
				// on affiche la page par défaut en cochant l'item du menu correspondant
				
				firstLaunch = 0; // Remise à zéro du compteur utilisé pour la popup de notation
				
				try {
					isProfileDataInvalid = checkInvalidProfile();
					if (!isProfileDataInvalid) {
						displayItem(ITEM_MY_MOOD);
					}
					
					initHeaderNavigationList();
				} catch (IllegalStateException exception) {
					exception.printStackTrace();
				}
				
			}
		});
		
	}
	
	@Override
	public void subscribed () {
		
		// Une fois connecté on récupère en tache de fond les données si il y en a
		HolderTask.getInstance(MainActivity.this).getData();
		
		handler.post(new Runnable() {

			@Override
			public void run() {
				
				// on affiche la page par défaut en cochant l'item du menu correspondant
				
				firstLaunch = 0; // Remise à zéro du compteur utilisé pour la popup de notation
				
				try {
					isProfileDataInvalid = checkInvalidProfile();
					if (!isProfileDataInvalid) {
						displayItem(ITEM_MY_MOOD);
					}

					initHeaderNavigationList();
					getSupportActionBar().show();
					
					// A non-empty Facebook id means the user signed up through Facebook, and only
					// then is the about dialog shown.
					if (GapiGOAccount.getInstance(MainActivity.this).getProfile().getFacebookId().length() > 0) {
						displayAboutGapigo();
					}
					
				} catch (IllegalStateException exception) {
					exception.printStackTrace();
				}
				
			}
		});
		
	}
	
	private boolean checkInvalidProfile () {

		boolean isProfileInvalid = false;

		// Force parameter for the complete form
		SignUpCommonActivityParameterManager.getInstance().resetParameter();

		// After the reset above, only the missing fields are flagged as mandatory. An empty email,
		// the sentinel birth date, or an empty gender marks the profile as invalid.
		if (GapiGOAccount.getInstance(this).getProfile().getEmail().equals("")) {
			SignUpCommonActivityParameterManager.getInstance().setMandatoryEmail(true);
			isProfileInvalid = true;
		}

		// The dates are compared by millisecond value against the BIRTHDATE_INVALID sentinel.
		if (GapiGOAccount.getInstance(this).getProfile().getDateOfBirth().getTime() == GapiGOAccountProfile.BIRTHDATE_INVALID.getTime()) {
			SignUpCommonActivityParameterManager.getInstance().setMandatoryBirthday(true);
			isProfileInvalid = true;
		}

		if ("".equals(GapiGOAccount.getInstance(this).getProfile().getGender())) {
			SignUpCommonActivityParameterManager.getInstance().setMandatorySex(true);
			isProfileInvalid = true;
		}

		if (isProfileInvalid) {
			// The form's result returns through onActivityResult under
			// LogScreenSignUpCommonActivity.getRequestCode().
			LogScreenSignUpCommonActivity.launchActivity(this, false, true, false, false, true);
		}

		return isProfileInvalid;
	}
	
	private void displayFirstLaunchIntroduction () {
		// Si c'est le premier lancement de l'application
		// en vérifiant directement dans les préférences
		if (GapiGOApplication.getInstance(this).isFirstLaunch()) {
			// afficher la page d'introduction
			displayIntroduction();
			// positionner la variable indiquant l'état du premier lancement à false
			GapiGOApplication.getInstance(this).setFirstLaunch(false);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Pass the event to ActionBarDrawerToggle, if it returns
		// true, then it has handled the app icon touch event
		// careful it must not be the first item to avoid the click on premiumbtn
		if (displayDrawer && !this.hideNavigation) {
			// The toggle only gets the event when the drawer is usable. Otherwise the home item
			// falls through to the back-stack pop below.
			if (mDrawerToggle.onOptionsItemSelected(item)) {
				return true;
			}
		}
		// acces au item home/back
		if (item.getItemId() == android.R.id.home) {
			// OnBackPressed is now the popBadkStackNow method
			// that is more responsive
			return getFragmentManager().popBackStackImmediate();
		}
		
		// Handle your other action bar items...
		return super.onOptionsItemSelected(item);
	}
	
	public void refreshData () {
		HolderTask.getInstance(this).refreshDataTask();
	}
	
	/** When using the ActionBarDrawerToggle, you must call it during onPostCreate() and onConfigurationChanged()... */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		if (mDrawerToggle != null) {
			mDrawerToggle.syncState();
		}
		
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setActionBarArrowDependingOnFragmentsBackStack() {
		
		int backStackEntryCount = getFragmentManager().getBackStackEntryCount();
		// The hamburger icon is shown only when the back stack is empty. With one or more entries,
		// the up arrow is shown instead.
		mDrawerToggle.setDrawerIndicatorEnabled(backStackEntryCount == 0);
		
	}
	
	/** Marque l'item de la liste en fonction de la position donnée en mettant à jour la valeur du titre et en sélectionnant l'élément avec l'adaptateur, le
	 * surlignement
	 * @param position */
	public void checkItem (int position) {
		// This is the reverse of the shift in DrawerItemClickListener. ITEM_HISTORY (3) is checked
		// on row 2 while premium is hidden, but the title still comes from mMenuTitles[3].
		if (adapter.itemIsHidden(ITEM_PREMIUM) && position >= ITEM_PREMIUM) {
			mDrawerList.setItemChecked(position - 1, true);
			setTitle(mMenuTitles[position]);
			adapter.setItemSelected(position - 1);
		} else {
			mDrawerList.setItemChecked(position, true);
			setTitle(mMenuTitles[position]);
			adapter.setItemSelected(position);
		}
	}
	
	/** Lastposition ne change pas*/
	public void uncheckItem () {
		// lastPosition is used as it is and never changed here. At -1 nothing is checked.
		if (adapter.itemIsHidden(ITEM_PREMIUM) && lastPosition >= ITEM_PREMIUM) {
			mDrawerList.setItemChecked(lastPosition - 1, true);
			setTitle(mMenuTitles[lastPosition]);
			adapter.setItemSelected(lastPosition - 1);
		} else {
			if (lastPosition >= 0) {
				mDrawerList.setItemChecked(lastPosition, true);
				setTitle(mMenuTitles[lastPosition]);
				adapter.setItemSelected(lastPosition);
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Each request code marks its share channel as finished.
		if (requestCode == Share.SHARE_EMAIL) {
			Share.getInstance(this).setShareEmailFinished(true);
		}
		
		if (requestCode == Share.SHARE_MMS) {
			Share.getInstance(this).setShareMMSFinished(true);
		}
		
		// A launch from a share link closes the activity once the email, MMS and Facebook shares
		// have all finished.
		if (Share.getInstance(this).getShareEmailFinished() && Share.getInstance(this).getShareMMSFinished() && Share.getInstance(this).getShareFacebookFinished() && shareIntent) {
			finish();
		}
		// On verifie si le container du premium existe
		// si oui c'est que l'appel précédent a été passée par le premiumfragment
		if (((LinearLayout) findViewById(R.id.premium_layout)) != null) {
			// On suppose aussi que si null le billing helper a déjà été détruit
			// donc on prend soin de gérer une exception si tel etait le cas
			if (PurchaseManager.getInstance(getApplicationContext()).getBillingHelper() == null) {
				return;
			}
			// Pass on the activity result to the helper for handling
			if (!PurchaseManager.getInstance(getApplicationContext()).getBillingHelper().handleActivityResult(requestCode, resultCode, data)) {
				// not handled, so handle it ourselves (here's where you'd
				// perform any handling of activity results not related to in-app
				// billing...
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
		// on gere le cas de la simple inscription via email
		// il ne faut pas laisser le facebook manager gérer ses precieuses données aveugles
		// sur la réponse du show dialog... Il est vrai que les inputs ne seront pas récupéré par le callback lors d'une inscription
		// email alors que le callback sera appelé...
		else if (requestCode == 64206 && lastPosition == -1) {
			super.onActivityResult(requestCode, resultCode, data);
			LogScreensFacebook.getInstance(this).getCallbackManager().onActivityResult(requestCode, resultCode, data);
			
		}
		// On gere le cas d'un partage en facebook et on prend soin de faire rappeler le callbackmanager
		// de onActivityResult bien qu'il l'ait pourtant fait lors du share
		else if (requestCode == Share.RESULT_CODE_SHARE_FACEBOOK && lastPosition >= 0 && Share.getInstance(this).getCallbackManager() != null) {
			super.onActivityResult(requestCode, resultCode, data);
			Share.getInstance(this).getCallbackManager().onActivityResult(requestCode, resultCode, data);
		}
		// On gere le cas du retour du formulaire d'inscription
		else if (requestCode == LogScreenSignUpCommonActivity.getRequestCode()) {
			if (resultCode == LogScreenSignUpCommonActivity.getRESULT_IS_SUBSCRIBED()) {
				// A completed sign-up form runs the same path as a fresh subscription.
				subscribed();
			}
			else if (resultCode == LogScreenSignUpCommonActivity.getRESULT_CANCELED()) {

			}
			else if (resultCode == LogScreenSignUpCommonActivity.getRESULT_IS_UPDATED()) {
				// The profile was completed, so the flag is cleared and the default screen opens.
				isProfileDataInvalid = false;
				displayItem(ITEM_MY_MOOD);
			}

		}
		else {
			super.onActivityResult(requestCode, resultCode, data);
		}
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Destroy billinghelper service
		PurchaseManager.getInstance(getApplicationContext()).destroy();
	}

	public void setLastPosition (int lastPosition) {
		MainActivity.lastPosition = lastPosition;
	}
	
	public int getLastPosition () {
		return lastPosition;
	}
	
	/** Permet d'afficher un écran extérieur au menu basé sur les instance static de la main activité et pas sur les componants de la drawer_layout
	 * @param position */
	public void displayItem (int position) {

		// The counter stops at 2, so the rating dialog below fires only on the first screen shown
		// after authentified or subscribed resets it to 0.
		if (firstLaunch <= 1) {
			firstLaunch++;
		}

		// Au premier écran affiché après la connexion, on affiche la popup de notation
		if (firstLaunch == 1) {
			GapiGORatingController.getInstance().displayRatingDialog(MainActivity.this);
		}

		// modifier la présence des avertissement d'abonnement suivant le premium
		if (PurchaseManager.getInstance(getApplicationContext()).userIsPremium()) {
			hideAds(true);

			// Display premium cell if abonnement will finish
			if (!GapiGOAccount.getInstance(this).isFullAccess() && !GapiGOAccount.getInstance(this).getSubscriptionProductId().equals("") && GapiGOAccount.getInstance(this).getSubscriptionExpireDate().getTime() != GapiGOAccount.DATE_INVALID.getTime()) {
				// If we have less than 10 days, display a warning message
				if ((GapiGOAccount.getInstance(this).getSubscriptionExpireDate().getTime() - Calendar.getInstance().getTimeInMillis()) < 10 * 86400000) {
					showPremiumCell();
				} else {
					hidePremiumCell();
				}
			} else {
				hidePremiumCell();
			}

		} else {
			showAds();
			showPremiumCell();

			// This is a static flag, so the first-screen interstitial appears at most once per
			// process.
			if (!adInterstitialBeginDisplayed) {
				showInterstitial();
				adInterstitialBeginDisplayed = true;
			}

		}

		Fragment fragment = null;
		// on ferme le drawer
		
		mDrawerLayout.closeDrawer(mDrawerList);
		
		// on affiche le fragment correspondant à la position
		switch (position) {

		case ITEM_MY_MOOD:
			fragment = new MyMoodFragment();
			break;
		case ITEM_HISTORY:
			fragment = new HistoryFragment();
			break;
		case ITEM_SURVEY:
			fragment = new SurveyFragment();
			break;
		case ITEM_CHART:
			fragment = new ChartsFragment();
			break;
		case ITEM_PROFILE:
			fragment = new ProfileFragment();
			break;
		case ITEM_SETTINGS:
			fragment = new SettingsFragment();
			break;
		case ITEM_PREMIUM:
			fragment = new PremiumFragment();
			break;
		case ITEM_REPLY_INTRO:
			IntroDialogFragment introDialog = new IntroDialogFragment();
			introDialog.show(getFragmentManager(), "IntroDialogFragment");
			// Dialog items return early, so lastPosition and the current screen stay unchanged.
			return;
		case ITEM_GAPIGO:
			fragment = new AboutGapiGoFragment();
			break;
		case ITEM_MORE_APPS:
			fragment = new MoreAppsFragment();
			break;
		case ITEM_INFORMATION:
			fragment = new AboutFragment();
			break;
		case ITEM_LOGOUT:
			DisconnectDialogFragment disconnect = new DisconnectDialogFragment();
			disconnect.show(getFragmentManager(), "DisconnectDialogFragment");
			// Logout marks its own row but leaves lastPosition unchanged.
			checkItem(position);
			return;
		}
		
		if (fragment != null) {
			// remplacer le fragment
			lastPosition = position;
			// The back stack is cleared first, so each drawer screen starts from an empty stack
			// and the hamburger icon returns.
			getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			// The "GapiMood" tag is what onResume looks for to decide whether to restore
			// lastPosition.
			getFragmentManager().beginTransaction().replace(R.id.container_frame, fragment, "GapiMood").commit();
			
			// marque l'item du menu à partir des données statiques de la mainactivity
			checkItem(position);
			// Modification dynamique du nom de l'item de la collection dans la drawer_list
			mTitle = mDrawerTitle = mMenuTitles[position];
			getSupportActionBar().setTitle(mMenuTitles[position]);
			
		}
		
	}
	
	public void showPremiumCell () {
		if (adapter.itemIsHidden(ITEM_PREMIUM)) {
			adapter.showItem(ITEM_PREMIUM);
		}
	}
	
	public void hidePremiumCell () {
		if (!adapter.itemIsHidden(ITEM_PREMIUM)) {
			// GONE le premiumbutton
			adapter.hideItem(ITEM_PREMIUM);
		}
	}
	
	public void updateDrawerStatus (Configuration config) {
		
		// The drawer can only be swiped open while the navigation is not hidden.
		if (!hideNavigation) {
			// Déploiement du drawer possible
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, mDrawerList);
		} else {
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mDrawerList);
		}
		
		displayDrawer = true;
	}
	
	public void setHideNavigation (boolean hideNavigation) {
		this.hideNavigation = hideNavigation;
	}
	
	/** Permet de remplir la tete du menu */
	public void initHeaderNavigationList () {
		// si le menu avait déjà été créé par la mainactivity et non par
		// l'authentification
		// alors il faudrait charger manuellement les infos utilisateur
		String username = "";

		String firstName = GapiGOAccount.getInstance(this).getProfile().getFirstName();
		// lastName string
		String lastName = GapiGOAccount.getInstance(this).getProfile().getLastName();
		// user email
		String email = GapiGOAccount.getInstance(this).getProfile().getEmail();
		username = GapiGOAccount.getInstance(this).getProfile().getUsername();
		// img header
		final String urlImage =  GapiGOAccount.getInstance(this).getProfile().getURLPicture();
		
		// Si l'utilisateur n'a pas de nom ou prénom alors on affichera son email
		if (username.length() > 0) {
			adapter.setTextHeader(username);
		} else {
			if (firstName.length() > 0 || lastName.length() > 0) {
				// trim drops the space when one name is empty, e.g. "Ann" + " " + "" gives "Ann".
				adapter.setTextHeader((firstName + " " + lastName).trim());
			} else {// Si l'utilisateur n'a pas de nom ou prénom alors on affichera son email
				adapter.setTextHeader(email);
			}
		}
		
		
		
		// The picture is decoded from disk on a worker thread. The result is applied on the UI
		// thread through handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				Bitmap bitmap;
				BitmapFactory.Options options = new BitmapFactory.Options();
				// RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha.
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				
				// Load image, decode it to Bitmap and return Bitmap to callback
				if (urlImage.length() > 0) {
					bitmap = getPicture(urlImage);
					
					// decodeFile returns null when the cached file is missing or unreadable. The
					// default avatar is used in that case.
					if (bitmap == null) {
						// si l'image n'a pas été récupérée on mets l'image par defaut dans le header
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.menu_user_default, options);
					}
				} else {
					// si l'image n'a pas été récupérée on mets l'image par defaut dans le header
					bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.menu_user_default, options);
					
				}
				
				final Bitmap imageHeader = bitmap;
				
				handler.post(new Runnable() {
					@Override
					public void run() {
						
						adapter.setImgHeader(imageHeader);
						adapter.notifyDataSetChanged();
						
					}
				});
				
			}
		}).start();
		
	}
	
	/**
	 * The file name is the last URL segment, e.g. ".../img/u42.jpg" gives "u42.jpg", looked up in
	 * the external cache under "picture".
	 */
	private Bitmap getPicture (String url) {
		// Variable used to find the path oh the photo
		String fileName = url.substring(url.lastIndexOf('/') + 1, url.length());
		
		// Picture cache directory
		File mediaStorageDir = MainActivity.this.getExternalCacheDir();
		File pictureDirectory = new File(mediaStorageDir.getAbsolutePath() + File.separator + MainActivity.CACHE_DIRECTORY_PICTURE);
		
		// Read from directory
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeFile(pictureDirectory.getPath() + File.separator + fileName, options);
	}
	
	/** Permet de remettre à zéro l'apparence de l'actionbar */
	@TargetApi(21)
	public void resetStyleActionBar () {
		
		if (Build.VERSION.SDK_INT >= 21) {
			// The two-argument getDrawable needs API 21, and older devices use the one-argument
			// form.
			getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.default_bg, null));
		} else {
			getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.default_bg));
		}
	}
	
	public Typeface getOlivierTypeFace () {
		// A new Typeface is built from the asset on each call.
		return Typeface.createFromAsset(getAssets(), "olivier.ttf");
	}
	
	public void displayAboutGapigo () {
		AboutGapiGoDialogFragment aboutGapigo = new AboutGapiGoDialogFragment();
		aboutGapigo.show(getFragmentManager(), "AboutGapiGoDialogFragment");
	}
	
	public void displayIntroduction () {
		IntroDialogFragment introDialog = new IntroDialogFragment();
		introDialog.show(getFragmentManager(), "IntroDialogFragment");
	}
	
	// ADS --------------------------------------------------------------------
	public void hideAds (boolean container) {
		AdController.getInstance(this).hideBanner();
		// On peut cacher le conteneur
		if (container) {
			hideAdsContainer();
		}
	}
	
	public void showAds () {

		// Initialize banner
		banner = (FrameLayout) findViewById(R.id.banner);

		String layout = "320x50";
		// Extra-large screens ask for the 728x90 banner, and all others get 320x50.
		if (getResources().getConfiguration().isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_XLARGE)) {
			layout = "728x90";
		}

		if (banner != null) {
			AdController.getInstance(this).showBanner(banner, layout , 0, new AdController.PremiumAdPressedListener() {

				@Override
				public void intersticielClosed() {

				}

				@Override
				public void reinitializeAd() {

				}

				@Override
				public void openPremiumScreenOnSportyCloud() {

				}

			});

		}
		
		// Display banner container
		showAdsContainer();
	}
	
	private void initAds() {

		String size = AdController.SIZE_PHONE_INTERSTITIAL;
		if (ScreenUtils.isScreenTablet(this)) {
			size = AdController.SIZE_TABLET_INTERSTITIAL;
		}

		// Initialize AdController
		AdController.getInstance(MainActivity.this).initialize(size);

		AdController.getInstance(MainActivity.this).addAdEventListener(new AdController.AdEventListener() {

			@Override
			public void initializationTerminated() {
				// If user is not premium, display interstitial
				if (!PurchaseManager.getInstance(getApplicationContext()).userIsPremium() && lastPosition >= 0) {
					showInterstitial();
				}
			}
		});
		
		
	}

	private void showInterstitial () {
		AdController.getInstance(MainActivity.this).showInterstitial(getFragmentManager(), 0, new AdController.PremiumAdPressedListener() {

			@Override
			public void intersticielClosed() {

			}

			@Override
			public void reinitializeAd() {

			}

			@Override
			public void openPremiumScreenOnSportyCloud() {

			}

		});
	}
	
	public void showAdsContainer () {
		RelativeLayout adsContainer = (RelativeLayout) findViewById(R.id.banner_container);
		if (adsContainer != null) {
			adsContainer.setVisibility(View.VISIBLE);
		}
	}
	
	public void hideAdsContainer () {
		RelativeLayout adsContainer = (RelativeLayout) findViewById(R.id.banner_container);
		if (adsContainer != null) {
			adsContainer.setVisibility(View.GONE);
		}
	}

	// Getter

	public boolean isShareIntent() {
		return shareIntent;
	}

	public NavDrawerListAdapter getAdapter() {
		return adapter;
	}

	public void cleanPictureCacheDirectory() {
		
		File mediaStorageDir = MainActivity.this.getExternalCacheDir();
		
		// Directory of pictures
		File pictureDirectory = new File(mediaStorageDir.getPath() + File.separator + MainActivity.CACHE_DIRECTORY_PICTURE);
		
		if (pictureDirectory.exists()) {
			File fileList[] = pictureDirectory.listFiles();
			
			// Delete each file in directory
			for (File picture : fileList) {
				picture.delete();
			}
		}
	}

	public void cleanMoodsCacheDirectory() {
		
		File mediaStorageDir = MainActivity.this.getExternalCacheDir();
		
		// Directory of moods
		File pictureDirectory = new File(mediaStorageDir.getPath() + File.separator + MainActivity.CACHE_DIRECTORY_MOOD);
		
		if (pictureDirectory.exists()) {
			File fileList[] = pictureDirectory.listFiles();
			
			// Delete each file in directory
			for (File picture : fileList) {
				picture.delete();
			}
		}
	}

	@Override
	public void onBackPressed() {

		FragmentManager fragmentManager = getFragmentManager();

		// If fragmentBackstack count = 0 and it is not SplashScreen : Go to MyMood
		if (getFragmentManager().getBackStackEntryCount() == 0 && findViewById(R.id.mood_container) == null && getLastPosition() >= 0) {
			displayItem(ITEM_MY_MOOD);
		}

		// If backstack > : pop
		else if (fragmentManager.getBackStackEntryCount() > 0) {
			// Entries left on the stack are popped one at a time.
			fragmentManager.popBackStack();
		}
		// Backstack = 0 and stand in sign in fragment : default action for back button
		else {
			// Only on the login or splash screens, or on My Mood with an empty stack, does back
			// fall through to the default behaviour.
			super.onBackPressed();
		}
	}

}
