/*
 * A WebView that shows one banner ad at a time and opens the ad's click link when touched. load
 * records the size, seeds the static rotation id from the last stored banner, and then starts a
 * background thread. When the device is online, that thread fetches ad fields through
 * Ads.getAdvertising, downloads the image into the "ads" folder of the external cache, records it
 * in BannerDataBaseHandler and renders the remote image URL. When offline, it moves to the stored
 * banner after the current id, or wraps to the first one, and renders the cached file inline as a
 * base64 data URI. Rendering and the AdListener callback are posted to the thread that built the
 * view through handler.
 */
package com.norsaria.adngine.view.banner;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.StrictMode;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.norsaria.adngine.model.banner.Banner;
import com.norsaria.adngine.model.banner.BannerDataBaseHandler;
import com.norsaria.gapigoapplication.GapiGOApplication;
import com.norsaria.restgapigo.ads.Ads;
import com.norsaria.restgapigo.response.KeysValuesResponse;
import com.norsaria.utils.NetworkUtils;
import com.norsaria.utils.SecureUtils;
import com.norsaria.utils.SoftwareUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

public class NorsaRiaBannerView extends WebView {
	
	private static final String TAG = NorsaRiaBannerView.class.getSimpleName();
	/**
	 * Screen density scales banner sizes to pixels, so density 2.0 turns 320x50 into 640x100 px.
	 */
	private final float DPTOPX_SCALE = getResources().getDisplayMetrics().density;
	/**
	 * This field is static, so every banner view in the process shares one rotation position. Zero
	 * means it has not been seeded yet.
	 */
	private static long currentLocalAdId;
	
	private BannerDataBaseHandler dataBaseHandler;
	/**
	 * Only "320x50" and "728x90" are recognised. Any other value is measured as 320x50.
	 */
	private String size = "320x50";
	private String adUrl = "";
	private String adClickUrl = "";
	private AdListener listener;
	private Context context;
	private Handler handler = new Handler();

	public NorsaRiaBannerView (Context context) {

		super(context);
		
		this.context = context;
		init ();
	}

	public NorsaRiaBannerView (Context context, AttributeSet attrs) {

		super(context, attrs);
		this.context = context;
		init ();
	}

