/*
 * A process-wide single instance that wraps an inflated banner layout holding an image and a
 * countdown text. getInstance builds it once, from the first Context passed in.
 * addPremiumAdPressedListener sets the listener and image and, the first time it is called with a
 * positive day count, starts a countdown to the end of the offer's last day. Ticks redraw the
 * remaining time, and when the countdown finishes it shows zeros and asks the listener to
 * reinitialize the ad. getAdView detaches the view from any earlier parent so it can be placed in
 * a new container.
 */
package com.norsaria.adngine.view.banner;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsaria.adngine.R;
import com.norsaria.adngine.controller.AdController;

import java.util.Calendar;
import java.util.TimeZone;

public class NorsaRiaUnlimitedOfferBannerView {
	
	private static final String TAG = "NorsaRiaUnlimitedOffer";

	/**
	 * The instance keeps the first Context for as long as the process lives.
	 */
	private static NorsaRiaUnlimitedOfferBannerView instance;
	
	private View ad;
	private ImageView adPicture;
	private TextView timer;
	private CountDownTimer countDownTimer;
	private AdController.PremiumAdPressedListener premiumAdPressedListener;
	
	private Context context;
	
	private NorsaRiaUnlimitedOfferBannerView (Context context) {
		
		this.context = context;
		premiumAdPressedListener = null;
		countDownTimer = null;
		
		LayoutInflater inflater = LayoutInflater.from(context);
		ad = inflater.inflate(R.layout.banner_layout_unlimited, null, false);
		timer = (TextView) ad.findViewById(R.id.ad_banner_timer);
		adPicture = (ImageView) ad.findViewById(R.id.ad_banner_image_view);
		
		ad.setOnClickListener(onClickListener);
	}
	
	/**
	 * Field initializers run before the constructor body, so this listener already exists when the
	 * constructor attaches it. A click before addPremiumAdPressedListener finds
	 * premiumAdPressedListener null.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		public void onClick (View view) {
			
			premiumAdPressedListener.openPremiumScreenOnSportyCloud();
		}
	};
	
	public void addPremiumAdPressedListener (AdController.PremiumAdPressedListener listener, int offerDays, int resId) {
		
		premiumAdPressedListener = listener;
		adPicture.setImageResource(resId);
		
		// The countdown starts only once per instance. Later calls change only the listener and
		// the image.
		if (countDownTimer == null && offerDays > 0) {
			
			Calendar due = Calendar.getInstance(TimeZone.getDefault());
			
			// The deadline is 23:59:59 local time on the offer's last day. With offerDays 1 that
			// is tonight, and with 3 it is two days later.
			due.add(Calendar.DAY_OF_MONTH, offerDays - 1);
			due.set(Calendar.HOUR_OF_DAY, 23);
			due.set(Calendar.MINUTE, 59);
			due.set(Calendar.SECOND, 59);
			due.set(Calendar.MILLISECOND, 99);
			
			long dueTimestamp = due.getTimeInMillis();
			
			Calendar now = Calendar.getInstance(TimeZone.getDefault());
			now.add(Calendar.MILLISECOND, 10);
			
			long nowMilliseconds = now.getTimeInMillis();
			
		    // The timer ticks every 100 ms until the deadline, counted from a "now" moved 10 ms
		    // ahead.
		    countDownTimer = new CountDownTimer(dueTimestamp - nowMilliseconds, 100) {
				
				public void onTick(long millisUntilFinished) {
					
					// The variable days holds whole hours, which are then split into days and
					// leftover hours. For example, 90,061,000 ms gives 25 hours, read as 1 day, 01
					// hours, 01 minutes and 01 seconds.
					long days = millisUntilFinished / (1000 * 60 * 60);
					int dayslong = (int) (days / 24);
					int seconds = (int)(millisUntilFinished / 1000) % 60;
					int minutes = (int)((millisUntilFinished / (1000 * 60)) % 60);
					int hours = (int)(days % 24);
					String minutesString, hoursString, secondsString;
					
					minutesString = String.valueOf(minutes);
					hoursString = String.valueOf(hours);
					secondsString = String.valueOf(seconds);
					
					if (hours < 10)
						hoursString = "0" + hoursString; 
					
					if (minutes < 10)
						minutesString = "0" + minutesString; 
					
					if (seconds < 10)
						secondsString = "0" + secondsString; 
					
					String finalDayString = "";
					String finalHoursString = hoursString + context.getResources().getString(R.string.dashboard_premium_toolbar_cell_hour) + " ";
					String finalMinutesString = minutesString + context.getResources().getString(R.string.dashboard_premium_toolbar_cell_minute) + " ";
					String finalSecondsString = secondsString + context.getResources().getString(R.string.dashboard_premium_toolbar_cell_second);
					
					// The day part is shown only when at least one full day remains.
					if (dayslong != 0)
						finalDayString = String.valueOf(dayslong) + context.getResources().getString(R.string.dashboard_premium_toolbar_cell_day) + " ";
					
					timer.setText(finalDayString + finalHoursString + finalMinutesString + finalSecondsString);
				}
				
				public void onFinish() {
					
					// When the offer finishes, we show a zeroed counter.
					timer.setText("00" + context.getResources().getString(R.string.dashboard_premium_toolbar_cell_hour) + " 00" + context.getResources().getString(R.string.dashboard_premium_toolbar_cell_minute) + " 00" + context.getResources().getString(R.string.dashboard_premium_toolbar_cell_second));
					
					// Re-initialize the banner view.
					premiumAdPressedListener.reinitializeAd ();
				}
			}.start();
		}
	}
	
	public void hideUnlimitedAd () {
		
		ad.setVisibility(View.GONE);
	}
	
	/**
	 * There is no synchronization, and the Context passed in any later call is ignored.
	 */
	public static NorsaRiaUnlimitedOfferBannerView getInstance (Context context) {
		
		if (instance == null)
			instance = new NorsaRiaUnlimitedOfferBannerView (context);
		
		return instance;
	}

	public View getAdView () {
		
		ad.setVisibility(View.VISIBLE);
		// Android refuses to add a view that already has a parent, so the view is removed from its
		// old container first.
		if (ad.getParent() != null)
		    // If ad.getParent() is not null, ad has a parent, we remove the ad of its parent.
		    ((ViewGroup) ad.getParent()).removeView(ad);
		
		return ad;
	}
}
