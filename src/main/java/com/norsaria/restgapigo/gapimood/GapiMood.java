/*
 * Client calls for a user's mood records: deleting one, saving one with emotion scores, a comment
 * and optional coordinates, fetching one by date, listing them over a period, and attaching a
 * picture to a saved mood. Each method builds a URL from the application instance's API base,
 * name, version, language and device fragment, with user_id sent as token. It then appends an md5
 * signature over that URL, plus any post parameters, plus the access_token. Replies go through the
 * key-by-key parse also used in GapiGo, with code 900 for a null reply or JSONException. Each
 * method then sets its data, in some methods from whether getError() is null, and logs through the
 * application's debug.
 */
package com.norsaria.restgapigo.gapimood;

import android.content.Context;
import android.util.Log;

import com.norsaria.gapigoapplication.GapiGOApplication;
import com.norsaria.restgapigo.device.Device;
import com.norsaria.restgapigo.response.BooleanResponse;
import com.norsaria.restgapigo.response.CollectionKeysValuesResponse;
import com.norsaria.restgapigo.response.KeysValuesResponse;
import com.norsaria.restgapigo.response.LongResponse;
import com.norsaria.restgapigo.restclient.RestClient;
import com.norsaria.utils.SoftwareUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the request methods as statics, together with the KEY_ constants that name the fields
 * copied from each entry of the mood list reply.
 */
public class GapiMood {

    private static String TAG = "GapiMood";

    /**
     * Each constant is both the JSON field name read from a list entry and the map key handed to
     * callers, so renaming one changes both at once.
     */
    public static final String KEY_ANGER = "anger";
    public static final String KEY_DATE_HOUR = "date_hour";
    public static final String KEY_COMMENT = "comment";
    public static final String KEY_DISGUST = "disgust";
    public static final String KEY_CONTEMPT = "contempt";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_MOOD_ID = "mood_id";
    public static final String KEY_LATITUDE = "latitude";
    public static final String KEY_LONGITUDE = "longitude";
    public static final String KEY_SADNESS = "sadness";
    public static final String KEY_SURPRISE = "surprise";
    public static final String KEY_FRIGHT = "fright";
    public static final String KEY_GAPI_CHOICE = "gapi_choice";
    public static final String KEY_JOY = "joy";
    public static final String KEY_URL_PICTURE = "url_picture";

    /**
     * Delete a user mood
     * @return True (response.getData())
     */
    public static BooleanResponse deleteUserMood(Context context, String user_id, String access_token, int dateHour1, long dateHour2) {

        Log.d(TAG, "Rest command : delete_user_mood");
        BooleanResponse response = new BooleanResponse();

        String url = GapiGOApplication.getInstance(context).getUrlAPI()+"delete_user_mood?token="+user_id
                + "&source="+GapiGOApplication.getInstance(context).getName()
                + "&version="+GapiGOApplication.getInstance(context).getVersion()
                + "&lang="+ SoftwareUtils.getLanguage()
                + "&"+ Device.getDeviceInformations();

        // The signed text mirrors the post argument: the URL, then "&dateHour=" with the same
        // digits, then access_token; body and signature must be built from identical strings or
        // the signature no longer matches the body.
        url += "&signature=" + RestClient.md5(url + "&dateHour="+dateHour1+dateHour2 + access_token);

        // dateHour1 and dateHour2 are joined as decimal text with no separator, so 12 and 345 give
        // dateHour=12345, in both this argument and the signature.
        JSONObject json = RestClient.connectPost(url, "dateHour="+dateHour1+dateHour2);

        // Whichever branch runs, data is later set to true only when getError() is null, so a
        // successful reply needs no dedicated key of its own.
        if (json == null) {
            response.setCodeError(900);
            response.setMessageError("Bad response");
        } else {

            Log.d(TAG, "response delete_user_mood " + json.toString());
            JSONArray jsonNames = json.names();

            try {
                JSONArray jsonValues = json.toJSONArray(jsonNames);
                // Only the three status keys are read here; any other key in the delete reply is
                // ignored.
                for (int i = 0; i < jsonValues.length(); i++) {
                    String key = jsonNames.getString(i);
                    String value = jsonValues.getString(i);

                    if (key.equals("code")) {
                        response.setCodeError(Integer.valueOf(value));
                    } else if (key.equals("error")) {
                        response.setMessageError(value);
                    } else if (key.equals("message")) {
                        response.setMessage(value);
                    }

                }
            } catch (JSONException e) {
                Log.e(TAG, "JSONException", e);

                response.setCodeError(900);
                response.setMessageError("Bad response");
            }

        }

        // response
        response.setData((response.getError() == null));

        // log
        GapiGOApplication.getInstance(context).debug((response.getError() != null), "deleteUserMood",response.toString());
        return response;
    }

