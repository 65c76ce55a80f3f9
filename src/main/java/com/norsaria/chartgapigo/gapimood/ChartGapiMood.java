/*
 * Fetches a user's mood chart content from the remote API, with one method for the bar chart and
 * one for the radar chart, both following the same path. Each builds a GET query from the
 * application's API base URL, name and version, the period and dates, the language and device
 * information. It signs the query with an MD5 digest of the query plus the private token. The JSON
 * reply is copied into a StringResponse, with failures mapped to code 900, and the result goes
 * through the application's debug hook before being returned.
 */
package com.norsaria.chartgapigo.gapimood;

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

public class ChartGapiMood {
	public static final String KEY_PERIOD_WEEK = "week";
	public static final String KEY_PERIOD_MONTH = "month";
	public static final String KEY_PERIOD_YEAR = "year";
	public static final String KEY_PERIOD_CUSTOM = "custom";

	private static final String TAG = "GapiMood";
	private static final String KEY_CONTENT_HTML = "content_html";

	/**
	 * endDate must be non-null because its length is read; every argument is concatenated into the
	 * query as given.
	 */
	public static StringResponse getUserGmBarChartMoods(Context context, String publicToken, String period, String startDate, String endDate, String privateToken) {
		final StringResponse response = new StringResponse();
		String url = GapiGOApplication.getInstance(context).getUrlAPI() + "get_user_gm_bar_chart_moods" + "?token=" + publicToken + "&source=" + GapiGOApplication.getInstance(context).getName() + "&version=" + GapiGOApplication.getInstance(context).getVersion() + "&period=" + period + "&start_date=" + startDate;
		// end_date is optional: with endDate "" the query goes straight from start_date to lang,
		// with no end_date parameter.
		if (endDate.length() > 0) {
			url += ("&end_date=" + endDate);
		}
		url += ("&lang=" + SoftwareUtils.getLanguage() + "&" + Device.getDeviceInformations());
		// The digest covers the query built so far plus privateToken, so the signature parameter
		// itself is not covered and anything added to url after this line would fall outside the
		// signature.
		final JSONObject jsonUrl = RestClient.connectGet(url + "&signature=" + RestClient.md5(url + privateToken));

		// A null result from connectGet is reported the same way as an unparsable reply.
		if (jsonUrl == null) {
			// Bad response
			response.setCodeError(900);
			response.setMessageError("Bad response");
		} else {
			JSONArray keys = jsonUrl.names();
			try {
				// toJSONArray returns the values in the order of keys, so index i pairs
				// keys.getString(i) with its value.
				JSONArray values = jsonUrl.toJSONArray(keys);
				for (int i = 0; i < values.length(); i++) {
					final String keyString = keys.getString(i);
					final String valueString = values.getString(i);
                    // Only these four keys are read; other keys are ignored, and a missing key
                    // leaves that field of the response unset.
                    if (keyString.equals("code")) {
                        response.setCodeError(Integer.valueOf(valueString));
                    } else if (keyString.equals("error")) {
                        response.setMessageError(valueString);
                    } else if (keyString.equals("message")) {
                        response.setMessage(valueString);
                    } else if (keyString.equals(KEY_CONTENT_HTML)) {
                        response.setData(valueString);
                    }
				}
			} catch (JSONException e) {
				Log.e(TAG, "JSONException", e);
				response.setCodeError(900);
				response.setMessageError("Bad response");
			}
		}
		GapiGOApplication.getInstance(context).debug(response.getError() != null, "getUserGmBarChartMoods", response.toString());
		return response;
	}

	/**
	 * Same request and parsing as the bar chart method, differing only in the endpoint name and
	 * the label passed to debug.
	 */
	public static StringResponse getUserGmRadarChartMoods(final Context context, final String publicToken, final String period, final String startDate, final String endDate, final String privateToken) {
		final StringResponse response = new StringResponse();
		String url = GapiGOApplication.getInstance(context).getUrlAPI() + "get_user_gm_radar_chart_moods" + "?token=" + publicToken + "&source=" + GapiGOApplication.getInstance(context).getName() + "&version=" + GapiGOApplication.getInstance(context).getVersion() + "&period=" + period + "&start_date=" + startDate;
		if (endDate.length() > 0) {
			url += ("&end_date=" + endDate);
		}
		url += ("&lang=" + SoftwareUtils.getLanguage() + "&" + Device.getDeviceInformations());
		final JSONObject jsonUrl = RestClient.connectGet(url + "&signature=" + RestClient.md5(url + privateToken));

		if (jsonUrl == null) {
			// Bad response
			response.setCodeError(900);
			response.setMessageError("Bad response");
		} else {
			JSONArray keys = jsonUrl.names();
			try {
				JSONArray values = jsonUrl.toJSONArray(keys);
				for (int i = 0; i < values.length(); i++) {
					final String keyString = keys.getString(i);
					final String valueString = values.getString(i);
                    if (keyString.equals("code")) {
                        response.setCodeError(Integer.valueOf(valueString));
                    } else if (keyString.equals("error")) {
                        response.setMessageError(valueString);
                    } else if (keyString.equals("message")) {
                        response.setMessage(valueString);
                    } else if (keyString.equals(KEY_CONTENT_HTML)) {
                        response.setData(valueString);
                    }
				}
			} catch (JSONException e) {
				Log.e(TAG, "JSONException", e);
				response.setCodeError(900);
				response.setMessageError("Bad response");
			}
		}
		GapiGOApplication.getInstance(context).debug(response.getError() != null, "getUserGmRadarChartMoods", response.toString());
		return response;
	}
}
