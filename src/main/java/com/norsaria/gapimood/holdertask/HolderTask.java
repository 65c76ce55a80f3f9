/*
 * Refreshes the signed-in account's data from the server, checks for app updates and registers the
 * device, doing the network work off the calling thread. getData runs four fetches at once: the
 * profile, the picture, the location and the catalog star flag. It then waits until all four have
 * finished, and refreshDataTask runs getData inside an AsyncTask so that wait happens in the
 * background. Each fetch reads the account's public and private tokens, calls the REST layer and
 * writes the results into the GapiGOAccount singleton, then asks MainActivity to redraw its header
 * or adapter. The profile fetch also works out the current subscription by merging the server's
 * purchases with the local store inventory.
 */
package com.norsaria.gapimood.holdertask;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;

import com.norsaria.gapigoaccount.GapiGOAccount;
import com.norsaria.gapigoaccount.profile.GapiGOAccountProfile;
import com.norsaria.gapigoapplication.GapiGOApplication;
import com.norsaria.gapimood.MainActivity;
import com.norsaria.gapimood.R;
import com.norsaria.gapimood.premium.model.Product;
import com.norsaria.gapimood.premium.model.PurchaseManager;
import com.norsaria.gapimood.premium.service.SendPurchaseNotSentService;
import com.norsaria.gapimood.premium.util.Inventory;
import com.norsaria.moreapps.MoreAppsListFragment;
import com.norsaria.moreapps.MoreAppsListFragment.HasStarTaskListener;
import com.norsaria.restgapigo.commoncore.CommonCore;
import com.norsaria.restgapigo.device.Device;
import com.norsaria.restgapigo.purchase.Purchase;
import com.norsaria.restgapigo.response.CollectionKeysValuesResponse;
import com.norsaria.restgapigo.response.Error;
import com.norsaria.restgapigo.response.KeysValuesResponse;
import com.norsaria.restgapigo.response.StringResponse;
import com.norsaria.utils.DateUtils;
import com.norsaria.utils.SoftwareUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;

public class HolderTask {
	/**
	 * Created lazily and kept for the life of the process, so it outlives any single activity.
	 */
	private static HolderTask instance = null;
	
	/**
	 * Rebound on every getInstance call, so tasks already running use whichever activity called
	 * getInstance last.
	 */
	private MainActivity activity;
	/**
	 * A no-argument Handler binds to the looper of the thread that constructs it, which is the
	 * thread of the first getInstance call; getAddress posts its writes to that thread.
	 */
	private Handler handler = new Handler();
	
	private HolderTask() {
	}
	
	/**
	 * Call this before starting any task so that activity is set; the instance is shared, so the
	 * activity passed here replaces the one used by earlier callers.
	 */
	public static HolderTask getInstance(MainActivity activity) {
		if (instance == null)
			instance = new HolderTask();
		
		instance.activity = activity;
		
		return instance;
	}
	
