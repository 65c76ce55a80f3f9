/*
 * Static calls to a remote REST service for heart-rate workouts, each returning a typed response
 * object instead of throwing. Every call except the list query builds a URL from the application's
 * base API address, an endpoint name, token, source name, version, language and device details. It
 * signs the request with the MD5 of that URL, plus any POST body fields, followed by the password,
 * then sends it through RestClient. The flat JSON reply is scanned key by key: "code", "error" and
 * "message" fill the response status, and a call-specific key fills the data. A missing or
 * unparsable reply becomes code 900 with "Bad response", and every call ends by passing the
 * outcome to the application's debug hook.
 */
package com.norsaria.restgapigo.hrtracker;

import android.content.Context;
import android.util.Log;

import com.norsaria.gapigoapplication.GapiGOApplication;
import com.norsaria.restgapigo.device.Device;
import com.norsaria.restgapigo.response.BooleanResponse;
import com.norsaria.restgapigo.response.DoubleCollectionKeysValues;
import com.norsaria.restgapigo.response.KeysValuesResponse;
import com.norsaria.restgapigo.response.LongResponse;
import com.norsaria.restgapigo.response.StringResponse;
import com.norsaria.restgapigo.restclient.RestClient;
import com.norsaria.restgapigo.sportycloud.SportyCloud;
import com.norsaria.utils.DateUtils;
import com.norsaria.utils.SoftwareUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless holder of static request methods and the JSON key names they and their callers share;
 * it is never instantiated in the shown code.
 */
public class HRTracker {
    private static final String TAG = "HRTracker";


    /**
     * Get Last Workout Informations
     *
     * @param context
     * @param token
     * @param password
     *
     * @return KeysValuesResponse
     */
    public static KeysValuesResponse getUserHRLastWorkout(Context context, String token, String password) {
        // Fetches the most recent workout as a flat map of every reply key other than the three
        // status keys.
        Log.d(TAG, "Rest command : get_user_last_workout");
        KeysValuesResponse response = new KeysValuesResponse();

        // Response values
        Map<String, String> params = new HashMap<String, String>();

        // The signature is an MD5 over this exact string, so the order and content of the appended
        // parts must not change between building the URL and hashing it.
        StringBuilder request = new StringBuilder();
        request.append(GapiGOApplication.getInstance(context).getUrlAPI());
        request.append("get_user_last_workout?token=").append(token);
        request.append("&source=").append(GapiGOApplication.getInstance(context).getName());
        request.append("&version=").append(GapiGOApplication.getInstance(context).getVersion());
        request.append("&lang=").append(SoftwareUtils.getLanguage());
        request.append("&").append(Device.getDeviceInformations());

        // Request
        final JSONObject jsonResponse = RestClient.connectGet(request.toString() + "&signature=" + RestClient.md5(request.toString() + password));

        // Check for success
        if (null == jsonResponse) {
            // 900 is the local code for "no usable reply"; it is set both when RestClient returns
            // null and when the JSON cannot be read.
            response.setCodeError(900);
            response.setMessageError("Bad response");
        } else {
            Log.d(TAG, "response get_user_last_workout " + jsonResponse.toString());

            // Parse JSONObject
            JSONArray tabKeys = jsonResponse.names();
            try {
                // Passing the names array back into toJSONArray returns the values in the same
                // order as the names, which is what lets index i pair tabKeys[i] with tabValues[i]
                // below.
                JSONArray tabValues = jsonResponse.toJSONArray(tabKeys);
                for (int i = 0; i < tabValues.length(); i++) {
                    String key = tabKeys.getString(i);
                    // getString turns non-string JSON values into text, so a numeric "code"
                    // arrives as a string and is parsed back with Integer.valueOf.
                    String value = tabValues.getString(i);

                    // Status keys are routed to the response fields; any other key, for example
                    // "duration" or "average_hr", is copied unchanged into the data map.
                    if (key.equals("code"))
                        response.setCodeError(Integer.valueOf(value));
                    else if (key.equals("error"))
                        response.setMessageError(value);
                    else if (key.equals("message"))
                        response.setMessage(value);
                    else
                        params.put(key, value);
                }
            } catch (JSONException e) {
                Log.e(TAG, "JSONException", e);
                response.setCodeError(900);
                response.setMessageError("Bad response");
            }
        }
        // The map is attached on every path, so a failed call yields an empty map rather than null
        // data.
        response.setData(params);

        // The first argument is true when the response carries an error message, which lets the
        // debug hook tell failures from successes.
        GapiGOApplication.getInstance(context).debug(response.getError() != null, "getUserHRLastWorkout", response.toString());
        return response;
    }

