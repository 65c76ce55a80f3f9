/*
 * Fetches three pieces of server content: two public pages returned as URLs, and one per-user
 * survey returned as HTML. Each static method builds a GET query from the application instance's
 * API base, name and version, the current language and the device query fragment, then sends it
 * through RestClient.connectGet. The flat JSON reply is walked key by key: code, error and message
 * go into a StringResponse, and one method-specific key goes into its data. A null reply or a
 * JSONException gives code 900 with "Bad response", and each result goes to the application's
 * debug log before it is returned.
 */
package com.norsaria.restgapigo.gapigo;

import android.content.Context;
import android.util.Log;

import com.norsaria.gapigoapplication.GapiGOApplication;
import com.norsaria.restgapigo.device.Device;
import com.norsaria.restgapigo.response.StringResponse;
import com.norsaria.restgapigo.restclient.RestClient;
import com.norsaria.utils.SoftwareUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static request methods and no instance state, so a call needs nothing beyond a Context
 * that resolves the application instance.
 */
public class GapiGo {

    private static final String TAG = "GapiGo";


    /**
     * Get Gapi Go concept
     * @return URL web view (response.getData())
     */
    public static StringResponse getGapigoConcept(Context context) {

        Log.d(TAG, "Rest command : get_gapigo_concept");
        StringResponse response = new StringResponse();

        // The endpoint name comes straight after getUrlAPI() with no separator added, so any slash
        // between them has to come from that base value.
        String url = GapiGOApplication.getInstance(context).getUrlAPI()+"get_gapigo_concept?source="+GapiGOApplication.getInstance(context).getName()
                + "&version="+GapiGOApplication.getInstance(context).getVersion()
                + "&lang="+ SoftwareUtils.getLanguage()
                + "&"+ Device.getDeviceInformations();

        JSONObject json = RestClient.connectGet(url);

        // A missing reply gets the same code 900 and message as the parse-failure branch below, so
        // callers cannot tell the two cases apart from the response.
        if (json == null) {
            response.setCodeError(900);
            response.setMessageError("Bad response");
        } else {

            Log.d(TAG, "response get_gapigo_concept "+json.toString());
            // names() and toJSONArray(names) follow the same order, so index i of jsonValues is
            // the value for key i of jsonNames; this pairs each key with its value without a
            // lookup per key.
            JSONArray jsonNames = json.names();

            try {
                JSONArray jsonValues = json.toJSONArray(jsonNames);
                for (int i=0; i < jsonValues.length(); i++) {
                    String key = jsonNames.getString(i);
                    String value = jsonValues.getString(i);

                    // Only four keys are recognised; any other key in the reply is skipped without
                    // error, and each value has already been read as text.
                    if (key.equals("code")) {
                        response.setCodeError(Integer.valueOf(value));
                    } else if (key.equals("error")) {
                        response.setMessageError(value);
                    } else if (key.equals("message")) {
                        response.setMessage(value);
                    } else if (key.equals("gapigo_concept_url")) {
                        response.setData(value.replaceAll("\\/","/"));
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();

                response.setCodeError(900);
                response.setMessageError("Bad response");
            }

        }

        // log
        GapiGOApplication.getInstance(context).debug((response.getError() != null), "getGapigoConcept",response.toString());
        return response;
    }

    /**
     * Get terms and conditions
     * @return URL web view (response.getData())
     */
    public static StringResponse getTermsConditions(Context context) {

        // Same flow as getGapigoConcept, differing only in the endpoint name and in reading
        // terms_conditions_url into data.
        Log.d(TAG, "Rest command : get_terms_conditions");
        StringResponse response = new StringResponse();

        String url = GapiGOApplication.getInstance(context).getUrlAPI()+"get_terms_conditions?source="+GapiGOApplication.getInstance(context).getName()
                + "&version="+GapiGOApplication.getInstance(context).getVersion()
                + "&lang="+ SoftwareUtils.getLanguage()
                + "&"+ Device.getDeviceInformations();

        JSONObject json = RestClient.connectGet(url);

        if (json == null) {
            response.setCodeError(900);
            response.setMessageError("Bad response");
        } else {

            Log.d(TAG, "response get_terms_conditions "+json.toString());
            JSONArray jsonNames = json.names();

            try {
                JSONArray jsonValues = json.toJSONArray(jsonNames);
                for (int i=0; i < jsonValues.length(); i++) {
                    String key = jsonNames.getString(i);
                    String value = jsonValues.getString(i);

                    if (key.equals("code")) {
                        response.setCodeError(Integer.valueOf(value));
                    } else if (key.equals("error")) {
                        response.setMessageError(value);
                    } else if (key.equals("message")) {
                        response.setMessage(value);
                    } else if (key.equals("terms_conditions_url")) {
                        response.setData(value.replaceAll("\\/","/"));
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();

                response.setCodeError(900);
                response.setMessageError("Bad response");
            }

        }

        // log
        GapiGOApplication.getInstance(context).debug((response.getError() != null), "getTermsConditions",response.toString());
        return response;
    }

    public static StringResponse getUserSurveyAppsFeedback(Context context, String user_id, String access_token) {

        Log.d(TAG, "Rest command : get_user_survey_apps_feedback");
        StringResponse response = new StringResponse();

        // user_id is sent under the parameter name token, while access_token never appears in the
        // URL and only feeds the signature.
        String url = GapiGOApplication.getInstance(context).getUrlAPI()+"get_user_survey_apps_feedback?source="+GapiGOApplication.getInstance(context).getName()
                + "&version="+GapiGOApplication.getInstance(context).getVersion()
                + "&lang="+ SoftwareUtils.getLanguage()
                + "&token="+user_id
                + "&"+ Device.getDeviceInformations();

        // The signature is the md5 of the complete query string with access_token appended
        // directly, and it goes on as the last parameter; a parameter added after this line would
        // not be covered by it.
        url = url + "&signature=" + RestClient.md5(url + access_token);

        JSONObject json = RestClient.connectGet(url);

        if (json == null) {
            response.setCodeError(900);
            response.setMessageError("Bad response");

        } else {

            Log.d(TAG, "response get_user_survey_apps_feedback "+json.toString());
            JSONArray jsonNames = json.names();

            try {
                JSONArray jsonValues = json.toJSONArray(jsonNames);
                for (int i=0; i < jsonValues.length(); i++) {
                    String key = jsonNames.getString(i);
                    String value = jsonValues.getString(i);

                    if (key.equals("code")) {
                        response.setCodeError(Integer.valueOf(value));
                    } else if (key.equals("error")) {
                        response.setMessageError(value);
                    } else if (key.equals("message")) {
                        response.setMessage(value);
                    } else if (key.equals("content_html")) {
                        // content_html is stored exactly as received, whereas the two URL
                        // endpoints pass their value through replaceAll first.
                        response.setData(value);
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();

                response.setCodeError(900);
                response.setMessageError("Bad response");
            }

        }

        // log
        GapiGOApplication.getInstance(context).debug((response.getError() != null), "getUserSurveyAppsFeedback",response.toString());
        return response;
    }
}