    /**
     * Set user mood
     * @return Mood id (response.getData())
     */
    public static LongResponse setUserMood(Context context, String user_id, String access_token, int gapiChoice, double longitude, double latitude,int joy, int contempt,int disgust, int sadness, int anger,int fright, int surprise, String comment, String dateHour) {

        Log.d(TAG, "Rest command : set_user_mood");
        LongResponse response = new LongResponse();

        // A coordinate outside -180..180, such as a longitude of 200, is sent as an empty value
        // rather than a number; NaN fails both comparisons and is sent empty too, and latitude
        // uses the same bounds.
        String longitudeStr = "";
        if (longitude >= -180 && longitude <= 180) {
            longitudeStr = String.valueOf(longitude);
        }

        String latitudeStr = "";
        if (latitude >= -180 && latitude <= 180) {
            latitudeStr = String.valueOf(latitude);
        }


        String url = GapiGOApplication.getInstance(context).getUrlAPI()+"set_user_mood?token="+user_id
                + "&source="+GapiGOApplication.getInstance(context).getName()
                + "&version="+GapiGOApplication.getInstance(context).getVersion()
                + "&lang="+ SoftwareUtils.getLanguage()
                + "&"+ Device.getDeviceInformations();

        // The parameters appear here in exactly the order and spelling of the connectPost
        // arguments below, joined with & and followed by access_token; changing either list
        // without the other changes the signed text.
        url += "&signature=" + RestClient.md5(url + "&gapi_choice=" +gapiChoice+ "&longitude=" +longitudeStr+ "&latitude="+latitudeStr+ "&joy="+joy+ "&contempt="+contempt+ "&disgust="+disgust
                + "&sadness="+sadness+ "&anger="+anger+ "&fright="+fright+ "&surprise="+surprise+ "&comment="+comment+ "&date_hour="+dateHour + access_token);

        // The signature is already in the URL, while each mood field is passed to connectPost as
        // its own name=value argument; a null comment becomes the text "null" in both places.
        JSONObject json = RestClient.connectPost(url,"gapi_choice=" +gapiChoice,"longitude=" +longitudeStr,"latitude="+latitudeStr,"joy="+joy,"contempt="+contempt,"disgust="+disgust,
                    "sadness="+sadness,"anger="+anger,"fright="+fright,"surprise="+surprise,"comment="+comment,"date_hour="+dateHour);

        // After parsing, data is replaced with -1 whenever getError() is non-null, so a null
        // reply, a JSONException or a server error all yield -1 even if a mood_id was read.
        if (json == null) {
            response.setCodeError(900);
            response.setMessageError("Bad response");
        } else {

            Log.d(TAG, "response set_user_mood " + json.toString());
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
                    } else if (key.equals("mood_id")) {
                        // mood_id is the only key that fills data, converted from its text form to
                        // a long.
                        response.setData(Long.valueOf(value));
                    }

                }
            } catch (JSONException e) {
                Log.e(TAG, "JSONException", e);

                response.setCodeError(900);
                response.setMessageError("Bad response");
            }

        }

        // response
        response.setData(response.getError() != null ? -1L : response.getData());

        // log
        GapiGOApplication.getInstance(context).debug((response.getError() != null), "setUserMood",response.toString());
        return response;
    }

    /**
     * Get user mood
     * @return Mood (response.getData())
     */
    public static KeysValuesResponse getUserMoodByDate(Context context, String user_id, String access_token, String dateHour) {

        Log.d(TAG, "Rest command : get_user_mood_by_date");
        KeysValuesResponse response = new KeysValuesResponse();

        // values is filled only from keys other than code, error and message, and is set as data
        // whatever the outcome, so a failed call returns an empty or partly filled map rather than
        // null.
        Map<String,String> values = new HashMap<>();

        String url = GapiGOApplication.getInstance(context).getUrlAPI()+"get_user_mood_by_date?token="+user_id
                + "&source="+GapiGOApplication.getInstance(context).getName()
                + "&version="+GapiGOApplication.getInstance(context).getVersion()
                + "&date="+dateHour
                + "&lang="+ SoftwareUtils.getLanguage()
                + "&"+ Device.getDeviceInformations();

        // Unlike the post calls, the signed text is just the full GET URL, date included, followed
        // by access_token.
        url = url + "&signature=" + RestClient.md5(url + access_token);

        JSONObject json = RestClient.connectGet(url);

        if (json == null) {
            response.setCodeError(900);
            response.setMessageError("Bad response");
        } else {

            Log.d(TAG, "response get_user_mood_by_date "+json.toString());
            JSONArray jsonNames = json.names();

            try {
                JSONArray jsonValues = json.toJSONArray(jsonNames);
                for (int i=0; i < jsonValues.length(); i++) {
                    String key = jsonNames.getString(i);
                    String value = jsonValues.getString(i);

                    // Every key other than the three status keys is treated as a mood field and
                    // stored under its own name with its value read as text.
                    if (key.equals("code")) {
                        response.setCodeError(Integer.valueOf(value));
                    } else if (key.equals("error")) {
                        response.setMessageError(value);
                    } else if (key.equals("message")) {
                        response.setMessage(value);
                    } else {

                        // response
                        values.put(key, value);
                    }

                }
            } catch (JSONException e) {
                Log.e(TAG, "JSONException", e);

                response.setCodeError(900);
                response.setMessageError("Bad response");
            }

        }

        // response
        response.setData(values);

        // log
        GapiGOApplication.getInstance(context).debug((response.getError() != null), "getUserMoodByDate",response.toString());
        return response;
    }

    /**
     * Get user mood list
     * @return Mood (response.getData())
     */
    public static CollectionKeysValuesResponse getUserMoodList(Context context, String user_id, String access_token, String period, String currentDate, String startDate, String endDate) {

        Log.d(TAG, "Rest command : get_user_mood_list");
        CollectionKeysValuesResponse response = new CollectionKeysValuesResponse();

        // moods collects one map per list entry and is set as data whatever the outcome; after a
        // JSONException it keeps the entries completed before the failure.
        List<Map<String,String>> moods= new ArrayList<>();

        // All four period values are sent as given and all are covered by the signature; a null
        // argument is sent as the text "null".
        String url = GapiGOApplication.getInstance(context).getUrlAPI()+"get_user_mood_list?token="+user_id
                + "&source="+GapiGOApplication.getInstance(context).getName()
                + "&version="+GapiGOApplication.getInstance(context).getVersion()
                + "&period="+period
                + "&current_date="+currentDate
                + "&start_date="+startDate
                + "&end_date="+endDate
                + "&lang="+ SoftwareUtils.getLanguage()
                + "&"+ Device.getDeviceInformations();

        url = url + "&signature=" + RestClient.md5(url + access_token);

        JSONObject json = RestClient.connectGet(url);

        if (json == null) {
            response.setCodeError(900);
            response.setMessageError("Bad response");
        } else {

            Log.d(TAG, "response get_user_mood_list "+json.toString());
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
                    } else if (key.equals("list")) {

                        // response
                        JSONArray array = json.getJSONArray(key);
                        // Entries come from getJSONArray on the key rather than from value, so if
                        // list is not an array it throws and the call ends with code 900.
                        for (int j = 0; j < array.length(); j++) {

                            Map<String, String> moodItem = new HashMap<>();
                            // getJSONObject throws if an entry is not an object, which also aborts
                            // the rest of the list.
                            JSONObject jsonObject = array.getJSONObject(j);

                            // All fifteen fields are required: get throws JSONException for a
                            // missing one, which ends the parse with code 900, while a JSON null
                            // is stored as the text "null" via toString.
                            moodItem.put(KEY_ANGER, jsonObject.get(KEY_ANGER).toString());
                            moodItem.put(KEY_COMMENT, jsonObject.get(KEY_COMMENT).toString());
                            moodItem.put(KEY_CONTEMPT, jsonObject.get(KEY_CONTEMPT).toString());
                            moodItem.put(KEY_DATE_HOUR, jsonObject.get(KEY_DATE_HOUR).toString());
                            moodItem.put(KEY_DISGUST, jsonObject.get(KEY_DISGUST).toString());
                            moodItem.put(KEY_FRIGHT, jsonObject.get(KEY_FRIGHT).toString());
                            moodItem.put(KEY_GAPI_CHOICE, jsonObject.get(KEY_GAPI_CHOICE).toString());
                            moodItem.put(KEY_JOY, jsonObject.get(KEY_JOY).toString());
                            moodItem.put(KEY_LATITUDE, jsonObject.get(KEY_LATITUDE).toString());
                            moodItem.put(KEY_LONGITUDE, jsonObject.get(KEY_LONGITUDE).toString());
                            moodItem.put(KEY_SADNESS, jsonObject.get(KEY_SADNESS).toString());
                            moodItem.put(KEY_SURPRISE, jsonObject.get(KEY_SURPRISE).toString());
                            moodItem.put(KEY_USER_ID, jsonObject.get(KEY_USER_ID).toString());
                            moodItem.put(KEY_MOOD_ID, jsonObject.get(KEY_MOOD_ID).toString());
                            moodItem.put(KEY_URL_PICTURE, jsonObject.get(KEY_URL_PICTURE).toString());

                            // An item is added only after all its fields are read, so a failing
                            // entry is never added half-filled.
                            moods.add(moodItem);
                        }
                    }

                }
            } catch (JSONException e) {
                Log.e(TAG, "JSONException", e);

                response.setCodeError(900);
                response.setMessageError("Bad response");
            }

        }

        // response
        response.setData(moods);

        // log
        GapiGOApplication.getInstance(context).debug((response.getError() != null), "getUserMoodList",response.toString());
        return response;
    }

    /**
     * Set user mood picture
     * @return True (response.getData())
     */
    public static BooleanResponse setUserMoodPicture(Context context, String user_id, String access_token, String base_64_picture, long mood_id) {

        Log.d(TAG, "Rest command : set_user_mood_picture");
        BooleanResponse response = new BooleanResponse();

        String url = GapiGOApplication.getInstance(context).getUrlAPI()+"set_user_mood_picture?token="+user_id
                + "&source="+GapiGOApplication.getInstance(context).getName()
                + "&version="+GapiGOApplication.getInstance(context).getVersion()
                + "&lang="+ SoftwareUtils.getLanguage()
                + "&"+ Device.getDeviceInformations();

        // The base64 picture text is part of the signed string as well as the post argument, so
        // the same unchanged text must reach both; mood_id goes in as its decimal text.
        url += "&signature=" + RestClient.md5(url + "&picture="+base_64_picture+ "&mood_id="+mood_id + access_token);

        JSONObject json = RestClient.connectPost(url, "picture="+base_64_picture,"mood_id="+mood_id);

        // As in deleteUserMood, data is later set to true only when getError() is null, whatever
        // this branch sets.
        if (json == null) {
            response.setCodeError(900);
            response.setMessageError("Bad response");
        } else {

            Log.d(TAG, "response set_user_mood_picture " + json.toString());
            JSONArray jsonNames = json.names();

            try {
                JSONArray jsonValues = json.toJSONArray(jsonNames);
                for (int i = 0; i < jsonValues.length(); i++) {
                    String key = jsonNames.getString(i);
                    String value = jsonValues.getString(i);

                    if (key.equals("code")) {
                        response.setCodeError(Integer.valueOf(value));
                    } else if (key.equals("error")) {
                        response.setMessageError(value);
                    } else if (key.equals("message")) {
                        response.setMessage(value);
                    }

                }
            } catch (JSONException e) {
                Log.e(TAG, "JSONException", e);

                response.setCodeError(900);
                response.setMessageError("Bad response");
            }

        }

        // response
        response.setData((response.getError() == null));

        // log
        GapiGOApplication.getInstance(context).debug((response.getError() != null), "setUserMoodPicture",response.toString());
        return response;
    }
}