    /**
     * Get Workouts Informations
     *
     * @param context
     * @param token
     * @param password
     * @param start_date
     * @param end_date
     *
     * @return DoubleCollectionKeysValues
     */
    public static DoubleCollectionKeysValues getUserHRWorkoutList(Context context, String token, String password, String start_date, String end_date, boolean order, boolean order_by_date_inserted) {
        // Delegates to SportyCloud's general workout list with the extra filters it accepts set to
        // null, an empty string and -1, forwarding only the date range and the two ordering flags.
        return SportyCloud.getUserWorkoutList(context, token, password, start_date, end_date, null, null, "", -1L, -1L, order, order_by_date_inserted);
    }

    /**
     * Delete user workout
     *
     * @param context
     * @param token
     * @param password
     * @param measure_id
     *
     * @return BooleanResponse
     */
    public static BooleanResponse deleteUserHRWorkout(Context context, String token, String password, long measure_id) {
        // Deletes one workout by its measure id and reports success as a boolean.
        Log.d(TAG, "Rest command : delete_user_workout");
        BooleanResponse response = new BooleanResponse();

        // Unlike the GET calls, measure_id is not in the query string; it travels in the POST
        // body.
        StringBuilder request = new StringBuilder();
        request.append(GapiGOApplication.getInstance(context).getUrlAPI());
        request.append("delete_user_workout?token=").append(token);
        request.append("&source=").append(GapiGOApplication.getInstance(context).getName());
        request.append("&version=").append(GapiGOApplication.getInstance(context).getVersion());
        request.append("&lang=").append(SoftwareUtils.getLanguage());
        request.append("&").append(Device.getDeviceInformations());

        // Compute signature
        String signature = "&measure_id=" + measure_id;
        // The hashed text is the URL, then the body field, then the password; with measure_id 42
        // it is URL + "&measure_id=42" + password, while the body sent is "measure_id=42".
        signature = request.toString() + signature + password;
        signature = RestClient.md5(signature);

        // Request
        final JSONObject jsonResponse = RestClient.connectPost(request.toString() + "&signature=" + signature, "measure_id=" + measure_id);

        // Check for success
        if (null == jsonResponse) {
            response.setCodeError(900);
            response.setMessageError("Bad response");
        } else {
            Log.d(TAG, "response delete_user_workout " + jsonResponse.toString());

            // Parse JSONObject
            JSONArray tabKeys = jsonResponse.names();
            try {
                JSONArray tabValues = jsonResponse.toJSONArray(tabKeys);
                for (int i = 0; i < tabValues.length(); i++) {
                    String key = tabKeys.getString(i);
                    String value = tabValues.getString(i);

                    // Only the status keys are read; any other reply content is ignored because
                    // the result is just a flag.
                    if (key.equals("code"))
                        response.setCodeError(Integer.valueOf(value));
                    else if (key.equals("error"))
                        response.setMessageError(value);
                    else if (key.equals("message"))
                        response.setMessage(value);
                }
            } catch (JSONException e) {
                Log.e(TAG, "JSONException", e);
                response.setCodeError(900);
                response.setMessageError("Bad response");
            }
        }
        // The data is true exactly when getError() returns null, so a reply that sets an error
        // message or the 900 fallback yields false.
        response.setData(response.getError() == null);

        GapiGOApplication.getInstance(context).debug(response.getError() != null, "deleteUserHRWorkout", response.toString());

        return response;
    }

