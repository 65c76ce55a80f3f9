/*
 * Checks the purchase calls against ReplacementServer: recording an unlimited in-app purchase
 * turns the user's full_access on and adds it to the profile's purchases, and the product list
 * gives each product's duration. setUp resets the server and initialises the application; the test
 * registers and signs in its own user.
 */
package com.norsaria.restgapigo.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.norsaria.gapigoapplication.GapiGOApplication;
import com.norsaria.restgapigo.commoncore.CommonCore;
import com.norsaria.restgapigo.response.CollectionKeysValuesResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ReplacementServer.start();
        ReplacementServer.reset();
        GapiGOApplication.getInstance(context).init(39, "1.0", 1);
    }

    @Test
    public void unlimitedPurchaseGivesFullAccessAndProductsGiveTheirDuration() throws Exception {
        ReplacementServer.addUser("ann@localhost.test", "secret1", null, null, null);
        Map<String, String> tokens = CommonCore.authentification(context, "ann@localhost.test", "secret1", "").getData();
        String pub = tokens.get("publicToken");
        String priv = tokens.get("privateToken");
        // full_access comes as text; Boolean.valueOf gives false for anything but a
        // case-insensitive true, null included.
        assertFalse(Boolean.valueOf(CommonCore.getUser(context, pub, priv).getData().get("full_access")));

        // getData tells whether the purchase was recorded.
        assertTrue(Purchase.setInAppPurchase(context, pub, priv, "gapimood.unlimited", "2024-05-15", "").getData());
        Map<String, String> profile = CommonCore.getUser(context, pub, priv).getData();
        assertTrue(Boolean.valueOf(profile.get("full_access")));
        // purchases is a JSON array held as a string in the profile map, so it is parsed before
        // reading its first entry.
        JSONObject purchase = new JSONArray(profile.get("purchases")).getJSONObject(0);
        assertEquals("gapimood.unlimited", purchase.getString("product_reference"));
        // An unlimited purchase has no end date; the JSON null reads back through getString as the
        // text null.
        assertEquals("null", purchase.getString("end_date"));

        CollectionKeysValuesResponse products = Purchase.getProductsList(context, pub, priv);
        assertNull(products.getError());
        // Indexed by product reference, so the assertions do not depend on the order of the list.
        Map<String, String> durations = new HashMap<>();
        for (Map<String, String> product : products.getData()) {
            durations.put(product.get(Purchase.KEY_PRODUCT_REFERENCE), product.get(Purchase.KEY_DURATION));
        }
        // The subscription product has duration 1 and the unlimited product none, read back as the
        // text null.
        assertEquals("1", durations.get("gapimood.subscription.1"));
        assertEquals("null", durations.get("gapimood.unlimited"));
    }
}
