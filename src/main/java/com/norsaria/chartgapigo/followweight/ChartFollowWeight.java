/*
 * Builds signed GET requests for two weight-tracking chart endpoints and turns each JSON reply
 * into a StringResponse. Both public methods share one sequence: they build a query URL from the
 * application's API base URL, name, version, language and device information, append an MD5
 * signature of that URL plus the caller's key, and call RestClient.connectGet. The reply's "code",
 * "error", "message" and "content_html" fields are copied into the response. A null reply or a
 * JSONException sets code 900 with "Bad response". Each result is passed to the application's
 * debug hook before being returned.
 */
package com.norsaria.chartgapigo.followweight;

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

public class ChartFollowWeight {
    private static final String KEY_CONTENT_HTML = "content_html";
    public static final String KEY_PERIOD_CUSTOM = "custom";
    public static final String KEY_PERIOD_MONTH = "month";
    public static final String KEY_PERIOD_WEEK = "week";
    public static final String KEY_PERIOD_YEAR = "year";
    private static final String TAG = "ChartFollowWeight";

    /**
     * Fetches the history chart for a period, start date and two curves; the chart content ends up
     * in the response data, taken from content_html.
     */
    public static StringResponse getUserFwCurveChartHistory(Context mContext, String tokenUser, String period, String startDate, String endDate, String firstCurve, String secondCurve, String key) {
        StringResponse myStringResponse = new StringResponse();
        String url = GapiGOApplication.getInstance(mContext).getUrlAPI() + "get_user_fw_curve_chart_history?token=" + tokenUser + "&source=" + GapiGOApplication.getInstance(mContext).getName() + "&version=" + GapiGOApplication.getInstance(mContext).getVersion() + "&period=" + period + "&start_date=" + startDate + "&first_line=" + firstCurve + "&second_line=" + secondCurve;
        // An empty endDate leaves the end_date parameter out of the query.
        if (endDate.length() > 0) {
            url = url + "&end_date=" + endDate;
        }
        // Language and device details are appended before signing, so the signature covers them
        // too.
        url = url + "&lang=" + SoftwareUtils.getLanguage() + "&" + Device.getDeviceInformations();
        // The request is signed with the MD5 of the URL followed by the key
        JSONObject result = RestClient.connectGet(url + "&signature=" + RestClient.md5(url + key));
        // A null reply is reported as code 900 with no message or data.
        if (result == null) {
            myStringResponse.setCodeError(900);
            myStringResponse.setMessageError("Bad response");
        } else {
            JSONArray array = result.names();
            try {
                // names() and toJSONArray(names) give parallel arrays, so index i pairs each key
                // with its own value.
                JSONArray values = result.toJSONArray(array);
                for (int i = 0; i < values.length(); i++) {
                    String key2 = array.getString(i);
                    String value = values.getString(i);
                    if (key2.equals("code")) {
                        // The code arrives as a string and is parsed to an int, so a reply with
                        // "code": "0" sets code 0.
                        myStringResponse.setCodeError(Integer.valueOf(value));
                    } else if (key2.equals("error")) {
                        myStringResponse.setMessageError(value);
                    } else if (key2.equals("message")) {
                        myStringResponse.setMessage(value);
                    } else if (key2.equals(KEY_CONTENT_HTML)) {
                        // Keys other than the four handled ones are ignored.
                        myStringResponse.setData(value);
                    }
                }
            } catch (JSONException e) {
                // Fields copied before the exception stay set, but code and error are overwritten
                // with 900 and "Bad response".
                Log.e(TAG, "JSONException", e);
                myStringResponse.setCodeError(900);
                myStringResponse.setMessageError("Bad response");
            }
        }
        // The first argument tells the debug hook whether getError() is non-null.
        GapiGOApplication.getInstance(mContext).debug(myStringResponse.getError() != null, "getUserFwCurveChartHistory", myStringResponse.toString());
        return myStringResponse;
    }

    /**
     * Fetches the objective chart with no period or date parameters, then signs and parses the
     * reply the same way as the history request.
     */
    public static StringResponse getUserFwCurveChartObjective(Context mContext, String tokenUser, String key) {
        StringResponse myStringResponse = new StringResponse();
        String url = GapiGOApplication.getInstance(mContext).getUrlAPI() + "get_user_fw_curve_chart_objective?token=" + tokenUser + "&source=" + GapiGOApplication.getInstance(mContext).getName() + "&version=" + GapiGOApplication.getInstance(mContext).getVersion() + "&lang=" + SoftwareUtils.getLanguage() + "&" + Device.getDeviceInformations();
        JSONObject result = RestClient.connectGet(url + "&signature=" + RestClient.md5(url + key));
        if (result == null) {
            myStringResponse.setCodeError(900);
            myStringResponse.setMessageError("Bad response");
        } else {
            JSONArray array = result.names();
            try {
                JSONArray values = result.toJSONArray(array);
                for (int i = 0; i < values.length(); i++) {
                    String key2 = array.getString(i);
                    String value = values.getString(i);
                    if (key2.equals("code")) {
                        myStringResponse.setCodeError(Integer.valueOf(value));
                    } else if (key2.equals("error")) {
                        myStringResponse.setMessageError(value);
                    } else if (key2.equals("message")) {
                        myStringResponse.setMessage(value);
                    } else if (key2.equals(KEY_CONTENT_HTML)) {
                        myStringResponse.setData(value);
                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, "JSONException", e);
                myStringResponse.setCodeError(900);
                myStringResponse.setMessageError("Bad response");
            }
        }
        GapiGOApplication.getInstance(mContext).debug(myStringResponse.getError() != null, "getUserFwCurveChartObjective", myStringResponse.toString());
        return myStringResponse;
    }
}
