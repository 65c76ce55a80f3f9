/*
 * Calls two signed API commands. One POSTs a purchase record and reports success as a
 * BooleanResponse; the other GETs the product catalogue and returns it as a list of string maps.
 * Both build the same base query, sign it and copy "code", "error" and "message" from the reply
 * into the response, and a null reply or a JSONException becomes CODE_BAD_RESPONSE. The POST signs
 * the URL together with its three body fields, which travel only in the body. In both methods data
 * is set after parsing, even on failure, before the result goes to the application's debug hook.
 */
package com.norsaria.restgapigo.purchase;

import android.content.Context;
import android.util.Log;

import com.norsaria.gapigoapplication.GapiGOApplication;
import com.norsaria.restgapigo.device.Device;
import com.norsaria.restgapigo.response.BooleanResponse;
import com.norsaria.restgapigo.response.CollectionKeysValuesResponse;
import com.norsaria.restgapigo.response.Error;
import com.norsaria.restgapigo.restclient.RestClient;
import com.norsaria.utils.SoftwareUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rest commands set_in_app_purchase and get_products_list.
 */
public class Purchase {

    /**
     * Tag passed to every Log.d and Log.e call in this class.
     */
    private static String TAG = "Purchase";

    /**
     * KEY_PRODUCT_REFERENCE.
     */
    public static final String KEY_PRODUCT_REFERENCE = "product_reference";
    /**
     * KEY_PRODUCT_ORDER.
     */
    public static final String KEY_PRODUCT_ORDER = "product_order";
    /**
     * KEY_DURATION.
     */
    public static final String KEY_DURATION = "duration";
    /**
     * KEY_IS_PROMOTIONAL.
     */
    public static final String KEY_IS_PROMOTIONAL = "is_promotional";
    /**
     * KEY_UNLIMITED.
     */
    public static final String KEY_UNLIMITED = "is_unlimited";

