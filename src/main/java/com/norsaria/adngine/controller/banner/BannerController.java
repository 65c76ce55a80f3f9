package com.norsaria.adngine.controller.banner;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.StrictMode;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.norsaria.adngine.R;
import com.norsaria.adngine.controller.AdController;
import com.norsaria.adngine.view.banner.NorsaRiaBannerView;
import com.norsaria.adngine.view.banner.NorsaRiaUnlimitedOfferBannerView;
import com.norsaria.gapigoapplication.GapiGOApplication;
import com.norsaria.utils.NetworkUtils;

/**
 * Controller for banners.
 * 
 */
public class BannerController  extends FrameLayout {
	
	public static final String TAG = "BannerController";
	public static final int DEFAULT_CACHE_CAPACITY = 20;
	
	public static final int DEFAULT_DELAY = 15;
	
	/** Context */
	private Context context;
	
	private AdController.PremiumAdPressedListener premiumAdPressedListener;
	private int nbDaysUnlimitedOfferLeft;
	
	/** Size of banner.*/
	private String sizeBanner = "320x50"; //Default size
	
	private View nextBanner = null;
	
	private AdView bannerAdMob = null;
	
	/** Incremented on each stop so a running worker does not continue an old cycle. */
	private int taskGeneration = 0;
	 
	/** Handler */
	private static Handler handler;
	
	/*//////////////////////////////////////////////////////////////////
	// ADMOB LISTENER
	//////////////////////////////////////////////////////////////////*/	
	/** AdMob listener : handle here all AdMob events and set callback */
	private AdListener adMobListener = new AdListener() {
		@Override
		public void onAdLoaded() {
			
			// The new banner was already added as the last child; animateBanner fades out the
			// child at index 0 and keeps only the newest one.
			animateBanner(nextBanner);
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
		}

		@Override
		public void onAdOpened() {
		}

		@Override
		public void onAdLeftApplication() {
		}

		@Override
		public void onAdClosed() {
		}
	};
	
	/*//////////////////////////////////////////////////////////////////
	// N-GINE LISTENER
	//////////////////////////////////////////////////////////////////*/	
	/** N-Gine listener : handle here all N-Gine events and set callback */
	private NorsaRiaBannerView.AdListener adNorsaRiaListener = new NorsaRiaBannerView.AdListener(){

		@Override
		public void onAdLoaded() {
			animateBanner(nextBanner);
		}
		
	};
	
	/**
	 * Handles all type of adds
	 * @param context Context (Application context)
	 */
	public BannerController (Context context){
		super(context);	
		this.context = context;
		init();
	}
	
	/**
	 * Handles all type of adds
	 * @param context Context (Application context)
	 * @param attrs Attribute set
	 */
	public BannerController (Context context, AttributeSet attrs){
		super(context, attrs);	
		this.context = context;
		init();
	}
	
	/**
	 * Handles all type of adds
	 * @param context Context (Application context)
	 * @param attrs Attribute set
	 * @param defStyle Default style
	 */
	public BannerController (Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}
	