	/**
	 * Runs on a getData worker thread. On a server error nothing is changed; otherwise the literal
	 * string "null" from the server is treated as an absent field and mapped to an empty string or
	 * a default.
	 */
	private void getProfile() {
		String privateToken = GapiGOAccount.getInstance(activity).getPrivateToken();
		String publicToken = GapiGOAccount.getInstance(activity).getPublicToken();
		
		KeysValuesResponse response = CommonCore.getUser(activity, publicToken, privateToken);
		Error error = response.getError();
		
		if (error != null) {
		} else {
	        Map<String, String> data = response.getData();
	        
	        String birthDate = data.get("birthdate");
	        String firstName = data.get("first_name");
	        String lastName = data.get("last_name");
	        String pseudo = data.get("pseudo");
	        String sex = data.get("sex");
	        // A missing full_access reads as false, and a missing or "null" notation value reads
	        // as 0.
	        boolean fullAccess = Boolean.valueOf(data.get("full_access")).booleanValue();
	        String notationLikeTmp = data.get("notation_like");
	        String notationStoreTmp = data.get("notation_store");
	        // For example, notation_like "3" gives 3, while a missing field or "null" gives 0.
	        int notationLike = (notationLikeTmp != null && !notationLikeTmp.equals("null")) ? Integer.valueOf(notationLikeTmp).intValue() : 0; 
	        int notationStore = (notationStoreTmp != null && !notationStoreTmp.equals("null")) ? Integer.valueOf(notationStoreTmp).intValue() : 0; 
	        String applications = data.get("applications");
	        String purchases = data.get("purchases");
	        
	        // Stays BIRTHDATE_INVALID when the server sends "null" or the date fails to parse as
	        // yyyy-MM-dd.
	        Date dateOfBirth = GapiGOAccountProfile.BIRTHDATE_INVALID;
	        
	        if (!birthDate.equals("null")) {
	    		try {
					dateOfBirth = DateUtils.convertStringToDate(birthDate, "yyyy-MM-dd");
				} catch (ParseException e) {
					e.printStackTrace();
				}
	        }
	        
	        if (firstName.equals("null"))
	        	firstName = "";
	        
	        if (lastName.equals("null"))
	        	lastName = "";
	        
	        if (pseudo.equals("null"))
	        	pseudo = "";
	        
	        if (sex.equals("null"))
	        	sex = "";
	        
	        if (applications == null || applications.equals("null"))
	        	applications = "";
	        
	        // The subscription is resolved here, before the profile setters run, and it makes a
	        // further blocking server call on this same worker thread.
	        if (purchases != null && !purchases.equals("null")) {
				try {
					getPurchases(new JSONArray(purchases));
				} catch (JSONException e) {
					e.printStackTrace();
				}
	        }
	        
	        GapiGOAccount.getInstance(activity).getProfile().setDateOfBirth(dateOfBirth);
	        GapiGOAccount.getInstance(activity).getProfile().setFirstName(firstName);
	        GapiGOAccount.getInstance(activity).getProfile().setLastName(lastName);
	        GapiGOAccount.getInstance(activity).getProfile().setUsername(pseudo);
	        GapiGOAccount.getInstance(activity).getProfile().setGender(sex);
	        GapiGOAccount.getInstance(activity).setFullAccess(fullAccess);
	        GapiGOAccount.getInstance(activity).getNotation().setNotationLike(notationLike);
	        GapiGOAccount.getInstance(activity).getNotation().setNotationStore(notationStore);
	        GapiGOAccount.getInstance(activity).setApplicationsUsed(applications);
	        
	        // Called only after every setter above, so the header is redrawn with the complete new
	        // profile.
	        activity.initHeaderNavigationList();
		}
	}
	