    /**
     * Get user workout
     *
     * @param context
     * @param token
     * @param password
     * @param measure_id
     *
     * @return StringResponse
     */
    public static StringResponse getUserHRWorkout(Context context, String token, String password, long measure_id) {
        // Fetches one workout's detail as the HTML string the server returns.
        Log.d(TAG, "Rest command : get_user_workout");
        StringResponse response = new StringResponse();

        StringBuilder request = new StringBuilder();
        request.append(GapiGOApplication.getInstance(context).getUrlAPI());
        request.append("get_user_workout?token=").append(token);
        request.append("&source=").append(GapiGOApplication.getInstance(context).getName());
        request.append("&version=").append(GapiGOApplication.getInstance(context).getVersion());
        // Here measure_id sits in the query string, so it is covered by the URL-only signature
        // without a separate body field.
        request.append("&measure_id=" + measure_id);
        request.append("&lang=").append(SoftwareUtils.getLanguage());
        request.append("&").append(Device.getDeviceInformations());

        // Request
        final JSONObject jsonResponse = RestClient.connectGet(request.toString() + "&signature=" + RestClient.md5(request.toString() + password));

        // Check for success
        if (null == jsonResponse) {
            response.setCodeError(900);
            response.setMessageError("Bad response");
        } else {
            Log.d(TAG, "response get_user_workout " + jsonResponse.toString());

            // Parse JSONObject
            JSONArray tabKeys = jsonResponse.names();
            try {
                JSONArray tabValues = jsonResponse.toJSONArray(tabKeys);
                for (int i = 0; i < tabValues.length(); i++) {
                    String key = tabKeys.getString(i);
                    String value = tabValues.getString(i);

                    // Only "content_html" becomes the data; if the reply lacks that key the data
                    // is never set.
                    if (key.equals("code"))
                        response.setCodeError(Integer.valueOf(value));
                    else if (key.equals("error"))
                        response.setMessageError(value);
                    else if (key.equals("message"))
                        response.setMessage(value);
                    else if (key.equals("content_html"))
                        response.setData(value);
                }

            } catch (JSONException e) {
                Log.e(TAG, "JSONException", e);
                response.setCodeError(900);
                response.setMessageError("Bad response");
            }
        }

        GapiGOApplication.getInstance(context).debug(response.getError() != null, "getUserHRWorkout", response.toString());

        return response;
    }

