/*
 * Sends two signed GET commands to the application's API and turns each JSON reply into a
 * StringResponse whose data is the reply's "url" value. Both methods build the same query from the
 * app's API base URL, name, version, the language and the device information, and the history
 * command adds a period. They append a signature over that text plus the password, fetch with
 * RestClient.connectGet, then copy the "code", "error", "message" and "url" fields. A null reply
 * or a JSONException is recorded as CODE_BAD_RESPONSE, and each result goes through the
 * application's debug hook before it is returned.
 */
package com.norsaria.restgapigo.nutricoach;

import android.content.Context;
import android.util.Log;

import com.norsaria.gapigoapplication.GapiGOApplication;
import com.norsaria.restgapigo.device.Device;
import com.norsaria.restgapigo.response.Error;
import com.norsaria.restgapigo.response.StringResponse;
import com.norsaria.restgapigo.restclient.RestClient;
import com.norsaria.utils.SoftwareUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rest commands get_user_nc_questionnaires and get_user_nc_history.
 */
public class NutriCoach {

    /**
     * Tag passed to every Log.d and Log.e call in this class.
     */
    private static final String TAG = "NutriCoach";

    /**
     * command get questionnaires available.
     *
     * @param context   Context.
     * @param userToken User Token.
     * @param password  Secret used to sign the request.
     * @return StringResponse containing the questionnaires url.
     */
    public static StringResponse getUserNcQuestionnaires(final Context context, final String userToken, final String password) {
        Log.d(TAG, "Rest command : get_user_nc_questionnaires");
        StringResponse response = new StringResponse();

        // Values are joined as given and nothing here encodes them, so callers must pass text that
        // is already valid inside a query; getDeviceInformations is appended as a ready-made query
        // fragment.
        String message = GapiGOApplication.getInstance(context).getUrlAPI() + "get_user_nc_questionnaires" + "?" + "token=" + userToken + "&" + "source=" + GapiGOApplication.getInstance(context).getName() + "&" + "version=" + GapiGOApplication.getInstance(context).getVersion() + "&" + "lang=" + SoftwareUtils.getLanguage() + "&" + Device.getDeviceInformations();
        // The signed text is the whole URL built so far, host and path included, with the password
        // appended directly after it and no separator; the password itself never goes into the
        // URL. Any parameter added or reordered after this line is not covered by the signature.
        message = message + "&signature=" + RestClient.md5(message + password);

        JSONObject jsonObject = RestClient.connectGet(message);
        // A null result from connectGet is reported with the client-side CODE_BAD_RESPONSE and its
        // matching message, and no fields are parsed.
        if (jsonObject == null) {
            response.setCodeError(Error.CODE_BAD_RESPONSE);
            response.setMessageError(Error.MESSAGE_BAD_RESPONSE);
        } else {
            Log.d(TAG, "response get_user_nc_questionnaires " + jsonObject.toString());
            JSONArray keyList = jsonObject.names();
            try {
                // toJSONArray returns the values in the same order as the names array, so index i
                // pairs each key with its own value.
                JSONArray valList = jsonObject.toJSONArray(keyList);
                for (int i = 0; i < valList.length(); i++) {
                    String key = keyList.getString(i);
                    // getString turns non-string values into text, so a numeric code such as 200
                    // arrives here as "200" before Integer.valueOf parses it.
                    String val = valList.getString(i);
                    if (key.equals("code")) {
                        // Any "code" key creates the response's Error, so getError() is non-null
                        // afterwards whatever number the reply holds.
                        response.setCodeError(Integer.valueOf(val));
                    } else if (key.equals("error")) {
                        response.setMessageError(val);
                    } else if (key.equals("message")) {
                        response.setMessage(val);
                    } else if (key.equals("url")) {
                        // Only "url" fills data; unknown keys are ignored, and data stays unset
                        // when the reply has no "url".
                        response.setData(val);
                    }
                }
            } catch (JSONException e) {
                // setCodeError and setMessageError update the existing Error, so a parse failure
                // overwrites any code or message already copied from the reply.
                Log.e(TAG, "JSONException", e);
                response.setCodeError(Error.CODE_BAD_RESPONSE);
                response.setMessageError(Error.MESSAGE_BAD_RESPONSE);
            }
        }

        // The first argument is true whenever getError() is non-null, which includes any reply
        // that carried a "code" key.
        GapiGOApplication.getInstance(context).debug(response.getError() != null, "getUserNcQuestionnaires", response.toString());
        return response;
    }


    /**
     * command get_user_nc_history.
     *
     * @param context   Context.
     * @param userToken User Token.
     * @param password  Secret used to sign the request.
     * @param period    Requested period.
     * @return StringResponse containing the history url.
     */
    public static StringResponse getUserNcHistory(final Context context, final String userToken, final String password, final String period) {
        Log.d(TAG, "Rest command : get_user_nc_history");
        StringResponse response = new StringResponse();

        // Same query as the questionnaires command with period placed before lang; period is
        // inside the signed text, so it must be final before the signature is computed.
        String message = GapiGOApplication.getInstance(context).getUrlAPI() + "get_user_nc_history" + "?" + "token=" + userToken + "&" + "source=" + GapiGOApplication.getInstance(context).getName() + "&" + "version=" + GapiGOApplication.getInstance(context).getVersion() + "&" + "period=" + period + "&" + "lang=" + SoftwareUtils.getLanguage() + "&" + Device.getDeviceInformations();
        message = message + "&signature=" + RestClient.md5(message + password);

        JSONObject jsonObject = RestClient.connectGet(message);
        if (jsonObject == null) {
            response.setCodeError(Error.CODE_BAD_RESPONSE);
            response.setMessageError(Error.MESSAGE_BAD_RESPONSE);
        } else {
            Log.d(TAG, "response get_user_nc_history " + jsonObject.toString());
            JSONArray keyList = jsonObject.names();
            try {
                JSONArray valList = jsonObject.toJSONArray(keyList);
                // Keys and values are paired by index exactly as in getUserNcQuestionnaires.
                for (int i = 0; i < valList.length(); i++) {
                    String key = keyList.getString(i);
                    String val = valList.getString(i);
                    if (key.equals("code")) {
                        response.setCodeError(Integer.valueOf(val));
                    } else if (key.equals("error")) {
                        response.setMessageError(val);
                    } else if (key.equals("message")) {
                        response.setMessage(val);
                    } else if (key.equals("url")) {
                        response.setData(val);
                    }
                }
            } catch (JSONException e) {
                // A failure here replaces any code and message already copied from the reply.
                Log.e(TAG, "JSONException", e);
                response.setCodeError(Error.CODE_BAD_RESPONSE);
                response.setMessageError(Error.MESSAGE_BAD_RESPONSE);
            }
        }

        // The flag mirrors the questionnaires command: true as soon as any Error exists on the
        // response.
        GapiGOApplication.getInstance(context).debug(response.getError() != null, "getUserNcHistory", response.toString());
        return response;
    }
}