	/**
	 * Builds a map from sku to Product (with its duration) out of the server product list; if that
	 * call fails, the map stays empty. It then picks the purchase with the latest end date, first
	 * among server records and then among local store purchases, and saves the winning product id
	 * and expiry.
	 */
	private void getPurchases(JSONArray array) throws JSONException {
		// Copies are made because expireDate is changed in place with setTime later, and
		// DATE_INVALID itself must stay unchanged for the sentinel comparisons.
		Date purchaseDate = new Date(GapiGOAccount.DATE_INVALID.getTime()); 
		Date expireDate = new Date(GapiGOAccount.DATE_INVALID.getTime());
		Map<String, Product> mapInventarySubscription = new HashMap<String, Product>();
		
		String privateToken = GapiGOAccount.getInstance(activity).getPrivateToken();
		String publicToken = GapiGOAccount.getInstance(activity).getPublicToken();
		CollectionKeysValuesResponse response = Purchase.getProductsList(activity, publicToken, privateToken);
		Error error = response.getError();
		
		if (error != null) {
		} else {
			List<Map<String, String>> responseList = response.getData();
			
			for (int i = 0; i < responseList.size(); i++) {
				Map<String, String> data = responseList.get(i);
				String sku = data.get("product_reference");
		        String tmp = data.get("duration");
		        int duration = 0;
		        
		        // A missing or "null" duration leaves 0.
		        if (tmp != null && !tmp.equals("null"))
		        	duration = Integer.parseInt(tmp);
		        
		        Product product = new Product();
		        
		        product.setSku(sku);
		        product.setDuration(duration);
		        mapInventarySubscription.put(sku, product);
			}
		}
		
		// Stays empty if no purchase with a valid end date is found.
		String productId = "";
		// Set only when a local store purchase wins, meaning the server lacks the latest
		// subscription.
		boolean firstTimeFound = false;
		
		// Keep the subscription with the latest end date known by the server
		for (int i = 0; i < array.length(); i++) {
			String productReference = array.getJSONObject(i).getString("product_reference");
			String endDateStr = array.getJSONObject(i).getString("end_date");
			
			if ((endDateStr != null && !endDateStr.equals("null"))) {
				try {
					// Server end dates go through getDateAtEndDay, the same step applied to local
					// purchase dates below, so both kinds compare on the same basis; an unparsable
					// date skips only that entry.
					Date endDate = DateUtils.getDateAtEndDay(DateUtils.convertStringToDate(endDateStr, "yyyy-MM-dd"));
					
					// The first valid date is taken as is; later ones replace it only if strictly
					// later, so on a tie the earlier array entry keeps its product id.
					if (expireDate.getTime() == GapiGOAccount.DATE_INVALID.getTime()) {
						expireDate.setTime(endDate.getTime());
						productId = productReference;
					} else if (expireDate.getTime() != GapiGOAccount.DATE_INVALID.getTime() && endDate.getTime() > expireDate.getTime()) {
						expireDate.setTime(endDate.getTime());
						productId = productReference;
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
        }
		
		Inventory inventory = PurchaseManager.getInstance(activity).getInventory();
		
		// A local store purchase that ends later than the server's one must be sent to the server
		if (inventory != null) {
			List<com.norsaria.gapimood.premium.util.Purchase> list = inventory.getAllPurchases();
            
            for (com.norsaria.gapimood.premium.util.Purchase purchase : list) {
            	long purchaseTime = purchase.getPurchaseTime();
            	Date endDate = null;
            	String id = purchase.getSku();
            	
            	Product product = mapInventarySubscription.get(purchase.getSku());
            	
            	// Only this sku gets an end date; other skus are ignored. The end date adds the
            	// product's duration in months, or 1 month when the product list lacked the sku.
            	// For example, a duration of 12 adds 12 months to the purchase day, while a
            	// duration that came back as "null" (stored as 0) adds none.
            	if (purchase.getSku().equals("gapimood.subscription.1"))
            		endDate = DateUtils.addMonths(DateUtils.getDateAtEndDay(new Date(purchaseTime)), (product != null) ? product.getDuration() : 1);
            	
            	if (endDate != null) {
            		// Same strictly-later rule as the server loop, but a win here also records the
            		// purchase time and flags the purchase for upload.
            		if (expireDate.getTime() == GapiGOAccount.DATE_INVALID.getTime()) {
		            	purchaseDate = new Date(purchaseTime);
		            	expireDate.setTime(endDate.getTime());
		            	productId = id;
		            	firstTimeFound = true;
		            } else if (expireDate.getTime() != GapiGOAccount.DATE_INVALID.getTime() && endDate.getTime() > expireDate.getTime()) {
		            	purchaseDate = new Date(purchaseTime);
		            	expireDate.setTime(endDate.getTime());
		            	productId = id;
		            	firstTimeFound = true;
		            }
            	}
            }
		}
		
		// Stores the winning purchase as pending and starts SendPurchaseNotSentService to send it
		// to the server.
		if (firstTimeFound == true) {
			GapiGOAccount.getInstance(activity).setSubscriptionDatePurchaseToSave(purchaseDate);
			GapiGOAccount.getInstance(activity).setSubscriptionExpireDateToSave(expireDate);
			GapiGOAccount.getInstance(activity).setSubscriptionProductIdToSave(productId);
			GapiGOAccount.getInstance(activity).setSubscriptionUserIdToSave(GapiGOAccount.getInstance(activity).getIdentifiant());
			activity.startService(new Intent(activity, SendPurchaseNotSentService.class));
		}
		
		// Saved whether or not anything was found; in that case the product id is empty and the
		// expiry is DATE_INVALID.
		GapiGOAccount.getInstance(activity).setSubscriptionProductId(productId);
		GapiGOAccount.getInstance(activity).setSubscriptionExpireDate(expireDate);
		
		// The product counts as owned only if its expiry is valid and still in the future;
		// otherwise it is removed, with an empty id when nothing was found.
		if (expireDate.getTime() != GapiGOAccount.DATE_INVALID.getTime() && expireDate.getTime() > (new Date()).getTime()) {
			PurchaseManager.getInstance(activity).addGoodPurchased(productId);
		} else {
			PurchaseManager.getInstance(activity).removeGoodPurchased(productId);
		}
	}
	
	/**
	 * The request runs on the calling thread, but parsing and the account writes are posted to
	 * handler's thread, so they may happen after getData's wait has already ended.
	 */
	public void getAddress() {
		String privateToken = GapiGOAccount.getInstance(activity).getPrivateToken();
		String publicToken = GapiGOAccount.getInstance(activity).getPublicToken();
        
        KeysValuesResponse response = CommonCore.getUserLocalization(activity, publicToken, privateToken);
        Error error = response.getError();
        
        if (error != null) {
		} else {
	        final Map<String, String> data = response.getData();
	        
	        handler.post(new Runnable() {
	        	@Override
	        	public void run() {
	        		String latitudeTmp = data.get("latitude");
			        String longitudeTmp = data.get("longitude");
			        // Float.MAX_VALUE is what remains for a coordinate that is missing or "null".
			        float latitude = Float.MAX_VALUE;
			        float longitude = Float.MAX_VALUE;
			        
			        if (latitudeTmp != null && !latitudeTmp.equals("null"))
			        	latitude = Float.parseFloat(latitudeTmp);
			        
			        if (longitudeTmp != null && !longitudeTmp.equals("null"))
			        	longitude = Float.parseFloat(longitudeTmp);
			        
			        GapiGOAccount.getInstance(activity).getProfile().getAddress().setLatitude(latitude);
			        GapiGOAccount.getInstance(activity).getProfile().getAddress().setLongitude(longitude);
	        	}
        	});
		}
	}
	
	/**
	 * The URL is stored even when empty; a download happens only for a non-empty name.
	 */
	private void getPicture() {
		String privateToken = GapiGOAccount.getInstance(activity).getPrivateToken();
		String publicToken = GapiGOAccount.getInstance(activity).getPublicToken();
    	
		StringResponse response = CommonCore.getUserPicture(activity, publicToken, privateToken);
		Error error = response.getError();
		
		if (error != null) {
		} else {
			String pictureName = response.getData();
			GapiGOAccount.getInstance(activity).getProfile().setURLPicture(pictureName); 
			
			if (!pictureName.equals(""))
				saveImage(pictureName);
		}
	}
	
	/**
	 * An IOException from opening or reading the connection is caught and ignored, leaving the
	 * cached picture as it was.
	 */
	private void saveImage(String pictureUrl) {
		try {
			// The current-time query parameter makes every request URL different, so no HTTP cache
			// can return an older image.
			URLConnection urlConnection = new URL(pictureUrl + "?time_stamp_for_clean_cache=" + System.currentTimeMillis()).openConnection();
			InputStream inputStream = urlConnection.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
			
			if (bitmap != null) {
				// The file is named after the last path segment; for example, ".../img/abc.png"
				// gives "abc.png".
				String fileName = pictureUrl.substring(pictureUrl.lastIndexOf('/') + 1, pictureUrl.length());
				File directory = activity.getExternalCacheDir();
				File directoryImage = new File(directory.getPath() + File.separator +"picture");
		    	// Its result is ignored, so a directory that already exists is fine.
		    	directoryImage.mkdir();
		    	File file = new File(directoryImage, fileName);
		    	
		    	// Called before the new file is written, so the cleanup cannot remove the picture
		    	// saved just after it.
		    	activity.cleanPictureCacheDirectory();
		    	
		    	try {
					FileOutputStream fileOutputStream = new FileOutputStream(file);
					// PNG is lossless, so the quality value of 100 has no effect on the output.
					bitmap.compress(CompressFormat.PNG, 100, fileOutputStream);
					fileOutputStream.flush();
					fileOutputStream.close();
					
					// Reached only after a successful write, so the header never points at a
					// half-written file.
					activity.initHeaderNavigationList();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (IOException exception) {
			
		}
	}
	
	/**
	 * Fetches update info in the background and, when an update exists, shows a dialog on the UI
	 * thread. With a blocking update, the cancel button finishes the activity; otherwise it only
	 * dismisses the dialog.
	 */
	private class CheckNewVersionAvailableTask extends AsyncTask<Void, Void, Void> {  
		private boolean hasUpdate = false;
		private boolean isBlocking = false;
		
		@Override
		protected void onPreExecute() {
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			KeysValuesResponse response = CommonCore.getUpdateVersionInfos(activity);
			Map<String, String> data = response.getData();
			String hasUpdate = data.get("has_update");
			String isBlocking = data.get("is_blocking");
			
			if (hasUpdate != null && hasUpdate.equals("true"))
				this.hasUpdate = true;
			
			if (isBlocking != null && isBlocking.equals("true"))
				this.isBlocking = true;
			
			// Copied into a final local so the anonymous dialog code can read it.
			final boolean fIsBlocking = this.isBlocking;
			
			if (this.hasUpdate) {
				final String appName = activity.getResources().getString(R.string.app_name);
				
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Builder dialog = new AlertDialog.Builder(activity);
		    			
		    			dialog.setTitle(appName);
		    			
		    			if (fIsBlocking)
		    				dialog.setMessage(activity.getString(R.string.dialog_new_version_available_lock));
		    			else
		    				dialog.setMessage(activity.getString(R.string.dialog_new_version_available));
		    			
			    		dialog.setPositiveButton(activity.getString(R.string.dialog_store), new OnClickListener() {
			    			public void onClick(DialogInterface dialog, int which) {
			    				try {
			    					SoftwareUtils.openPlayStore(activity);
			    				} catch (IllegalStateException e) {
			    					e.printStackTrace();
			    				}
			    			}
			    		});
			    		
			    		if (fIsBlocking) {
			    			dialog.setNegativeButton(activity.getString(R.string.dialog_cancel), new OnClickListener() {
				    			public void onClick(DialogInterface dialog, int which) {
				    				activity.finish();
				    			}
				    		});
			    		} else {
			    			dialog.setNegativeButton(activity.getString(R.string.dialog_cancel), null);
			    		}	    		
			    		
			    		// Disables dismissal by back press, so the user must choose one of the two
			    		// buttons.
			    		dialog.setCancelable(false);
			    		
			    		// An IllegalStateException from show is caught and logged, so
			    		// doInBackground still returns normally.
			    		try {
			    			dialog.show();
			    		} catch (IllegalStateException e) {
			    			e.printStackTrace();
			    		}
					}
				});
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
		}
	}
	
	/**
	 * Registers the device with the application name and version, passing true when the
	 * application status equals 0.
	 */
	private class SubscribeDeviceTask extends AsyncTask<Void, Void, Void> {  
		@Override
		protected void onPreExecute() {
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			Device.subscribeDevice(
					activity.getApplicationContext(),
					GapiGOApplication.getInstance(activity).getName(),
					GapiGOApplication.getInstance(activity).getVersion(),
					GapiGOApplication.getInstance(activity).getStatus() == 0);
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
		}
		
		protected void onProgressUpdate(Void... values) {
		}
	}
	
	/**
	 * The adapter highlight is changed only inside runOnUiThread, whatever thread
	 * hasStarTerminated is called on.
	 */
	private class HasStarThread implements Runnable {
		public void run() {
			MoreAppsListFragment.hasStar(activity, new HasStarTaskListener() {
				@Override
				public void hasStarTerminated(final boolean hasStar) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							activity.getAdapter().setCatalogIconIsHighlighted(hasStar);
						}
					});
				}
			});
		}
	}
	