	/**
	 * Resets both display counters to 1 on every construction, so the AdMob/N-Gine balance
	 * restarts per controller instead of across sessions. Starting at 1 keeps the percentage
	 * division from dividing by zero.
	 */
	private void init(){
		//Allow network calls on any thread
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		// This policy applies to the thread running init, normally the main thread; it lets the
		// network check in getTypeOfBannersToDisplay run without a StrictMode violation.
		StrictMode.setThreadPolicy(policy);
			
		//Initialize the number of displayed ad for each type.
		SharedPreferences prefs = context.getSharedPreferences (context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("nb_banner_norsaria_displayed", 1);
        editor.putLong("nb_banner_admob_displayed", 1);
        nbDaysUnlimitedOfferLeft = 0;
        editor.commit();
	}
	
	/**
	 * Set the size of the banner
	 * @param sizeBanner
	 */
	public void setSizeBanner(String sizeBanner){
		this.sizeBanner = sizeBanner;
	}
	
	
	/** 
	 * Specify if the controller has to show banners from AdMob or N-Gine.
	 * 
	 * This method is called each time a new banner needs to be displayed. 
	 * Currently, the advertisers have a global %. When a banner is displayed, 
	 * this %age is compared to the %age of displayed banner.
	 * 
	 * @return Return a string :  "AdMob" or "N-Gine" for specify the type of banner to show. 
	 */
	private String getTypeOfBannersToDisplay(){
		String typeOfAdToDisplay;		
		
		//Show N-Gine if no active internet connection
		if(!NetworkUtils.hasActiveInternetConnection(context))
		{
			typeOfAdToDisplay = "N-Gine";
			return typeOfAdToDisplay;
		}
		//Otherwise pick AdMob while its displayed share is below its share of voice
		else
		{				
			//Intialize vars
			SharedPreferences prefs = context.getSharedPreferences (context.getPackageName(), Context.MODE_PRIVATE);
			
			long nbBannerNorsaRia = prefs.getLong("nb_banner_norsaria_displayed", 1);
			long nbBannerAdmob = prefs.getLong("nb_banner_admob_displayed", 1);
			long totalNbBanners = nbBannerNorsaRia + nbBannerAdmob;
			// Shares of voice are read as whole percents (0 to 100) stored under these keys; only
			// the AdMob share is compared.
			float shareOfVoiceNorsaRia = (float) prefs.getInt("banner_norsaria_shareOfVoice", 0);
			float shareOfVoiceAdmob = (float) prefs.getInt("banner_admob_shareOfVoice", 0);
			
			// Integer division happens before the float cast, so shares are whole percents: 2
			// N-Gine and 1 AdMob give 2*100/3 = 66, not 66.67. The total is never zero because
			// both counters start at 1.
			float percentageBannerNorsaRia = (float) (nbBannerNorsaRia*100/totalNbBanners);
			float percentageBannerAdmob = (float) (nbBannerAdmob*100/totalNbBanners);
			
			SharedPreferences.Editor editor = prefs.edit();	
			// AdMob wins while its displayed share is under its share of voice; with the default
			// share of 0 it never wins, and N-Gine is the fallback for every other case.
			if(percentageBannerAdmob < shareOfVoiceAdmob)
			{
				typeOfAdToDisplay = "AdMob";
				editor.putLong("nb_banner_admob_displayed", nbBannerAdmob+1);
				editor.commit();
			}			
			else
			{
				typeOfAdToDisplay = "N-Gine";
				editor.putLong("nb_banner_norsaria_displayed", nbBannerNorsaRia+1);
				editor.commit();
			}
		}

		return typeOfAdToDisplay;
	}
	
	/**
	 * Shows the next banner on the view.
	 * The unlimited offer banner is shown while days of unlimited offer are left,
	 * otherwise an AdMob or N-Gine banner is shown.
	 * 
	 * @return The type of banner shown : "N-Gine_unlimited", "AdMob" or "N-Gine"
	 */
	private String showNextBanner(final int nbOfDayUnlimitedLeft, final AdController.PremiumAdPressedListener listener){
		// Every branch below overwrites this, so the value here is never returned as is.
		String typeOfAdToDisplay = "N-Gine_unlimited"; //Set the default value that will be returned if executed branch of if-condition does not set this value		
		
		//Check to know if we have to display a banner from unlimitedOffer mode. 
		//This happens only if the user has bought or activated unlimitedOffer. 
		if(nbOfDayUnlimitedLeft > 0) 
		{
			//We must handle unlimited Offer mode
			handler.post(new Runnable(){
				@Override
				public void run() {				
					showNorsaRiaUnlimitedOfferBanner(nbOfDayUnlimitedLeft, listener);
				}
			});
			
			typeOfAdToDisplay = "N-Gine_unlimited";
		}
		else if (getTypeOfBannersToDisplay().equals("AdMob"))
		{
			handler.post(new Runnable(){
				@Override
				public void run() {				
					showAdMobBanner();
				}
			});
			typeOfAdToDisplay = "AdMob";
		}
		else 
		{
			handler.post(new Runnable(){
				@Override
				public void run() {				
					showNorsaRiaBanner();
				}
			});
			typeOfAdToDisplay = "N-Gine";
		}

		return typeOfAdToDisplay;
	}
	
	private void showNorsaRiaUnlimitedOfferBanner(int nbDaysUnlimitedLeft, AdController.PremiumAdPressedListener listener){
		//first, destroy necessary ad view
		if(bannerAdMob != null)
			bannerAdMob.destroy();
		
		int bannerSize = -1;
		if(sizeBanner.equals("320x50"))
			bannerSize = R.drawable.baniere_320x50;
		else if (sizeBanner.equals("728x90"))
			bannerSize = R.drawable.baniere_728x90;
		
		NorsaRiaUnlimitedOfferBannerView.getInstance(context).addPremiumAdPressedListener(listener, nbDaysUnlimitedLeft,bannerSize );
		Log.d(TAG, "NorsaRiaUnlimitedOfferBannerView.getView");
		// Clears every child before adding the single offer view, so no fade transition happens
		// for this banner type.
		super.removeAllViews();
		addView(NorsaRiaUnlimitedOfferBannerView.getInstance(context).getAdView());
	}
	
	/**
	 * Shows N-Gine banner on the view.
	 */
	private void showNorsaRiaBanner(){
		//first, destroy necessary ad view
		if(bannerAdMob != null)
			bannerAdMob.destroy();
		
		//Then display New NorsaRia ad view
		NorsaRiaBannerView bannerNorsaRia = new NorsaRiaBannerView(context);
		bannerNorsaRia.load(sizeBanner);
		addView(bannerNorsaRia);
		nextBanner = bannerNorsaRia;
		bannerNorsaRia.addAdEventListener(adNorsaRiaListener);
		
	}
	
	/**
	 * Shows AdMob banner on the view.
	 */
	private void showAdMobBanner(){
		//first, destroy necessary ad view
		if(bannerAdMob != null)
			bannerAdMob.destroy();
		
		//Display AdMob Ad only
		bannerAdMob = new AdView(context);
		bannerAdMob.setAdUnitId(GapiGOApplication.getInstance(context).getAdMobBannerId());
		if(sizeBanner.equals("728x90"))
			bannerAdMob.setAdSize(AdSize.LEADERBOARD);
		else
			bannerAdMob.setAdSize(AdSize.BANNER);
		bannerAdMob.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		bannerAdMob.setAdListener(adMobListener);
		addView(bannerAdMob);
		
		nextBanner = bannerAdMob;
		
		/* Initiate a generic request
		 * to load an ad. */        	
		AdRequest adRequest = new AdRequest.Builder()
		.addTestDevice("F48B0B968F66710B129AC83E580FE0CE")
		.addTestDevice("60A1FFCF3F624212B3A57D7F6EBE848E")
		.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
		.build();
		bannerAdMob.loadAd(adRequest);
	}
	
	@Override
	public void addView(View child){
		super.addView(child);
	}
	
	/**
	 * Animate the view with fade in/out.
	 * @param nextView Next view to be displayed
	 */
	private void animateBanner(final View nextView){
		
		//Remove the current ad view after animation and switch to the new ad
		//Don't switch to the new ad view when there is only one view
		this.clearDisappearingChildren();
		// Child 0 is the banner currently shown; new banners are always appended after it.
		View currentView = getChildAt(0);
		if(currentView != null){
			if(this.getChildCount() > 1)
			{
				Animation fadeOut = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
				fadeOut.setDuration(1000);
				fadeOut.setFillAfter(true);
				currentView.startAnimation(fadeOut);
				fadeOut.setAnimationListener(new Animation.AnimationListener() {
	
					@Override
					public void onAnimationStart(Animation animation) {}
	
					@Override
					public void onAnimationRepeat(Animation animation) {}
	
					@Override
					public void onAnimationEnd(Animation animation) {
						
						//Remove every components other than the last one added.
						//We assume there is at most only two views in childs.
						if(getChildCount()>0)
							BannerController.this.removeViews(0, getChildCount()-1);
						
						Animation fadeIn = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
						fadeIn.setStartOffset(0);
						fadeIn.setDuration(1000);
						fadeIn.setFillAfter(true);
						nextView.startAnimation(fadeIn);
					}
				});
			}
		}
		else
		{
			Animation fadeIn = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
			fadeIn.setStartOffset(0);
			fadeIn.setDuration(1000);
			fadeIn.setFillAfter(true);
			nextView.startAnimation(fadeIn);	
		}
	}
	
	
	/**
	 * Task executed by the handler to update banners
	 */
	 private Runnable bannerUpdateTask = new Runnable() {
	        public void run() {
	        	
		        // Updates the application banner from a new Thread not to be blocked if application
		        // is doing other stuff on main thread.
		        Thread updateBannerzone;
		        final int generation = taskGeneration;
		            	
		        updateBannerzone = new Thread(new Runnable() {

		                @Override
		                public void run() {
		                	
		                	//Initialize
		                	String typeAdDisplayed;
		                	
							// Update the banner zone with a new one
		                	typeAdDisplayed = showNextBanner(nbDaysUnlimitedOfferLeft, premiumAdPressedListener);
							
							// The unlimited offer banner is shown once and not rotated, so the
							// cycle stops here; start must be called again to resume rotation.
							if(!typeAdDisplayed.equals("N-Gine_unlimited"))
							{
								final int delay;
								delay = determineDelay(typeAdDisplayed);
	
								//Continue the task cycle
								handler.post(new Runnable() {
									@Override
									public void run() {
										if(generation == taskGeneration)
											handler.postDelayed(bannerUpdateTask, delay);
									}
								});
							}
		                }
		            });
		        	updateBannerzone.start();		            
	        }
	 };
	    
	 private int determineDelay(String typeAdDisplayed){
		 
		 int currentDelay;
		//Delay is the refresh time (in seconds) of the displayed banner type, converted to ms
				
		//Initialize
		SharedPreferences prefs = context.getSharedPreferences (context.getPackageName(), Context.MODE_PRIVATE);
		
		if(typeAdDisplayed.equals("AdMob"))
		{
			int admob_refreshTime = prefs.getInt("banner_admob_refreshTime", DEFAULT_DELAY);
			// Refresh times are stored in seconds; the default of 15 gives a 15000 ms delay.
			currentDelay = admob_refreshTime*1000;
		}
		else
		{
			int norsaria_refreshTime = prefs.getInt("banner_norsaria_refreshTime", DEFAULT_DELAY);
			currentDelay = norsaria_refreshTime*1000;
		}

		return currentDelay;
	 }
	    
		@Override
		protected void onDetachedFromWindow() {	
			super.onDetachedFromWindow();
			// Stops rescheduling once the view leaves the window, so no banner refresh targets a
			// detached view.
			stopBannerUpdateTask();
		}
	    
	    /**
	     * Initializes the handler and starts the bannerUpdateTask, which is then
	     * executed again after the refresh time of the displayed banner type.
	     */
	    private void startBannerUpdateTask(){

	    	//Remove other bannerUpdateTask coming from other handler, if necessary
	    	stopBannerUpdateTask();
	    	
	    	// The handler is static, so it is shared by all controllers and bound to the thread of
	    	// the first start call.
	    	if(handler == null)
	    	{
	    		//Create handler and execute bannerUpdateTask
	    		handler = new Handler();
	    		bannerUpdateTask.run();
	    	}
	    	else
	    	{
		    	//Execute bannerUpdateTask
		    	bannerUpdateTask.run();
	    	}
	    }

	    /**
	     * Stops the bannerUpdateTask.
	     */
	    private void stopBannerUpdateTask(){

	    	taskGeneration++;
	    	//Check the handler
	    	if(handler != null){
	    		//Stop bannerUpdateTask
	    		handler.removeCallbacks(bannerUpdateTask);
	    	}
	    }

	public void start(final int nbDaysUnlimitedOfferLeft, final AdController.PremiumAdPressedListener listener){
		//Set many arguments
		this.nbDaysUnlimitedOfferLeft = nbDaysUnlimitedOfferLeft;
		this.premiumAdPressedListener = listener;
		
		//Start task
		startBannerUpdateTask();		
	}
	
	public void stop(){
		stopBannerUpdateTask();
	}
	
	/**
	 * Returns the banner width
	 * @return width
	 */
	public int getBannerWidth(){
		// Any size other than the two known strings falls back to 320x50, the same as
		// getBannerHeight.
		if(sizeBanner.equals("320x50"))
			return 320;
		
		else if (sizeBanner.equals("728x90"))
			return 728;
		
		else
			return 320;
	}
	
	/**
	 * Returns the banner height
	 * @return height
	 */
	public int getBannerHeight(){
		if(sizeBanner.equals("320x50"))
			return 50;
		
		else if (sizeBanner.equals("728x90"))
			return 90;
		
		else
			return 50;
	}
}