    /**
     * command setInAppPurchase.
     *
     * @param context           Context.
     * @param userToken         User Token.
     * @param password          Secret used to sign the request.
     * @param productIdentifier productIdentifier
     * @param dateOfPurchase    dateOfPurchase
     * @param endDate           endDate
     * @return BooleanResponse
     */
    public static BooleanResponse setInAppPurchase(final Context context, final String userToken, final String password, final String productIdentifier,
                                                   final String dateOfPurchase, final String endDate) {
        Log.d(TAG, "Rest command : set_in_app_purchase");
        BooleanResponse response = new BooleanResponse();

        String message = GapiGOApplication.getInstance(context).getUrlAPI() + "set_in_app_purchase" + "?" + "token=" + userToken + "&" + "source=" + GapiGOApplication.getInstance(context).getName() + "&" + "version=" + GapiGOApplication.getInstance(context).getVersion() + "&" + "lang=" + SoftwareUtils.getLanguage() + "&" + Device.getDeviceInformations();
        // The digest input is the URL, then the three body fields, then the password. With
        // productIdentifier "p1", dateOfPurchase "d1" and endDate "e1" it is URL +
        // "&product_identifier=p1&date_of_purchase=d1&end_date=e1" + password. Keep this text and
        // the array passed to connectPost in the same order and spelling.
        message = message + "&signature=" + RestClient.md5(message + "&" + "product_identifier=" + productIdentifier + "&" + "date_of_purchase=" + dateOfPurchase + "&" + "end_date=" + endDate + password);

        // The three fields go to connectPost as separate body entries and are not appended to the
        // URL; the URL carries only the query and the signature.
        JSONObject jsonObject = RestClient.connectPost(message, new String[] {"product_identifier=" + productIdentifier, "date_of_purchase=" + dateOfPurchase, "end_date=" + endDate});
        if (jsonObject == null) {
            response.setCodeError(Error.CODE_BAD_RESPONSE);
            response.setMessageError(Error.MESSAGE_BAD_RESPONSE);
        } else {
            Log.d(TAG, "response set_in_app_purchase " + jsonObject.toString());
            JSONArray keyList = jsonObject.names();
            try {
                JSONArray valList = jsonObject.toJSONArray(keyList);
                for (int i = 0; i < valList.length(); i++) {
                    String key = keyList.getString(i);
                    String val = valList.getString(i);
                    if (key.equals("code")) {
                        response.setCodeError(Integer.valueOf(val));
                    } else if (key.equals("error")) {
                        response.setMessageError(val);
                    } else if (key.equals("message")) {
                        // No data key is read from this reply; the boolean is derived from the
                        // error state after parsing.
                        response.setMessage(val);
                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, "JSONException", e);
                response.setCodeError(Error.CODE_BAD_RESPONSE);
                response.setMessageError(Error.MESSAGE_BAD_RESPONSE);
            }
        }
        // True only when no Error was ever created: the reply was not null, parsing did not fail,
        // and it had neither a "code" nor an "error" key. A reply of {"code":200} therefore yields
        // false, because setCodeError creates the Error for any code value.
        response.setData(response.getError() == null);

        GapiGOApplication.getInstance(context).debug(response.getError() != null, "setInAppPurchase", response.toString());
        return response;
    }

    /**
     * command getProductsList.
     *
     * @param context   Context.
     * @param userToken User Token.
     * @param password  Secret used to sign the request.
     * @return CollectionKeysValuesResponse
     * <li>data -> List</li>
     */
    public static CollectionKeysValuesResponse getProductsList(final Context context, final String userToken, final String password) {
        Log.d(TAG, "Rest command : get_products_list");
        CollectionKeysValuesResponse response = new CollectionKeysValuesResponse();
        // Declared outside the try so that maps added before a JSONException stay in the returned
        // list.
        List<Map<String, String>> products = new ArrayList<>();

        String message = GapiGOApplication.getInstance(context).getUrlAPI() + "get_products_list" + "?" + "token=" + userToken + "&" + "source=" + GapiGOApplication.getInstance(context).getName() + "&" + "version=" + GapiGOApplication.getInstance(context).getVersion() + "&" + "lang=" + SoftwareUtils.getLanguage() + "&" + Device.getDeviceInformations();
        message = message + "&signature=" + RestClient.md5(message + password);

        JSONObject jsonObject = RestClient.connectGet(message);
        if (jsonObject == null) {
            response.setCodeError(Error.CODE_BAD_RESPONSE);
            response.setMessageError(Error.MESSAGE_BAD_RESPONSE);
        } else {
            Log.d(TAG, "response get_products_list " + jsonObject.toString());
            JSONArray keyList = jsonObject.names();
            try {
                JSONArray valList = jsonObject.toJSONArray(keyList);
                for (int i = 0; i < valList.length(); i++) {
                    String key = keyList.getString(i);
                    String val = valList.getString(i);
                    if (key.equals("code")) {
                        response.setCodeError(Integer.valueOf(val));
                    } else if (key.equals("error")) {
                        response.setMessageError(val);
                    } else if (key.equals("message")) {
                        response.setMessage(val);
                    } else if (key.equals("list")) {
                        // The array is read from jsonObject by key; val only holds the array's
                        // text form.
                        final JSONArray array = jsonObject.getJSONArray(key);
                        for (int j = 0; j < array.length(); j++) {
                            // getJSONObject throws when an element is not an object, which stops
                            // the whole parse and keeps only the earlier products.
                            final JSONObject arrayObject = array.getJSONObject(j);

                            Map<String, String> map = new HashMap<>();
                            // Every key of the element becomes a map key as sent, and getString
                            // turns numbers and booleans into text, so {"duration":12} becomes
                            // "duration" -> "12". Duplicate product entries are kept as separate
                            // maps.
                            Iterator<String> iterKeys = arrayObject.keys();
                            while (iterKeys.hasNext()) {
                                String iterKey = iterKeys.next();
                                map.put(iterKey, arrayObject.getString(iterKey));
                            }
                            products.add(map);
                        }

                    }
                }
            } catch (JSONException e) {
                // Products collected before the failure remain in the list.
                Log.e(TAG, "JSONException", e);
                response.setCodeError(Error.CODE_BAD_RESPONSE);
                response.setMessageError(Error.MESSAGE_BAD_RESPONSE);
            }
        }
        // Set unconditionally. A null reply gives an empty list, and a parse failure part-way
        // gives a partial list alongside the error, so callers must check getError() before
        // trusting the list.
        response.setData(products);

        GapiGOApplication.getInstance(context).debug(response.getError() != null, "getProductsList", response.toString());
        return response;
    }
}