	public NorsaRiaBannerView (Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);
		this.context = context;
		init ();
	}
	
	public void addAdEventListener (AdListener listener) {
		
		this.listener = listener;
	}
	
	@Override
	protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
		
		// The fixed banner size is used whenever both dimensions come out positive. Otherwise
		// normal WebView measuring applies.
		if (getBannerWidth() > 0 && getBannerHeight() > 0)
			setMeasuredDimension (getBannerWidth(), getBannerHeight());
		else
			setMeasuredDimension (getDefaultSize (getMeasuredWidth(), widthMeasureSpec), getDefaultSize (getMeasuredHeight(), heightMeasureSpec));
	}
	
	public int getBannerWidth () {
		
		if (size.equals("320x50"))
			return (int) (320 * DPTOPX_SCALE);
		else if (size.equals("728x90"))
			return (int) (728 * DPTOPX_SCALE);
		else
			return (int) (320 * DPTOPX_SCALE);
	}
	
	public int getBannerHeight () {
		
		if (size.equals("320x50"))
			return (int) (50 * DPTOPX_SCALE);
		else if (size.equals("728x90"))
			return (int) (90 * DPTOPX_SCALE);
		else
			return (int) (50 * DPTOPX_SCALE);
	}
	
	private void init () {
		
		// Allows blocking I/O on the calling thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		// The permissive policy applies to the whole calling thread, so it affects more than this
		// view.
		StrictMode.setThreadPolicy(policy);
		
		dataBaseHandler = new BannerDataBaseHandler(getContext());
	}
	
	public void load (String size) {
		
		this.size = size;
		
		// The id is seeded from the database only while it is still zero. After that, the
		// in-memory position carries over between loads.
		if (currentLocalAdId == 0)
			currentLocalAdId = getLastAdId();
		
		loadNextAd (GapiGOApplication.getInstance(context).getId(), SoftwareUtils.getLanguage(), this.size, currentLocalAdId);
	}
	
	private long getLastAdId () {
		
		Banner lastAd = dataBaseHandler.getLastAd();
		if (lastAd != null)
			return lastAd.getAdId();
		
		return 0;
	}
	
	private void loadNextAd (final int gapiId, final String language, final String size, final long lastPubId) {
		
		Thread thread = new Thread(new Runnable() {
			
			public void run() {
				
				if (NetworkUtils.hasActiveInternetConnection(context)) {
					
					KeysValuesResponse data = Ads.getAdvertising(context, size, lastPubId);
					
					// When the response carries an error, nothing is rendered and the listener is
					// not called.
					if (data.getError() == null) {
						
						Map<String, String> ad = data.getData();
						adUrl = ad.get("imageUrl");
						adClickUrl = ad.get("imageClick");
						currentLocalAdId = Long.parseLong(ad.get("pubId"));
						
						// The file name is the text after the last '/', so ".../img/ad42.png"
						// becomes "ad42.png". It serves as both the cache file name and the
						// database name.
						String filename = adUrl.substring(adUrl.lastIndexOf('/') + 1, adUrl.length());
						Banner newAd = new Banner(currentLocalAdId, filename, adClickUrl);
						
						// The download and database write finish on this thread before rendering
						// is posted. The online render still uses the remote adUrl, not the cached
						// file.
						saveAd(newAd);
						
						handler.post(new Runnable() {
							
							public void run() {
								
								render();
								
								if (listener != null)
									listener.onAdLoaded();
							}
						});
					}
					
				} else {
					
					// We try to get the next ad ID.
					Banner adData = dataBaseHandler.getNextAd(currentLocalAdId);
					if (adData == null) {
						
						// If is null, we try to get the first ad ID..
						adData = dataBaseHandler.getFirstAd();
					}
					
					if (adData != null) {
					
						adClickUrl = adData.getClickUrl();
						currentLocalAdId = adData.getAdId();
						
						try {
							
							// This returns "" when the file is missing, in which case the page
							// renders with an empty image source.
							final String adImageBase64 = getAdBitmapIfExist(adData.getName());
							
							handler.post(new Runnable() {
								
								public void run() {
									
									render(adImageBase64);
									
									if (listener != null)
										listener.onAdLoaded();
								}
							});
						} catch (IOException e) {
							
							e.printStackTrace();
						}
					}
				}
			}
		});
		
		thread.start(); 
	}
	
	private void render () {
		
		// {IMAGE_URL} becomes the remote URL, drawn as a centred background that "contain" scales
		// to fit the view.
		String htmlResponse = "<html><head>" +
								"\t\t<style type=\"text/css\">" +
								"\t\t\thtml, body {" +
								"\t\t\t\tmargin: 0; padding: 0;" +
								"\t\t\t\twidth: 100%; height: 100%;" +
								"\t\t\t}" +
								"\t\t\tbody {" +
								"\t\t\t\tbackground: url('{IMAGE_URL}') center no-repeat;" +
								"\t\t\t\tbackground-size: contain;" +
								"\t\t\t}" +
								"\t\t</style></head><body></body></html>";
		htmlResponse = htmlResponse.replace("{IMAGE_URL}", adUrl);
		loadDataWithBaseURL (null, htmlResponse, "text/html", "utf-8", null);
		
		setBackgroundColor (Color.TRANSPARENT);
	}
	
	private void render (String imageBitmap) {
		
		// The cached image is embedded as an img tag with a data URI and is centred without
		// scaling.
		String htmlResponse = "<html><head>" +
								"\t\t<style type=\"text/css\">" +
								"\t\t\thtml, body {" +
								"\t\t\t\tmargin: 0; padding: 0;" +
								"\t\t\t\twidth: 100%; height: 100%;" +
								"\t\t\t}" +
								"\t\t\tp {" +
								"\t\t\t\ttext-align: center;" +
								"\t\t\t}" +
								"\t\t</style></head><body>" +
								"\t\t<p><img src='{IMAGE_URL}'></p></body></html>";
		htmlResponse = htmlResponse.replace("{IMAGE_URL}", imageBitmap);
		loadDataWithBaseURL (null, htmlResponse, "text/html", "utf-8", null);
		
		setBackgroundColor (Color.TRANSPARENT);
	}
	
	private void saveAdInDatabase (Banner newAd) {
		
		// The list is read before the insert, so the count checked below leaves out the ad just
		// added. For example, with 21 stored rows the cleanup runs.
		ArrayList<Banner> currentAds = dataBaseHandler.getAllAds();
		
		// We store into the database the ad if is a new one.
		if (currentAds.size() == 0 || dataBaseHandler.getAd(newAd.getAdId()) == null)
			dataBaseHandler.addAd(newAd);
		
		// If there are more than 20 banner saved, we follow the clean.
		if (currentAds.size() > 20)
			removeOldBanners();
	}
	
	private void removeOldBanners () {
		
		int i = 0;
		ArrayList<Banner> currentAds = dataBaseHandler.getAllAds();
		// Entries from index 21 onward in getAllAds order are removed, together with their cached
		// files.
		for (Banner adData : currentAds) {
			
			// We remove old banners that are greater than position 20 in the database.
			if (i > 20) {
				
				dataBaseHandler.removeAd(adData.getAdId());
				
				// We remove the bitmap too.
				removeBitmap(adData.getName());
			}
			
			i++;
		}
	}
	
	private void removeBitmap (String fileName) {
		
		File externalDir = getContext().getExternalCacheDir();
		File norsariaDirectory = new File (externalDir, "ads");
		File file = new File (norsariaDirectory, fileName);
		
		if (file.exists())
			file.delete();
	}
	
	private void saveAd (Banner newAd) {
		
		String fileName = newAd.getName();
		
		File externalDir = getContext().getExternalCacheDir();
		File norsariaDirectory = new File (externalDir, "ads");
		// The result of mkdir is not checked, and only the single "ads" level is created.
		norsariaDirectory.mkdir();
		File file = new File (norsariaDirectory, fileName);
		
		URL url;
		try {
			url = new URL(adUrl);
			
			// The image is copied in 2048-byte chunks. The database row is added only after the
			// stream has been fully written, so a download that throws leaves no row.
			InputStream in = url.openStream();
			OutputStream out = new FileOutputStream (file);
			
			int size = 2048;
			byte[] buf = new byte[size];
			int i = 0;
			
			while ((i = in.read(buf, 0, buf.length)) >= 0) {
				
				out.write(buf, 0, i);
			}
			out.close();
			in.close();
			
			saveAdInDatabase(newAd);
		} catch (MalformedURLException e) {
			
			e.printStackTrace();
		} catch (IOException e) {
			
			e.printStackTrace();
		}
	}
	
	private String getAdBitmapIfExist (String fileName) throws IOException {
		
		File externalDir = getContext().getExternalCacheDir();
		File norsariaDirectory = new File (externalDir, "ads");
		File file = new File (norsariaDirectory, fileName);
		if (file.exists()) {
			
			InputStream in = new FileInputStream(file);
			
			// The whole file is read into memory. The data URI always declares image/png, whatever
			// the stored format is.
			byte[] buf = new byte[8192];
			int c = 0;
			ByteArrayOutputStream byteBuf = new ByteArrayOutputStream();
			
			try {
				
				while (true) {
					
					c = in.read(buf);

					if (c == -1)
						break;
					
					byteBuf.write(buf, 0, c);
				}
			} catch (IOException e) {
				
				e.printStackTrace();
			}
			
			String imageBitmap = "data:image/png;base64," + Base64.encodeToString(byteBuf.toByteArray(), Base64.DEFAULT);
			
			in.close();
			
			return imageBitmap;
		} else {
			
			// currentLocalAdId was just set to this ad's id, so the row for the missing file is
			// the one deleted.
			dataBaseHandler.removeAd(currentLocalAdId);
		}
		
		return "";
	}
	
	@Override
	public boolean onTouchEvent (MotionEvent event) {
		
		// Only ACTION_DOWN with a non-empty click URL opens the link. The app name, version and
		// Android ID are appended to it, joined by "-".
		if (event.getAction() == MotionEvent.ACTION_DOWN && adClickUrl.length() > 0) {
			
			Context context = getContext();
			Intent sendIntent = new Intent (Intent.ACTION_VIEW);
			sendIntent.setData(Uri.parse(adClickUrl + "-" + GapiGOApplication.getInstance(context).getName() + "-" + GapiGOApplication.getInstance(context).getVersion() + "-" + SecureUtils.getAndroidID(context)));
			sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(sendIntent);
			
			return true;
		}
		
		// All other events call performClick and return false, leaving them unconsumed.
		performClick ();
		return false;
	}

	@Override
	public boolean performClick() {
		super.performClick();
		return true;
	}
	
	/**
	 * This is called on the view's handler thread after each render, from both the online and
	 * offline paths.
	 */
	public interface AdListener {
		
		public void onAdLoaded ();
	}
	
}
