/* Stand-in for Google Play's purchase screen (Google Play billing is not available here). */
package com.norsaria.gapimood.premium.util;

import android.app.Activity;
import android.os.Bundle;

/**
 * The purchase screen {@link IabHelper#launchPurchaseFlow} starts for result. It finishes at once
 * with RESULT_OK; {@link IabHelper#handleActivityResult} then tells the outcome.
 */
public class BillingActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK);
        finish();
    }
}
