/*
 * Calls the ad and device REST helpers against ReplacementServer, which setUp starts and empties
 * before initialising GapiGOApplication as CommonCoreTest does. The first test parses the
 * ad-network sections and a banner reply. The second subscribes the device and reads back what the
 * server recorded.
 */
package com.norsaria.restgapigo.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import com.norsaria.gapigoapplication.GapiGOApplication;
import com.norsaria.restgapigo.device.Device;
import com.norsaria.restgapigo.response.DoubleKeysValuesReponse;
import com.norsaria.restgapigo.response.KeysValuesResponse;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ReplacementServer.start();
        ReplacementServer.reset();
        GapiGOApplication.getInstance(context).init(39, "1.0", 1);
    }

    @Test
    public void adsProviderRepliesAreParsed() {
        DoubleKeysValuesReponse network = Ads.getAdsnetwork(context, "768x1024", 0);
        // The response's toString is the failure message, so an unexpected error prints the whole
        // reply.
        assertNull(network.toString(), network.getError());
        Map<String, Map<String, String>> sections = network.getData();
        Map<String, String> interstitial = sections.get(Ads.KEY_INTERSTITIAL_SECTION);
        assertEquals(Ads.KEY_INTERSTITIAL_NAME_N_GINE, interstitial.get(Ads.KEY_INTERSTITIAL_NAME));
        assertTrue(interstitial.get(Ads.KEY_IMAGE_URL).startsWith("http://localhost:8765/"));
        // These parse calls have no assert: a non-numeric id or rate throws NumberFormatException
        // and fails the test.
        Long.parseLong(interstitial.get(Ads.KEY_PUB_ID));
        Integer.parseInt(interstitial.get(Ads.KEY_INTERSTITIAL_RATE));
        // The controller shares the banner slots by shareOfVoice.
        assertEquals(100, Integer.parseInt(sections.get(Ads.KEY_BANNERS_NAME_NORSARIA).get(Ads.KEY_BANNERS_SHARE_OF_VOICE))
                + Integer.parseInt(sections.get(Ads.KEY_BANNERS_NAME_ADMOB).get(Ads.KEY_BANNERS_SHARE_OF_VOICE)));
        // The status code comes back as the string "200", not as a number.
        assertEquals("200", sections.get(Ads.KEY_STATUS_SECTION).get(Ads.KEY_STATUS_CODE));

        KeysValuesResponse banner = Ads.getAdvertising(context, "320x50", 0);
        assertNull(banner.toString(), banner.getError());
        // Both the image and its click target must point at the local server.
        assertTrue(banner.getData().get(Ads.KEY_IMAGE_URL).startsWith("http://localhost:8765/"));
        assertTrue(banner.getData().get(Ads.KEY_IMAGE_CLICK).startsWith("http://localhost:8765/"));
        Long.parseLong(banner.getData().get(Ads.KEY_PUB_ID));
    }

    @Test
    public void deviceSubscribesToTheContextService() {
        Device.subscribeDevice(context, "GapiMOOD", "1.0", false);
        List<Map<String, String>> devices = ReplacementServer.subscribedDevices();
        assertEquals(1, devices.size());
        assertEquals("GapiMOOD", devices.get(0).get("appname"));
        assertEquals("1.0", devices.get(0).get("apprelease"));
        // String.valueOf turns a null ANDROID_ID into "null", so the expected value matches
        // whatever the device reports, null included.
        assertEquals(String.valueOf(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)),
                devices.get(0).get("videntifier"));
        // "false" mirrors the last argument passed to subscribeDevice.
        assertEquals("false", devices.get(0).get("dev"));
    }
}
