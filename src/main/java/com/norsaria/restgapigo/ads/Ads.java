/*
 * Fetches ad configuration from two web service endpoints and flattens the JSON replies into
 * string maps for the caller. Both methods build a GET URL from the application's "url_ads"
 * setting, its id, the fixed android os value, the device language, the banner size and the last
 * ad id. They send it through RestClient.connectGet. A null reply or a JSONException becomes error
 * code 900 with "Bad response". The data map is always set on the response, even when empty or
 * partly filled. The result is logged through the application's debug call, flagged whenever an
 * error is present.
 */
package com.norsaria.restgapigo.ads;

import android.content.Context;
import android.util.Log;

import com.norsaria.gapigoapplication.GapiGOApplication;
import com.norsaria.restgapigo.response.DoubleKeysValuesReponse;
import com.norsaria.restgapigo.response.KeysValuesResponse;
import com.norsaria.restgapigo.restclient.RestClient;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Ads {
    private static final String TAG = "Ads";
    public static final String KEY_BANNERS_NAME_ADMOB = "AdMob";
    public static final String KEY_BANNERS_NAME_MOBFOX = "MobFox";
    /**
     * The same "N-Gine" string also identifies the in-house network in the interstitial section.
     */
    public static final String KEY_BANNERS_NAME_NORSARIA = "N-Gine";
    public static final String KEY_BANNERS_NAME = "name";
    public static final String KEY_BANNERS_FUNCTION_NAME = "functionName";
    public static final String KEY_BANNERS_REFRESH_TIME = "refreshTime";
    public static final String KEY_BANNERS_SHARE_OF_VOICE = "shareOfVoice";
    public static final String KEY_BANNERS_SECTION = "banners";
    public static final String KEY_INTERSTITIAL_SECTION = "showInterstitial";
    public static final String KEY_INTERSTITIAL_IMAGE_URL = "imageUrl";
    public static final String KEY_INTERSTITIAL_IMAGE_CLICK = "imageClick";
    public static final String KEY_INTERSTITIAL_NAME_N_GINE = "N-Gine";
    public static final String KEY_INTERSTITIAL_PUB_ID = "pubId";
    public static final String KEY_INTERSTITIAL_NAME = "nom";
    public static final String KEY_INTERSTITIAL_METHOD = "methode";
    public static final String KEY_INTERSTITIAL_RATE = "interstitialsRate";
    public static final String KEY_NB_DAYS_WITHOUT_INTERSTITIAL = "nbDaysWithoutInterstitials";
    /**
     * These hold the same strings as the interstitial image and pub id keys and serve as the keys
     * of the interstitial map that is returned.
     */
    public static final String KEY_IMAGE_URL = "imageUrl";
    public static final String KEY_IMAGE_CLICK = "imageClick";
    public static final String KEY_PUB_ID = "pubId";
    /**
     * Top-level JSON key for the status block and also its key in the returned map. That map also
     * holds the interstitial section and one entry per banner name. A banner named
     * "showInterstitial" would therefore replace the interstitial entry, while a banner named
     * "Status" is later replaced by the status entry.
     */
    public static final String KEY_STATUS_SECTION = "Status";
    private static final String OS_ANDROID = "android";
    @SuppressWarnings("unused")
	private static final String OS_IOS = "ios";
    public static final String KEY_STATUS_CODE = "Code";
    public static final String KEY_STATUS_MESSAGE = "Message";

    /**
     * This method calls the "get_adsnetwork" WebService to retrieve the ads parameters for the application
     * @param context : the context
     * @param size : the size of the banner
     * @param lastPubId : the last pub id
     * @return A DoubleKeysValuesReponse : A double dimension map : 1st dimension : section (interstitial section, one entry per banner name, status section). 2nd dimension : key / values associated to the corresponding section
     */
    public static DoubleKeysValuesReponse getAdsnetwork(Context context, String size, long lastPubId) {
        DoubleKeysValuesReponse response = new DoubleKeysValuesReponse();
        Map<String, Map<String, String>> data = new HashMap<String, Map<String, String>>();
        // Values are joined without URL encoding. With url_ads "U/", id 5, language "fr", size
        // "320x50" and lastPubId 12, the request is
        // "U/get_adsnetwork?appId=5&os=android&lang=fr&size=320x50&lastPubId=12".
        JSONObject result = RestClient.connectGet(GapiGOApplication.getInstance(context).getSetting("url_ads") + "get_adsnetwork?appId=" + GapiGOApplication.getInstance(context).getId() + "&os=" + OS_ANDROID + "&lang=" + Locale.getDefault().getLanguage() + "&size=" + size + "&lastPubId=" + lastPubId);
        // With no reply, the response carries code 900 and an empty data map.
        if (result == null) {
            response.setCodeError(900);
            response.setMessageError("Bad response");
        } else {
            Log.d(TAG, "response get_adsnetwork " + result.toString());

            // These empty defaults mean the interstitial map always has imageUrl, imageClick and
            // pubId keys, even for networks other than N-Gine.
            String imageUrl = "";
            String imageClick = "";
            String pubId = "";

            try {
                Map<String, String> resultMapInterstitials = new HashMap<String, String>();
                // getJSONObject and getString throw JSONException when a key is missing. Control
                // then jumps to the catch below, and data keeps only the sections stored before
                // that point.
                JSONObject resultObject = result.getJSONObject(KEY_INTERSTITIAL_SECTION);
                String nom = resultObject.getString(KEY_INTERSTITIAL_NAME);
                String methode = resultObject.getString(KEY_INTERSTITIAL_METHOD);

                // Image URL, click target and pub id are read only for the N-Gine network. Other
                // networks keep the empty defaults, and these keys need not appear in the JSON for
                // them.
                if(nom.equals(KEY_INTERSTITIAL_NAME_N_GINE)) {
                    imageUrl = resultObject.getString(KEY_INTERSTITIAL_IMAGE_URL);
                    imageClick = resultObject.getString(KEY_INTERSTITIAL_IMAGE_CLICK);
                    pubId = resultObject.getString(KEY_INTERSTITIAL_PUB_ID);
                }

                String interstitialsRate = resultObject.getString(KEY_INTERSTITIAL_RATE);
                String nbDaysWithoutInterstitials = resultObject.getString(KEY_NB_DAYS_WITHOUT_INTERSTITIAL);

                resultMapInterstitials.put(KEY_INTERSTITIAL_NAME, nom);
                resultMapInterstitials.put(KEY_INTERSTITIAL_METHOD, methode);
                resultMapInterstitials.put(KEY_IMAGE_URL, imageUrl);
                resultMapInterstitials.put(KEY_IMAGE_CLICK, imageClick);
                resultMapInterstitials.put(KEY_PUB_ID, pubId);
                resultMapInterstitials.put(KEY_INTERSTITIAL_RATE, interstitialsRate);
                resultMapInterstitials.put(KEY_NB_DAYS_WITHOUT_INTERSTITIAL, nbDaysWithoutInterstitials);

                data.put(KEY_INTERSTITIAL_SECTION, resultMapInterstitials);

                JSONArray resultArray = result.getJSONArray(KEY_BANNERS_SECTION);

                for (int j = 0; j < resultArray.length(); j++) {
                    Map<String, String> resultMapBanners = new HashMap<String, String>();
                    JSONObject jsonObject = resultArray.getJSONObject(j);
                    // Every key of each banner object is copied, and getString turns numeric
                    // values such as refreshTime into their text form.
                    Iterator<String> keys = jsonObject.keys();
                    // A banner without a "name" key is stored under the empty string. If two
                    // banners share a name, only the later one is kept.
                    String name = "";

                    while (keys.hasNext()) {
                        String key = keys.next();
                        String value = jsonObject.getString(key);
                        if(key.equals(KEY_BANNERS_NAME)) {
                            name = value;
                        }
                        resultMapBanners.put(key, value);
                    }
                    data.put(name, resultMapBanners);
                }

                Map<String, String> resultMapStatus = new HashMap<String, String>();
                resultObject = result.getJSONObject(KEY_STATUS_SECTION);
                String code = resultObject.getString(KEY_STATUS_CODE);
                String message = resultObject.getString(KEY_STATUS_MESSAGE);

                resultMapStatus.put(KEY_STATUS_CODE, code);
                resultMapStatus.put(KEY_STATUS_MESSAGE, message);

                data.put(KEY_STATUS_SECTION, resultMapStatus);

            } catch (JSONException e) {
                Log.e(TAG, "JSONException", e);
                response.setCodeError(900);
                response.setMessageError("Bad response");
            }
        }
        response.setData(data);
        // The first argument is true when the response holds an error, for example after code 900.
        GapiGOApplication.getInstance(context).debug((response.getError() != null), "getAdsnetwork", response.toString());
        return response;
    }

    /**
     * This method will call the "get_advertising" WebService to retrieve the ads parameters for the application
     * @param context : the context
     * @param size : the size of the banner
     * @param lastPubId : the last pub id
     * @return A KeysValuesResponse : A map with Keys/Values. The "code", "error" and "message" entries are stored in the response instead of the map.
     */
    public static KeysValuesResponse getAdvertising(Context context, String size, long lastPubId) {
        KeysValuesResponse response = new KeysValuesResponse();
        Map<String, String> data = new HashMap<String, String>();
        // Same URL pattern as getAdsnetwork, but it calls get_advertising.
        JSONObject result = RestClient.connectGet(GapiGOApplication.getInstance(context).getSetting("url_ads") + "get_advertising?appId=" + GapiGOApplication.getInstance(context).getId() + "&os=" + OS_ANDROID + "&lang=" + Locale.getDefault().getLanguage() + "&size=" + size + "&lastPubId=" + lastPubId);
        if (result == null) {
            response.setCodeError(900);
            response.setMessageError("Bad response");
        } else {

            Log.d(TAG, "response get_advertising " + result.toString());

            // names() and toJSONArray(names) give parallel arrays, so index i pairs each top-level
            // key with its value.
            JSONArray resultArrayName = result.names();

            try {
                JSONArray resultArray = result.toJSONArray(resultArrayName);
                for(int i = 0; i < resultArray.length(); i++) {
                    String key = resultArrayName.getString(i);
                    String value = resultArray.getString(i);
                    // The keys "code", "error" and "message" go into the response's own fields,
                    // and every other key goes into data as a string. Integer.valueOf needs code
                    // to be a decimal integer string, such as "200".
                    if(key.equals("code")) {
                        response.setCodeError(Integer.valueOf(value));
                    } else if(key.equals("error")) {
                        response.setMessageError(value);
                    } else if(key.equals("message")) {
                        response.setMessage(value);
                    } else {
                        data.put(key, value);
                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, "JSONException", e);
                response.setCodeError(900);
                response.setMessageError("Bad response");
            }

        }
        // Data is set even after an error, so callers always receive a map, possibly empty.
        response.setData(data);
        GapiGOApplication.getInstance(context).debug((response.getError() != null), "getAdvertising", response.toString());
        return response;
    }
}
