/*
 * Resends a purchase that the account holds as pending to the server each time the service is
 * started, off the main thread. onStartCommand launches an AsyncTask whose background step reads
 * the tokens and the pending product fields from GapiGOAccount. It then posts them through
 * Purchase.setInAppPurchase and clears the pending data when the response carries no error.
 * Finally, it records the subscription in the account and in PurchaseManager. START_STICKY asks
 * the system to recreate the service if it is killed.
 */
package com.norsaria.gapimood.premium.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.norsaria.gapigoaccount.GapiGOAccount;
import com.norsaria.gapimood.premium.model.PurchaseManager;
import com.norsaria.restgapigo.purchase.Purchase;
import com.norsaria.restgapigo.response.BooleanResponse;
import com.norsaria.utils.DateUtils;

import java.util.Date;

public class SendPurchaseNotSentService extends Service
{
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		new SendPurchaseNotSentIfExists(getApplicationContext()).execute();
		return START_STICKY;
	}
	
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
	
	private class SendPurchaseNotSentIfExists extends AsyncTask<Void, Void, Void>
	{
		private Context context;
		
		public SendPurchaseNotSentIfExists(Context context)
		{
			super();
            this.context = context;
		}
		
		@Override
		protected void onPreExecute() 
		{
		}

		@Override
		protected Void doInBackground( Void... args )
		{	
			// The network call to the server runs here, on the task's background thread.
			sendPurchaseNotSentIfExists(context);
		    return null;
		}
		
		@Override
		protected void onPostExecute( Void args)
		{	

		}
	}
	
	private void sendPurchaseNotSentIfExists(Context context)
	{
		String accessToken = GapiGOAccount.getInstance(context).getPrivateToken();
		String userToken = GapiGOAccount.getInstance(context).getPublicToken();
		
		long userId = GapiGOAccount.getInstance(context).getSubscriptionUserIdToSave();
		String productId = GapiGOAccount.getInstance(context).getSubscriptionProductIdToSave();
		Date datePurchase = GapiGOAccount.getInstance(context).getSubscriptionDatePurchaseToSave();
		Date expireDate = GapiGOAccount.getInstance(context).getSubscriptionExpireDateToSave();

		// The purchase date is formatted as year-month-day before the validity check below.
		String strDatePurchase = DateUtils.convertDateToString(datePurchase, "yyyy-MM-dd");
		// Stays empty when expireDate equals DATE_INVALID, and is sent that way.
		String strExpireDate = "";

		// Nothing is sent unless the pending user matches the logged-in identifiant, a product id
		// is stored, and the purchase date is not DATE_INVALID.
		if(userId == GapiGOAccount.getInstance(context).getIdentifiant() && productId.length() > 0 && datePurchase.getTime() != GapiGOAccount.DATE_INVALID.getTime())
		{
			if(expireDate.getTime() != GapiGOAccount.DATE_INVALID.getTime())
				strExpireDate = DateUtils.convertDateToString(expireDate, "yyyy-MM-dd");

			// Si la requête a réussi, on efface les données du productToSave,
            // puis on enregistre l'abonnement obtenu
			BooleanResponse p = Purchase.setInAppPurchase(context, userToken, accessToken, productId, strDatePurchase, strExpireDate);
			if(p.getError() == null)
				GapiGOAccount.getInstance(context).cleanProductToSave();

			// These updates run whether or not the request succeeded, so local state shows the
			// product even when the pending data is kept for another attempt.
			GapiGOAccount.getInstance(context).setSubscriptionExpireDate(expireDate);
			GapiGOAccount.getInstance(context).setSubscriptionProductId(productId);
			PurchaseManager.getInstance(context).addGoodPurchased(productId);
		}
	}
}