    /**
     * Set user workout
     *
     * @param context
     * @param token
     * @param password
     * @param data_heart_rate
     * @param data_date_hour
     *
     * @return LongResponse
     */
    public static LongResponse setUserHRWorkout(Context context, String token, String password, String data_heart_rate, String data_date_hour, boolean manual_entry, long duration, float distance, String notes) {
        // Uploads a new workout and returns the id the server assigns to it.
        Log.d(TAG, "Rest command : set_user_workout");
        LongResponse response = new LongResponse();

        // The server receives the manual flag as the text "0" or "1" rather than a boolean.
        String sManualEntry = "0";
        if (manual_entry)
            sManualEntry = "1";

        // A negative distance drops the parameter entirely: -1 gives "", while 3.5 gives
        // "&distance=3.5".
        String sDistance = "";
        if (distance >= 0)
            sDistance = "&distance=" + distance;

        // All workout fields go in the POST body; the URL holds only the common query parameters.
        StringBuilder request = new StringBuilder();
        request.append(GapiGOApplication.getInstance(context).getUrlAPI());
        request.append("set_user_workout?token=").append(token);
        request.append("&source=").append(GapiGOApplication.getInstance(context).getName());
        request.append("&version=").append(GapiGOApplication.getInstance(context).getVersion());
        request.append("&lang=").append(SoftwareUtils.getLanguage());
        request.append("&").append(Device.getDeviceInformations());

        // Compute signature
        String signature = "&date_hour=" + data_date_hour;
        // getOffsetUTC is called again when the body is built, so both calls must return the same
        // value or the body will not match what was signed.
        signature += "&jetlag=" + DateUtils.getOffsetUTC();
        signature += "&manual_entry=" + sManualEntry;
        // The signed fields follow the same order as the body list below (date_hour, jetlag,
        // manual_entry, duration, distance, measure_notes, data_heart_rate), and notes and
        // heart-rate data are concatenated as given, with no encoding here.
        signature += "&duration=" + duration + sDistance + "&measure_notes="
                + notes + "&data_heart_rate=" + data_heart_rate;
        signature = request.toString() + signature + password;
        signature = RestClient.md5(signature);

        // Parameters
        List<String> params = new ArrayList<String>();
        params.add("date_hour=" + data_date_hour);
        params.add("jetlag=" + DateUtils.getOffsetUTC());
        params.add("manual_entry=" + sManualEntry);
        params.add("duration=" + duration);
        // Strips the leading "&" so the body entry reads "distance=3.5"; when distance is negative
        // this entry is an empty string.
        params.add(sDistance.replace("&", ""));
        params.add("measure_notes=" + notes);
        params.add("data_heart_rate=" + data_heart_rate);

        // Request
        final JSONObject jsonResponse = RestClient.connectPost(request.toString() + "&signature=" + signature, params.toArray(new String[params.size()]));

        // Check for success
        if (null == jsonResponse) {
            response.setCodeError(900);
            response.setMessageError("Bad response");
        } else {
            Log.d(TAG, "response set_user_workout " + jsonResponse.toString());

            // Parse JSONObject
            JSONArray tabKeys = jsonResponse.names();
            try {
                JSONArray tabValues = jsonResponse.toJSONArray(tabKeys);
                for (int i = 0; i < tabValues.length(); i++) {
                    String key = tabKeys.getString(i);
                    String value = tabValues.getString(i);

                    if (key.equals("code"))
                        response.setCodeError(Integer.valueOf(value));
                    else if (key.equals("error"))
                        response.setMessageError(value);
                    else if (key.equals("message"))
                        response.setMessage(value);
                    else if (key.equals("measure_id"))
                        response.setData(Long.parseLong(value));
                }

            } catch (JSONException e) {
                Log.e(TAG, "JSONException", e);
                response.setCodeError(900);
                response.setMessageError("Bad response");
            }
        }

        GapiGOApplication.getInstance(context).debug(response.getError() != null, "setUserHRWorkout", response.toString());
        return response;
    }

