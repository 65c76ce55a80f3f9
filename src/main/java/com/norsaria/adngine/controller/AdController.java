/*
 * Fetches ad settings from a server on a background thread, stores them in the app's
 * SharedPreferences file named after the package, and later reads them back to choose and show
 * interstitials and to host a rotating banner. One shared instance from getInstance holds the
 * context, the interstitial size, a Handler and a single reused BannerController. The expected
 * order is getInstance, an optional addAdEventListener, then initialize to start the fetch.
 * showInterstitial and showBanner read whatever the fetch stored, or the defaults if it has not
 * finished yet. showInterstitial limits how often ads appear with a counter kept in preferences
 * and a minimum age since installation.
 */
package com.norsaria.adngine.controller;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.norsaria.adngine.R;
import com.norsaria.adngine.controller.banner.BannerController;
import com.norsaria.adngine.view.banner.NorsaRiaUnlimitedOfferBannerView;
import com.norsaria.adngine.view.interstitial.NorsaRiaInterstitial;
import com.norsaria.adngine.view.interstitial.NorsaRiaUnlimitedOfferInterstitial;
import com.norsaria.gapigoapplication.GapiGOApplication;
import com.norsaria.restgapigo.ads.Ads;
import com.norsaria.restgapigo.response.DoubleKeysValuesReponse;
import com.norsaria.utils.NetworkUtils;
import com.norsaria.utils.SoftwareUtils;

import java.util.Calendar;
import java.util.Map;

public class AdController {
	private static final String TAG = "AdController";

	/**
	 * These keys and the ones below name entries in the package-named preferences file. init
	 * writes them and the show methods read them back.
	 */
	public static final String KEY_NB_DAYS_WITHOUT_INTERSTITIAL = "nbDaysWithoutInterstitials";
	public static final String KEY_INTERSTITIAL_RATE = "interstitialsRate";
	/**
	 * Counts showInterstitial calls since the last reset. It starts at 1 when nothing is stored
	 * yet.
	 */
	public static final String KEY_COUNT_INTERSTITIAL_RATE = "count_interstitial_rate";

	public static final String KEY_INTERSTITIAL_NAME = "interstitial_name";
	public static final String KEY_INTERSTITIAL_METHOD = "interstitial_method";
	public static final String KEY_INTERSTITIAL_IMAGE_URL = "interstitial_imageUrl";
	public static final String KEY_INTERSTITIAL_IMAGE_CLICK = "interstitial_imageClick";
	public static final String KEY_INTERSTITIAL_PUB_ID = "interstitial_pubId";

	/**
	 * Holds the pubId of the last N-Gine interstitial that was actually shown. init sends it with
	 * the next server request and defaults to 1 when it is absent.
	 */
	public static final String KEY_LAST_INTERSTITIAL_PUB_ID_DISPLAYED = "interstitial_pubId_displayed";

	public static final String KEY_BANNERS_NORSARIA_NAME = "banner_norsaria_name";
	public static final String KEY_BANNERS_NORSARIA_FUNCTION_NAME = "banner_norsaria_functionName";
	public static final String KEY_BANNERS_NORSARIA_SHARE_OF_VOICE = "banner_norsaria_shareOfVoice";
	public static final String KEY_BANNERS_NORSARIA_REFRESH_TIME = "banner_norsaria_refreshTime";

	public static final String KEY_BANNERS_ADMOB_NAME = "banner_admob_name";
	public static final String KEY_BANNERS_ADMOB_FUNCTION_NAME = "banner_admob_functionName";
	public static final String KEY_BANNERS_ADMOB_SHARE_OF_VOICE = "banner_admob_shareOfVoice";
	public static final String KEY_BANNERS_ADMOB_REFRESH_TIME = "banner_admob_refreshTime";

	public static final String NB_BANNER_ADMOB_DISPLAYED = "nb_banner_admob_displayed";
	public static final String NB_BANNER_NORSARIA_DISPLAYED = "nb_banner_norsaria_displayed";

	/**
	 * The single instance; getInstance creates it lazily.
	 */
	private static AdController controller;
	private Context context;
	/**
	 * Starts at the phone banner size until initialize replaces it with the caller's size.
	 */
	private String sizeInterstitial = AdController.SIZE_PHONE_BANNER;
	private FrameLayout bannerLayout;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the instance, so
	 * posted display work runs on that thread.
	 */
	private Handler handler = new Handler();
	private AdEventListener listener;
	private BannerController bannerController;
	private int nbDaysUnlimitedOfferLeft;

