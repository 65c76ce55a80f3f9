/*
 * Tracks which premium products the user owns, as one shared instance. init builds the billing
 * helper and starts setup; when setup succeeds, it queries the inventory for the subscription and
 * full-version SKUs. The inventory listener then rebuilds the static goodsPurchased list from
 * purchases whose developer payload matches an MD5 of the account email. Other code adds or
 * removes SKUs directly. userIsPremium is true when the account grants full access or the list is
 * non-empty. destroy disposes the helper, and later callbacks see it as null and stop before
 * querying or adding SKUs.
 */
package com.norsaria.gapimood.premium.model;

import android.content.Context;

import com.norsaria.gapigoaccount.GapiGOAccount;
import com.norsaria.gapimood.premium.util.IabHelper;
import com.norsaria.gapimood.premium.util.IabResult;
import com.norsaria.gapimood.premium.util.Inventory;
import com.norsaria.gapimood.premium.util.Purchase;
import com.norsaria.utils.AccountUtils;
import com.norsaria.utils.SecureUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class PurchaseManager
{
	public static final String SKU_FULL_VERSION = "gapimood.unlimited";
	public static final String SKU_MONTHLY_SUBSCRIPTION = "gapimood.subscription.1";

	public static final int RC_REQUEST = 10001;
	  
	private Context context;
	IabHelper billingHelper;
	
	private static PurchaseManager instance = null;
	private static Inventory inventory;
	
	private static List<String> goodsPurchased = new LinkedList<String>();
	
	private PurchaseManager()
	{		
	}
	
	/**
	 * Only the context passed on the first call is stored; the argument of every later call is
	 * ignored.
	 */
	public static PurchaseManager getInstance(Context context)
	{
		if(instance == null) 
		{
			instance = new PurchaseManager();
			instance.context = context;
		}

		return instance;
	}
	
	/**
	 * Setup and the inventory query finish asynchronously, so goodsPurchased keeps its old
	 * contents until mGotInventoryListener runs.
	 */
	public void init()
	{		
		String base64EncodedPublicKey =   "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA5cRTqhSchVdX4QgUKMU8bB5XQfDh" 
										+ "CyPuSup+4nwytMgQ1w5eLMN96BMlnvb6lsrDADRDhRnS/LcMJFt1t2e4vIf+jt+++Jj/BIqYN"
										+ "F9qDrlNJDVVfUZcl6IAaevx6+2yaWhoNuWaG359cC/+GbPLvy3fgVKxOE2EwTcTeQpkg"
										+ "Uap/+c9gDIuJVpfKvCBJi60SEb8Fo4aU+6Np66a/Yn3PVHp+jZL1zdvZlTZg4uOVtVbBxxASCRo9Ixx"
										+ "yP34OkYCKTxL7ZadPiSbbR36BO8hvYZab8/XwGgtTNF+UDRDGIj0XWEQRhbigmk6mtG"
										+ "7EfWyLQZpfrcIPgEPZyvYcM94zQIDAQAB";

		billingHelper = new IabHelper(context, base64EncodedPublicKey);

        billingHelper.enableDebugLogging(false);

        billingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess())
                {
                    return;
                }

                // Covers destroy having run while setup was still pending.
                if (billingHelper == null) return;

                List<String> skus = new LinkedList<String>();
                skus.add(SKU_MONTHLY_SUBSCRIPTION);
                skus.add(SKU_FULL_VERSION);

                billingHelper.queryInventoryAsync(true, skus, mGotInventoryListener);
            }
        });
	}
	

	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener()
    {
        public void onQueryInventoryFinished(IabResult result, Inventory inv)
        {
            // Clearing and storing inv happen before the failure checks, so a failed query leaves
            // the list empty and inventory set to whatever was returned.
            goodsPurchased.clear();

            inventory = inv;

            if (billingHelper == null) return;

            if (result.isFailure()) return;

            Purchase fullAccess = inv.getPurchase(SKU_FULL_VERSION);
            boolean hasFullAccess = fullAccess != null  && verifyDeveloperPayload(fullAccess);

            Purchase subscription = inv.getPurchase(SKU_MONTHLY_SUBSCRIPTION);
            boolean hasSubscription = subscription != null && verifyDeveloperPayload(subscription);

            // Full version wins: if both purchases verify, the list becomes just
            // gapimood.unlimited, not both SKUs.
            if (!hasFullAccess)
            {
                if(hasSubscription)
                    goodsPurchased.add(SKU_MONTHLY_SUBSCRIPTION);
            }
            else {
                goodsPurchased.add(SKU_FULL_VERSION);
            }

            return;
        }
    };
	
	public Inventory getInventory()
	{
		return inventory;
	}
	
	public List<String> getGoodsPurchased()
	{
		return goodsPurchased;
	}
	
	/**
	 * Duplicates are skipped, so each SKU appears at most once.
	 */
	public void addGoodPurchased(String sku)
	{
		if(!goodsPurchased.contains(sku))
			goodsPurchased.add(sku);
	}
	
	public void removeGoodPurchased(String sku)
	{
		goodsPurchased.remove(sku);
	}
	
	public void cleanGoodPurchasedAfterLogout()
	{
		Iterator<String> it = goodsPurchased.iterator();
		while(it.hasNext())
		{
			String sku = it.next();
			// Keeps only the two known SKUs and drops anything else added through
			// addGoodPurchased.
			if(!sku.equals(SKU_FULL_VERSION) && !sku.equals(SKU_MONTHLY_SUBSCRIPTION))
				it.remove();
		}
	}
	
	public boolean verifyDeveloperPayload(Purchase p)
	{
		// The payload must equal the MD5 of the current account email, so a purchase made under
		// another email does not count.
		if(p.getDeveloperPayload().equals(getUserPayload()))
			return true;
		
		return false;
	}
	
	public IabHelper getBillingHelper()
	{
		return billingHelper;
	}
	
	public String getUserPayload()
	{
		return SecureUtils.md5(AccountUtils.getEmail(context));
	}
	
	public boolean userIsPremium()
	{
		if(GapiGOAccount.getInstance(context).isFullAccess())
			return true;
		
		// Any entry counts, including SKUs other than the two defined here.
		if(goodsPurchased.size() > 0)
			return true;

		return false;
	}
	
	public void destroy()
	{
		if(billingHelper != null)
		{
			billingHelper.dispose();
			billingHelper = null;
		}
	}
}