    /**
     * Update user workout notes
     *
     * @param context
     * @param token
     * @param password
     * @param measure_id
     * @param notes
     *
     * @return BooleanResponse
     */
    public static BooleanResponse updateUserHRMeasure(Context context, String token, String password, long measure_id, String notes) {
        // Replaces the notes of an existing workout and reports success as a boolean.
        Log.d(TAG, "Rest command : update_user_workout");
        BooleanResponse response = new BooleanResponse();

        StringBuilder request = new StringBuilder();
        request.append(GapiGOApplication.getInstance(context).getUrlAPI());
        request.append("update_user_workout?token=").append(token);
        request.append("&source=").append(GapiGOApplication.getInstance(context).getName());
        request.append("&version=").append(GapiGOApplication.getInstance(context).getVersion());
        request.append("&lang=").append(SoftwareUtils.getLanguage());
        request.append("&").append(Device.getDeviceInformations());

        // Compute signature
        String signature = "";
        // The signed text appends measure_id then measure_notes, the same order as the body list,
        // between the URL and the password.
        signature += "&measure_id=" + measure_id;
        signature += "&measure_notes=" + notes;

        signature = request.toString() + signature + password;
        signature = RestClient.md5(signature);

        // These two entries are the POST body; their values must equal the ones hashed just above.
        List<String> params = new ArrayList<String>();
        params.add("measure_id=" + measure_id);
        params.add("measure_notes=" + notes);

        // Request
        final JSONObject jsonResponse = RestClient.connectPost(request.toString() + "&signature=" + signature, params.toArray(new String[params.size()]));

        // Check for success
        if (null == jsonResponse) {
            response.setCodeError(900);
            response.setMessageError("Bad response");
        } else {
            Log.d(TAG, "response update_user_workout " + jsonResponse.toString());

            // Parse JSONObject
            JSONArray tabKeys = jsonResponse.names();
            try {
                JSONArray tabValues = jsonResponse.toJSONArray(tabKeys);
                for (int i = 0; i < tabValues.length(); i++) {
                    String key = tabKeys.getString(i);
                    String value = tabValues.getString(i);

                    if (key.equals("code"))
                        response.setCodeError(Integer.valueOf(value));
                    else if (key.equals("error"))
                        response.setMessageError(value);
                    else if (key.equals("message"))
                        response.setMessage(value);
                }
            } catch (JSONException e) {
                Log.e(TAG, "JSONException", e);
                response.setCodeError(900);
                response.setMessageError("Bad response");
            }
        }
        // As with delete, true exactly when getError() returns null.
        response.setData(response.getError() == null);
        GapiGOApplication.getInstance(context).debug(response.getError() != null, "updateUserHRMeasure", response.toString());
        return response;
    }

    /**
     * JSON field names used to read workout maps; this one matches the body field name that the
     * set and update calls send for notes.
     */
    public static final String KEY_NOTES_HR = "measure_notes";

    /**
     * Both this constant and the next hold "workout_number", so either name reads the same field.
     */
    public static final String KEY_NUMBER_WORKOUT = "workout_number";
    public static final String KEY_WORKOUT_NUMBER = "workout_number";
    public static final String KEY_DATE_HOUR = "date_hour";
    public static final String KEY_WORKOUT_ID = "workout_id";
    public static final String KEY_DURATION = "duration";
    public static final String KEY_AVERAGE_HR = "average_hr";
    public static final String KEY_MINIMUM_HR = "minimum_hr";
    public static final String KEY_MAXIMUM_HR = "maximum_hr";
    /**
     * Matches the key that the single-workout call copies into its string data.
     */
    public static final String KEY_CONTENT_HTML = "content_html";
    public static final String KEY_USER_ID = "user_id";
    /**
     * Matches both the body field sent by delete and update and the key from which the set call
     * reads the new id.
     */
    public static final String KEY_MEASURE_ID = "measure_id";
    public static final String KEY_LAST_DATA = "last_data";
    /**
     * The zone keys below are percentage fields that can appear in a workout reply map; their
     * meaning is defined by the server.
     */
    public static final String KEY_PERCENT_MINIMUM_OTHER_ZONE = "percent_minimum_other_zone";
    public static final String KEY_PERCENT_MAXIMUM_OTHER_ZONE = "percent_maximum_other_zone";
    public static final String KEY_PERCENT_AEROBIC_ZONE = "percent_aerobic_zone";
    public static final String KEY_PERCENT_FAT_LOST_ZONE = "percent_fat_lost_zone";
    public static final String KEY_PERCENT_MAXIMUM_ZONE = "percent_maximum_zone";
    public static final String KEY_PERCENT_MODERATE_ZONE = "percent_moderate_zone";
    public static final String KEY_PERCENT_ANAEROBIC_ZONE = "percent_anaerobic_zone";
    /**
     * These match the start_date and end_date range names used in the workout list parameters.
     */
    public static final String KEY_START_DATE = "start_date";
    public static final String KEY_END_DATE = "end_date";
    public static final String KEY_TOTAL_DURATION = "total_duration";
    public static final String KEY_SUMMARY = "summary";
}