	/**
	 * Only an exact match of the stored interstitial name with INTERSTITIAL_ADMOB_NAME selects
	 * AdMob. Any other value, including the default, shows the N-Gine interstitial.
	 */
	public static final String INTERSTITIAL_NORSARIA_NAME = "N-Gine";
	public static final String INTERSTITIAL_ADMOB_NAME = "AdMob";
	public static final String BANNERS_NORSARIA_UNLIMITED_NAME = "N-Gine_unlimited";
	/**
	 * BANNERS_NORSARIA_NAME and BANNERS_ADMOB_NAME double as the keys of the banner sections in
	 * the server response map.
	 */
	public static final String BANNERS_NORSARIA_NAME = "N-Gine";
	public static final String BANNERS_ADMOB_NAME = "AdMob";

	public static final String SIZE_PHONE_BANNER = "320x50";
	public static final String SIZE_PHONE_INTERSTITIAL = "640x960";
	public static final String SIZE_TABLET_BANNER = "728x90";
	/**
	 * showNorsaRiaUnlimitedOfferInterstitial compares sizeInterstitial against the two
	 * interstitial sizes to pick a bundled drawable.
	 */
	public static final String SIZE_TABLET_INTERSTITIAL = "768x1024";

	public static final String CACHE_ADS_DIRECTORY = "ads";

	/**
	 * Local broadcast action sent just before an AdMob interstitial is shown.
	 */
	public static final String SHOW_INTERSTITIAL_WILL_NOT_ENTER_BACKGROUND_BROADCAST = "SHOW_INTERSTITIAL_WILL_NOT_ENTER_BACKGROUND_BROADCAST";

	private AdController() {
	}

	/**
	 * The context is stored only by the first call, and later calls return the same instance
	 * whatever context they pass. The method is synchronized so two threads cannot each create an
	 * instance.
	 */
	public synchronized static AdController getInstance(Context context) {
		if (controller == null) {
			controller = new AdController();
			controller.context = context;
		}
		return controller;
	}

	/**
	 * Initialize the controller
	 * 
	 * @param sizeBanner
	 *            the size of the interstitial to request
	 */
	public void initialize(String sizeBanner) {
		// Applies the size to the shared instance and starts the asynchronous fetch; the method
		// returns before the fetch completes.
		if (controller != null) {
			controller.sizeInterstitial = sizeBanner;
			init();
		} else {
			Log.e(TAG, "No instance of the controller");
		}
	}

