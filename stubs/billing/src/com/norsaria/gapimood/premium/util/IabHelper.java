/* Stand-in for the app's Google Play in-app billing helper (Google Play billing is not available here). */
package com.norsaria.gapimood.premium.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * In-app billing without a store: the user owns nothing. The inventory lists the prices of the
 * products on sale and no purchase, and a purchase flow fails. Only a test's call to
 * {@link #setPurchaseForTest} makes it report a purchase.
 * <p>
 * A purchase flow starts {@link BillingActivity} for result; the activity's result, handed to
 * {@link #handleActivityResult}, ends the flow. Listeners are called on the main thread.
 */
public class IabHelper
{
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    /** The products on sale: product id, price. */
    private static final String[][] PRODUCTS = {
            {"gapimood.unlimited", "4,99 €"},
            {"gapimood.subscription.1", "0,99 €"}
    };

    /** The one purchase a test has set, or null. */
    private static Purchase purchaseForTest;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private OnIabPurchaseFinishedListener pendingListener;
    private String pendingSku;
    private int pendingRequestCode;

    /**
     * The context and key are ignored in this stub. The Play helper keeps the key to verify
     * purchase signatures.
     */
    public IabHelper(Context context, String base64PublicKey)
    {
    }

    /**
     * For tests only: makes the user own the product, bought at the given time with the given
     * developer payload. The inventory then lists this purchase and a purchase flow for this
     * product succeeds. It replaces the purchase set before; a null sku removes it.
     */
    public static void setPurchaseForTest(String sku, String developerPayload, long purchaseTime)
    {
        purchaseForTest = sku == null ? null : new Purchase(sku, developerPayload, purchaseTime);
    }

    /** Does nothing: the stand-in writes no log. */
    public void enableDebugLogging(boolean enable)
    {
    }

    /**
     * Setup always succeeds in this stub, posted to the main thread. The Play helper binds to the
     * billing service and can report it unavailable.
     */
    public void startSetup(final OnIabSetupFinishedListener listener)
    {
        handler.post(new Runnable()
        {
            public void run()
            {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    /**
     * Lists the user's purchases and, if querySkuDetails, the details of the products asked for
     * that are on sale.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
                                    final QueryInventoryFinishedListener listener)
    {
        handler.post(new Runnable()
        {
            public void run()
            {
                Inventory inventory = new Inventory();
                if (purchaseForTest != null)
                    inventory.addPurchase(purchaseForTest);
                for (String[] product : PRODUCTS)
                {
                    if (querySkuDetails && moreSkus != null && moreSkus.contains(product[0]))
                        inventory.addSkuDetails(new SkuDetails(product[0], product[1]));
                }
                listener.onQueryInventoryFinished(
                        new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
            }
        });
    }

    /**
     * Starts the purchase screen for result with the given request code; the result, handed to
     * {@link #handleActivityResult}, ends the flow.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData)
    {
        pendingListener = listener;
        pendingSku = sku;
        pendingRequestCode = requestCode;
        act.startActivityForResult(new Intent(act, BillingActivity.class), requestCode);
    }

    /**
     * Ends the pending purchase flow: cancelled on RESULT_CANCELED, otherwise a success only if a
     * test has set a purchase of this product, else "billing unavailable".
     *
     * @return false if no purchase flow with this request code is pending
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (pendingListener == null || requestCode != pendingRequestCode)
            return false;

        OnIabPurchaseFinishedListener listener = pendingListener;
        String sku = pendingSku;
        pendingListener = null;
        pendingSku = null;

        if (resultCode == Activity.RESULT_CANCELED)
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
        else if (purchaseForTest != null && purchaseForTest.getSku().equals(sku))
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchaseForTest);
        else
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."), null);
        return true;
    }

    /** Ends the helper: the pending flow and the replies not yet delivered are dropped. */
    public void dispose()
    {
        pendingListener = null;
        pendingSku = null;
        handler.removeCallbacksAndMessages(null);
    }

    public interface OnIabSetupFinishedListener
    {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener
    {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener
    {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }
}