	private class GetProfileThread implements Runnable {
		public void run() {
			getProfile();
		}
	}
	
	private class GetPictureThread implements Runnable {
		public void run() {
			getPicture();
		}
	}
	
	private class GetAddressThread implements Runnable {
		public void run() {
			getAddress();
		}
	}
	
	/**
	 * Runs getData in the background, so its wait loop keeps the task's worker thread busy instead
	 * of the caller's.
	 */
	private class RefreshDataTask extends AsyncTask<Void, Void, Void> {  
		@Override
		protected void onPreExecute() {
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			getData();
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
		}
		
		protected void onProgressUpdate(Void... values) {
		}
	}
	
	/**
	 * A new task is created on each call because an AsyncTask instance can be executed only once.
	 */
	public void checkNewVersionAvailable() {
		CheckNewVersionAvailableTask myTask = new CheckNewVersionAvailableTask();
		myTask.execute();
	}
	
	public void subscribeDevice() {
		SubscribeDeviceTask myTask = new SubscribeDeviceTask();
		myTask.execute();
	}
	
	/**
	 * Four threads let all four fetches run at the same time; shutdown accepts no further work and
	 * lets the queued fetches finish, and the loop below then spins until all of them have ended.
	 */
	public void getData() {
		ExecutorService executor = Executors.newFixedThreadPool(4);
		
		executor.execute(new GetProfileThread());
		executor.execute(new GetPictureThread());
		executor.execute(new GetAddressThread());
		executor.execute(new HasStarThread());
		executor.shutdown();
		
		// Block until every fetch has finished
		while (!executor.isTerminated());
	}
	
	public void refreshDataTask() {
		RefreshDataTask myTask = new RefreshDataTask();
        	
        myTask.execute();
	}
}