	private void init() {
		// Network access and the synchronous commit both run off the calling thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Without an active connection nothing is stored and the listener is never
				// notified.
				if (NetworkUtils.hasActiveInternetConnection(context)) {
					// Get the infos about the interstitial
					SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(),
							Context.MODE_PRIVATE);
					// The stored last-displayed id goes to the server, defaulting to 1, with the
					// requested interstitial size.
					long lastIdDisplayed = prefs.getLong(KEY_LAST_INTERSTITIAL_PUB_ID_DISPLAYED, 1l);
					DoubleKeysValuesReponse response = Ads.getAdsnetwork(context, sizeInterstitial, lastIdDisplayed);
					// On an error response no preferences change, but the listener below is still
					// notified.
					if (response.getError() == null) {
						Map<String, Map<String, String>> infos = response.getData();
						String name = "", method = "", imageUrl = "", imageClick = "", pubId = "";
						// These defaults apply when the response has no showInterstitial section:
						// rate 1 and no waiting days after installation.
						int rate = 1;
						int nbDays = 0;
						Map<String, String> norsaRia = infos.get("showInterstitial");
						if (norsaRia != null) {
							name = norsaRia.get("nom");
							method = norsaRia.get("methode");
							imageUrl = norsaRia.get("imageUrl");
							imageClick = norsaRia.get("imageClick");
							pubId = norsaRia.get("pubId");
							String rateString = norsaRia.get("interstitialsRate");
							if (rateString.length() > 0) {
								rate = Integer.valueOf(rateString);
							}
							String daysString = norsaRia.get("nbDaysWithoutInterstitials");
							if (daysString.length() > 0) {
								nbDays = Integer.valueOf(daysString);
							}
						}

						// Get the info about the banner
						String nameBanner = "", shareOfVoiceBanner = "0", functionNameBanner = "";
						// When a banner section is missing, its defaults are an empty name, share
						// of voice 0 and refresh time 15.
						String refreshTimeBanner = "15";
						Map<String, String> banners = infos.get(BANNERS_NORSARIA_NAME);
						if (banners != null) {
							nameBanner = banners.get("name");
							shareOfVoiceBanner = banners.get("shareOfVoice");
							functionNameBanner = banners.get("functionName");
							refreshTimeBanner = banners.get("refreshTime");
						}

						String nameBannerAdMob = "", shareOfVoiceBannerAdmob = "0", functionNameBannerAdMob = "";
						String refreshTimeBannerAdMob = "15";
						banners = infos.get(BANNERS_ADMOB_NAME);
						if (banners != null) {
							nameBannerAdMob = banners.get("name");
							shareOfVoiceBannerAdmob = banners.get("shareOfVoice");
							functionNameBannerAdMob = banners.get("functionName");
							refreshTimeBannerAdMob = banners.get("refreshTime");
						}

						// Save the info into the preferences
						Editor editor = prefs.edit();
						editor.putString(KEY_INTERSTITIAL_NAME, name);
						editor.putString(KEY_INTERSTITIAL_METHOD, method);
						editor.putString(KEY_INTERSTITIAL_IMAGE_URL, imageUrl);
						editor.putString(KEY_INTERSTITIAL_IMAGE_CLICK, imageClick);
						editor.putInt(KEY_INTERSTITIAL_RATE, rate);
						editor.putInt(KEY_NB_DAYS_WITHOUT_INTERSTITIAL, nbDays);
						// If pubId is empty the previously stored pubId is kept, so the
						// last-displayed record can still refer to an earlier ad.
						if (pubId.length() > 0) {
							editor.putLong(KEY_INTERSTITIAL_PUB_ID, Long.valueOf(pubId));
						}

						editor.putString(KEY_BANNERS_NORSARIA_NAME, nameBanner);
						editor.putString(KEY_BANNERS_NORSARIA_FUNCTION_NAME, functionNameBanner);
						if (shareOfVoiceBanner != null && shareOfVoiceBanner.length() > 0) {
							editor.putInt(KEY_BANNERS_NORSARIA_SHARE_OF_VOICE, Integer.valueOf(shareOfVoiceBanner));
						}
						if (refreshTimeBanner.length() > 0) {
							editor.putInt(KEY_BANNERS_NORSARIA_REFRESH_TIME, Integer.valueOf(refreshTimeBanner));
						}
						editor.putString(KEY_BANNERS_ADMOB_NAME, nameBannerAdMob);
						editor.putString(KEY_BANNERS_ADMOB_FUNCTION_NAME, functionNameBannerAdMob);
						if (shareOfVoiceBannerAdmob != null && shareOfVoiceBannerAdmob.length() > 0) {
							editor.putInt(KEY_BANNERS_ADMOB_SHARE_OF_VOICE, Integer.valueOf(shareOfVoiceBannerAdmob));
						}
						if (refreshTimeBannerAdMob.length() > 0) {
							editor.putInt(KEY_BANNERS_ADMOB_REFRESH_TIME, Integer.valueOf(refreshTimeBannerAdMob));
						}
						// commit writes synchronously, which this background thread can afford.
						editor.commit();
					}

					// The callback runs on this worker thread, not on the handler's thread.
					if (listener != null) {
						listener.initializationTerminated();
					}
				}
			}
		}).start();

	}

	/**
	 * Show the interstitial on the screen
	 * 
	 * @param fragmentManager
	 *            the fragment manager
	 * @param nbDaysUnlimitedLeft
	 *            the number of days left for the unlimited offer
	 * @param premiumListener
	 *            A listener to be called when the user press on the unlimited
	 *            offer ad
	 */
	public void showInterstitial(final FragmentManager fragmentManager, final int nbDaysUnlimitedLeft,
			final PremiumAdPressedListener premiumListener) {
		// A positive number of unlimited-offer days always shows the unlimited-offer interstitial
		// and skips the counter logic.
		nbDaysUnlimitedOfferLeft = nbDaysUnlimitedLeft;
		if (nbDaysUnlimitedLeft <= 0) {
			SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
			Editor editor = prefs.edit();
			int nbDays = prefs.getInt(AdController.KEY_NB_DAYS_WITHOUT_INTERSTITIAL, 0);
			// The stored rate is raised by one, so an ad appears on every (rate+1)-th call. For
			// example, with a stored rate 2 and countRate 1, the calls go 1→2 with no ad, 2→3 with
			// no ad, then 3 ≥ 3 shows an ad and resets the count to 1.
			int rate = prefs.getInt(AdController.KEY_INTERSTITIAL_RATE, 1) + 1;
			int countRate = prefs.getInt(AdController.KEY_COUNT_INTERSTITIAL_RATE, 1);
			long timeOfInstallation = SoftwareUtils.getFirstInstallationTime(context);
			long currentTime = Calendar.getInstance().getTimeInMillis();
			// The second condition waits nbDays whole days after installation. For example, with
			// nbDays 3 no ad appears until 3 × 86,400,000 ms after the first install time. nbDays
			// times the long DAY_IN_MILLIS is computed as a long.
			if (countRate >= rate && currentTime >= (timeOfInstallation + nbDays * DateUtils.DAY_IN_MILLIS)) {
				// Display is posted to the handler while the counter update below commits straight
				// away on the calling thread.
				handler.post(new Runnable() {
					public void run() {
						SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(),
								Context.MODE_PRIVATE);
						if (prefs.getString(KEY_INTERSTITIAL_NAME, INTERSTITIAL_NORSARIA_NAME).equals(
								INTERSTITIAL_ADMOB_NAME)) {
							showAdMobInterstitial();
						} else {
							showNorsaRiaInterstitial(fragmentManager);
						}
					}
				});

				editor.putInt(KEY_COUNT_INTERSTITIAL_RATE, 1);
			} else {
				// When the counter is due but the install-age wait has not passed, the counter
				// still resets to 1, so the full cycle starts again.
				if (countRate >= rate) {
					editor.putInt(KEY_COUNT_INTERSTITIAL_RATE, 1);
				} else {
					editor.putInt(KEY_COUNT_INTERSTITIAL_RATE, countRate + 1);
				}
			}

			editor.commit();
		} else {
			handler.post(new Runnable() {
				public void run() {
					showNorsaRiaUnlimitedOfferInterstitial(fragmentManager, nbDaysUnlimitedLeft, premiumListener);
				}
			});

		}

	}

	private void showNorsaRiaInterstitial(final FragmentManager fragmentManager) {
		final SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		// The dialog is shown only after its image finishes loading, through loadTerminated.
		final NorsaRiaInterstitial interstitial = new NorsaRiaInterstitial();
		String imageUrl = prefs.getString(AdController.KEY_INTERSTITIAL_IMAGE_URL, "");
		String imageClick = prefs.getString(AdController.KEY_INTERSTITIAL_IMAGE_CLICK, "");
		interstitial.initialize(context, imageUrl, imageClick, sizeInterstitial);
		interstitial.addNorsaRiaInterstitialListener(new NorsaRiaInterstitial.NorsaRiaInterstitialListener() {
			@Override
			public void loadTerminated() {
				try {
					interstitial.show(fragmentManager, "Interstitial");
					SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(),
							Context.MODE_PRIVATE);
					Editor editor = prefs.edit();
					// Marks the current pubId as displayed only after show succeeds, so the next
					// init reports it to the server.
					editor.putLong(KEY_LAST_INTERSTITIAL_PUB_ID_DISPLAYED, prefs.getLong(KEY_INTERSTITIAL_PUB_ID, 1l));
					editor.commit();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void showNorsaRiaUnlimitedOfferInterstitial(final FragmentManager fragmentManager,
			final int nbDaysUnlimitedLeft, final PremiumAdPressedListener premiumListener) {
		SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		NorsaRiaUnlimitedOfferInterstitial interstitial = new NorsaRiaUnlimitedOfferInterstitial();
		// Stays -1 when sizeInterstitial matches neither interstitial size, such as the phone
		// banner default.
		int drawable = -1;
		if (sizeInterstitial.equals(SIZE_PHONE_INTERSTITIAL)) {
			drawable = R.drawable.pub_unlimited_offer_640x960;
		} else if (sizeInterstitial.equals(SIZE_TABLET_INTERSTITIAL)) {
			drawable = R.drawable.pub_unlimited_offer_768x1024;
		}
		// The dialog is shown first and then given its drawable, size, remaining days and
		// listener.
		interstitial.show(fragmentManager, "Interstitial");
		interstitial.initialize(context, drawable, sizeInterstitial, nbDaysUnlimitedLeft, premiumListener);
	}

	private void showAdMobInterstitial() {
		final InterstitialAd interstitial = new InterstitialAd(context);
		// The ad unit id comes from the application singleton.
		interstitial.setAdUnitId(GapiGOApplication.getInstance(context).getAdMobInterstitialId());
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				if (AdController.this.context != null) {
					// The broadcast is sent before show() so local receivers learn about the
					// interstitial before it covers the app.
					Intent intent = new Intent(SHOW_INTERSTITIAL_WILL_NOT_ENTER_BACKGROUND_BROADCAST);
					LocalBroadcastManager.getInstance(AdController.this.context).sendBroadcast(intent);
				}
				interstitial.show();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
			}
		});
		AdRequest adRequest = new AdRequest.Builder().addTestDevice("F4D2D5BC31128B1786604FFA2004805A")
				.addTestDevice("607DBF029B71DB562861B0CE0621E80E").addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
				.build();
		interstitial.loadAd(adRequest);
	}

	/**
	 * Show the banner on the screen passed in parameter
	 * 
	 * @param frame
	 *            the screen on which the banner need to be displayed
	 * @param size
	 *            The size of the banner.
	 * @param refreshTime
	 *            The time between the refresh of the banner
	 * @param premiumListener
	 *            A listener to be called when the user press on the unlimited
	 *            offer ad
	 */
	public void showBanner(FrameLayout frame, String size, int refreshTime, PremiumAdPressedListener premiumListener) {
		// All existing children of the target frame are removed before the banner is attached.
		frame.removeAllViews();
		if (frame.getChildCount() == 0) {
			// One BannerController is reused across screens. It is detached from its previous
			// parent first, because a view can have only one parent and addView would otherwise
			// throw.
			if (bannerController != null) {
				ViewGroup parent = (ViewGroup) bannerController.getParent();
				if (parent != null) {
					parent.removeView(bannerController);
				}
				LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.CENTER;
				bannerController.setLayoutParams(params);
				bannerLayout = frame;
				bannerLayout.addView(bannerController);
				// On reuse the banner is added and then started. The size argument is ignored
				// here, because setSizeBanner runs only when the controller is first created.
				bannerController.start(refreshTime, premiumListener);
			} else {
				bannerController = new BannerController(context);
				bannerController.setSizeBanner(size);
				LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.CENTER;
				bannerController.setLayoutParams(params);
				// On first creation the banner is started before it is added to the frame.
				bannerController.start(refreshTime, premiumListener);
				bannerLayout = frame;
				bannerLayout.addView(bannerController);
			}
		}
	}

	/**
	 * Hide the unlimited ad offer from the banner
	 */
	public void hideUnlimitedAd() {
		// Delegates to the banner view's shared instance obtained from the context.
		NorsaRiaUnlimitedOfferBannerView.getInstance(context).hideUnlimitedAd();
	}

	/**
	 * Pause the cycle of banners. Need to be called if the banner is hide but
	 * the {@link #showBanner(FrameLayout, String, int, PremiumAdPressedListener)} is
	 * not going to be called
	 */
	public void hideBanner() {
		// Does nothing if showBanner has never run. Otherwise it launches a fresh settings fetch
		// before stopping the banner cycle.
		if (bannerController != null) {
			init();
			bannerController.stop();
		}
	}

	/**
	 * Get the callback from the initialization of the controller
	 * 
	 * @param listener
	 *            A listener to be called when the initialization is done
	 */
	public void addAdEventListener(AdEventListener listener) {
		// Only one listener is kept, and each call replaces the previous one. The worker thread in
		// init reads this field.
		this.listener = listener;
	}

	/**
	 * Interface that provides a callback after the initialization of the
	 * controller
	 * 
	 * @see #addAdEventListener(AdEventListener)
	 * 
	 */
	public interface AdEventListener {
		/**
		 * Triggered when the initialization is done
		 */
		public void initializationTerminated();
	}

	/**
	 * Callbacks from the unlimited offer ad
	 */
	public interface PremiumAdPressedListener {
		/**
		 * Triggered when the user want to know more about the unlimited offer
		 * on Sportycloud
		 */
		void openPremiumScreenOnSportyCloud();

		/**
		 * Triggered when the interstitial is closed
		 */
		void intersticielClosed();

		/**
		 * Triggered when the ad needs to be shown again
		 */
		void reinitializeAd();
	}
}
