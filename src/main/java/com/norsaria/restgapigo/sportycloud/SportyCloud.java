package com.norsaria.restgapigo.sportycloud;

import android.content.Context;
import android.util.Log;

import com.norsaria.gapigoapplication.GapiGOApplication;
import com.norsaria.restgapigo.device.Device;
import com.norsaria.restgapigo.response.BooleanResponse;
import com.norsaria.restgapigo.response.CollectionKeysValuesResponse;
import com.norsaria.restgapigo.response.DoubleCollectionKeysValues;
import com.norsaria.restgapigo.response.KeysValuesResponse;
import com.norsaria.restgapigo.response.LongResponse;
import com.norsaria.restgapigo.response.StringResponse;
import com.norsaria.restgapigo.restclient.MultipartFile;
import com.norsaria.restgapigo.restclient.PostParam;
import com.norsaria.restgapigo.restclient.RestClient;
import com.norsaria.utils.DateUtils;
import com.norsaria.utils.JSONUtils;
import com.norsaria.utils.SoftwareUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * SportyCloud API methods
*/

public class SportyCloud {

    /**
     * Every method is static and builds a signed URL on each call. The class keeps no state other
     * than these constants.
     */
    static private final String TAG = "SportyCloud";

    //////////////////////////////////////////////
    private static final String REST_PATH_ADD_NEW_WORKOUT_PICTURE = "add_workout_picture";
    /**
     * Endpoint names are appended directly after getUrlAPI(), so they must not start with a slash.
     */
    private static final String REST_PATH_GET_WORKOUT_PICTURE = "get_workout_picture";
    private static final String REST_PATH_DELETE_WORKOUT_PICTURE = "delete_workout_pictures";
    private static final String REST_PATH_GET_SHARE_URL = "get_share_url";
    private static final String REST_PATH_CREATE_USER_LIVE_WORKOUT = "create_user_liveworkout";
    private static final String REST_PATH_UPDATE_USER_LIVE_WORKOUT = "update_user_liveworkout";
    private static final String REST_PATH_DELETE_USER_LIVE_WORKOUT = "delete_user_liveworkout";
    private static final String REST_PATH_GET_MESSAGES_HISTORY_USER_LIVE_WORKOUT = "get_msg_history_liveworkout";
    private static final String REST_PATH_GET_WORKOUT_THUMBNAILS = "get_workout_thumbnails";
    //////////////////////////////////////////////

    //////////////////////////////////////////////
    public static final String KEY_SUCCESS = "success";
    //////////////////////////////////////////////

    ///////////////////////////////////////
    // Key WORKOUT
    public static final String KEY_ALL = "all";
    /**
     * These keys double as the period flags ("&day=1" and so on) and as the period names read back
     * in getUserScMainStats.
     */
    public static final String KEY_YEAR = "year";
    public static final String KEY_MONTH = "month";
    public static final String KEY_WEEK = "week";
    public static final String KEY_DAY = "day";
    public static final String KEY_USER_ID = "user_id";

    /**
     * Read by getUserWorkoutList as a top-level key, and returned there as its own entry in the
     * data list.
     */
    public static final String KEY_LAST_DATA = "last_data";

    public static final String KEY_TOTAL_WORKOUTS = "total_workouts";
    public static final String KEY_TOTAL_DISTANCE = "total_distance";
    public static final String KEY_TOTAL_DURATION = "total_duration";
    public static final String KEY_TOTAL_ASCENT = "total_ascent";
    public static final String KEY_TOTAL_DESCENT = "total_descent";
    public static final String KEY_TOTAL_BURNED_CALORIES = "total_burned_calories";

    public static final String KEY_AVERAGE_DISTANCE = "average_distance";
    public static final String KEY_AVERAGE_DURATION = "average_duration";
    public static final String KEY_AVERAGE_ASCENT = "average_ascent";
    public static final String KEY_AVERAGE_DESCENT = "average_descent";
    public static final String KEY_AVERAGE_BURNED_CALORIES = "average_burned_calories";
    public static final String KEY_AVERAGE_SPEED = "average_speed";
    public static final String KEY_AVERAGE_PACE = "average_pace";
    public static final String KEY_AVERAGE_HR = "average_hr";

    public static final String KEY_MAX_DISTANCE = "max_distance";
    public static final String KEY_MAX_DURATION = "max_duration";
    public static final String KEY_MAX_SPEED = "max_speed";
    public static final String KEY_MAX_PACE = "max_pace";
    public static final String KEY_MAX_ASCENT = "max_ascent";
    public static final String KEY_MAX_DESCENT = "max_descent";
    public static final String KEY_MAX_BURNED_CALORIES = "max_burned_calories";

    public static final String KEY_MIN_DISTANCE = "min_distance";
    public static final String KEY_MIN_DURATION = "min_duration";
    public static final String KEY_MIN_SPEED = "min_speed";
    public static final String KEY_MIN_PACE = "min_pace";
    public static final String KEY_MIN_ASCENT = "min_ascent";
    public static final String KEY_MIN_DESCENT = "min_descent";
    public static final String KEY_MIN_BURNED_CALORIES = "min_burned_calories";

    public static final String KEY_MAXIMUM_ALTITUDE = "maximum_altitude";
    public static final String KEY_MINIMUM_ALTITUDE = "minimum_altitude";
    public static final String KEY_MAXIMUM_SPEED = "maximum_speed";
    public static final String KEY_FELT_DISTANCE = "distance_ressentie";
    public static final String KEY_NB_PICTURES = "nb_pictures";

    public static final String KEY_ENCOURAGEMENT_MESSAGE = "workout_encouragements";
    /**
     * This is the key read from each encouragement object. KEY_ENCOURAGEMENT_MESSAGE holds a
     * different value and is not used by the parsing here.
     */
    public static final String KEY_ENCOURAGMENT_MESSAGE = "message";
    public static final String KEY_ENCOURAGEMENT_FRIEND_PSEUDO = "friendPseudo";
    public static final String KEY_ENCOURAGEMENT_FRIEND_NAME = "friendName";
    public static final String KEY_ENCOURAGEMENT_DATE = "date";

    // Key Add New Pictures Workout
    public static final String KEY_ADD_NEW_PICTURE_WORKOUT_VALUE_IS_REGISTERED = "is_registered";
    public static final String KEY_ADD_NEW_PICTURE_WORKOUT_VALUE_IS_ALREADY_EXISTS = "already_exists";

    // Key Get Share URL
    public static final String KEY_GET_SHARE_URL_PICTURE_NUMBER = "number_picture";
    public static final String KEY_GET_SHARE_URL_WORKOUT_ID = "workout_id";
    public static final String KEY_GET_SHARE_URL_RESPONSE = "share_url";

    // Key Get Workout Picture
    public static final String KEY_GET_WORKOUT_PICTURE_WORKOUT_ID = "workout_id";
    public static final String KEY_GET_WORKOUT_PICTURE_NUMBER = "number";
    public static final String KEY_GET_WORKOUT_PICTURE_TYPE = "type";
    /**
     * Values accepted for the type argument of getWorkoutFullPicture.
     */
    public static final String KEY_GET_WORKOUT_PICTURE_TYPE_VALUE_ORIGINAL = "original";
    public static final String KEY_GET_WORKOUT_PICTURE_TYPE_VALUE_WATERMARK = "watermark";
    public static final String KEY_GET_WORKOUT_PICTURE_RESPONSE_PICTURE = "picture";

    public static final String KEY_GET_WORKOUT_PICTURE_PICTURES_NUMBERS = "number_pictures";
    /**
     * Read per entry in getUserFavoriteSportsList and getUserWorkoutTypeList. Both methods throw
     * if it is missing.
     */
    public static final String KEY_NB_WORKOUTS = "number_workout";
    /**
     * KEY_NUMBER_WORKOUT and KEY_WORKOUT_NUMBER hold the same text, so either one finds the same
     * map entry.
     */
    public static final String KEY_NUMBER_WORKOUT = "workout_number";
    public static final String KEY_WORKOUT_NUMBER = "workout_number";

    ///////////////////////////////////////
    // Key WORKOUT TYPE
    public static final String KEY_WORKOUT_TYPE_ID = "workout_type_id";

    ///////////////////////////////////////
    // Key ADD NEW PICTURE
    public static final String KEY_PATH_ADD_NEW_WORKOUT_PICTURE_NUMBER = "number";
    public static final String KEY_PATH_ADD_NEW_WORKOUT_PICTURE_PICTURE = "picture";
    public static final String KEY_PATH_ADD_NEW_WORKOUT_PICTURE_CAN_REMOVE = "can_remove";

    // Key Get User SC Main Stats
    public static final String KEY_SUMMARY = "summary";
    public static final String KEY_SUMMARY_TOTAL_DISTANCE_FELT = "total_distance_ressentie";
    /**
     * These totals are the keys getUserScMainStats copies out of the period object, with
     * KEY_TOTAL_DISTANCE.
     */
    public static final String KEY_TOTAL_CALORIES_DEPENSEES = "total_calories_depensees";
    public static final String KEY_TOTAL_DUREE = "total_duree";
    public static final String KEY_TOTAL_SEANCES = "total_seances";
    public static final String KEY_SUMMARY_TOTAL_ASCENT = "total_ascent";

    public static final String KEY_WORKOUT_TYPES = "workout_types";

    /**
     * KEY_WORKOUT_TYPE_NAME, KEY_WORKOUT_NAME, KEY_NAME and KEY_SUMMARY_EVENT_NAME all hold
     * "name", so they are interchangeable as map keys.
     */
    public static final String KEY_WORKOUT_TYPE_NAME = "name";
    public static final String KEY_WORKOUT_NAME = "name";

    // Basic key
    public static final String KEY_ID = "id";
    public static final String KEY_NAME = "name";

    // Set User Workout
    public static final String KEY_SET_USER_WORKOUT_FUNCTION = "set_user_workout";
    public static final String KEY_SET_USER_WORKOUT_MODE_DEBUG = "debug";
    /**
     * Mode sent by setUserFakeWorkoutMultipart. Its reply carries "ping", not a workout.
     */
    public static final String KEY_SET_USER_WORKOUT_MODE_QUALITY_TEST = "test-connection";

    public static final String KEY_EVENT = "event";

    public static final String KEY_EVENT_ID = "event_id";

    // Get Place Sporting Events
    public static final String KEY_SUMMARY_EVENT_COUNTRY_CODE = "country_code";
    public static final String KEY_SUMMARY_EVENT_COUNTRY_NAME = "country_name";
    public static final String KEY_SUMMARY_EVENT_PLACE_NAME = "place_name";
    public static final String KEY_SUMMARY_EVENT_PLACE_ID = "place_id";
    public static final String KEY_SUMMARY_EVENT_ID = "id";
    public static final String KEY_SUMMARY_EVENT_NAME = "name";
    public static final String KEY_SUMMARY_EVENT_VALIDATION = "validation";
    public static final String KEY_SUMMARY_EVENT_USER_ID = "user_id";

    public static final String KEY_FORM_STATE = "form_state";
    public static final String KEY_WEATHER = "weather";
    public static final String KEY_SURFACE = "surface";
    public static final String KEY_WIND = "wind";
    public static final String KEY_HUMIDITY = "humidity";
    public static final String KEY_NOTES = "notes";

    public static final String KEY_WORKOUTS = "workouts";
    /**
     * Same text as KEY_GET_SHARE_URL_WORKOUT_ID and KEY_GET_WORKOUT_PICTURE_WORKOUT_ID.
     */
    public static final String KEY_WORKOUT_ID = "workout_id";
    public static final String KEY_PLACE_ID = "place_id";

    public static final String KEY_URL_ROUTE = "url_route";

    public static final String KEY_FUN_STATISTIC = "fun_statistic";
    public static final String KEY_SENTENCE = "sentence";

    public static final String KEY_GPS_LOST = "gps_lost";
    public static final String KEY_RELIABLE_INDICATOR = "reliable_indicator";

    /**
     * Every web view call reads its HTML from this key.
     */
    public static final String KEY_CONTENT_HTML = "content_html";

    public static final String KEY_OBJECT_WORKOUT_ID = "object_workout_id";
    public static final String KEY_SPORT_ID = "sport_id";
    public static final String KEY_DATE_HOUR = "date_hour";

    // Workout Kind
    public static final String KIND_WORKOUT_GPS = "gps";
    /**
     * Only gps and manual change what setUserWorkoutMultiPart sends. indoor takes the non-GPS
     * defaults: reliable=1, gps_lost=0, and no ascent or descent.
     */
    public static final String KIND_WORKOUT_INDOOR = "indoor";
    public static final String KIND_WORKOUT_MANUAL = "manual";
    public static final String KEY_WORKOUT_KIND = "workout_kind";

    // Objective
    public static final String KEY_OBJECTIVE_TYPE = "objective_type";
    public static final String KEY_OBJECTIVE_SUCCESS = "objective_success";
    public static final String KEY_OBJECTIVE = "objective";

    public static final String KEY_MANUAL_ENTRY = "manual_entry";
    public static final String KEY_DISTANCE = "distance";
    public static final String KEY_BURNED_CALORIES = "burned_calories";
    public static final String KEY_DURATION = "duration";
    public static final String KEY_OBJECT = "object";
    public static final String KEY_PUBLIC_WORKOUT = "public_workout";

    public static final String KEY_BEST_TIME = "best_time";

    public static final String KEY_COUNTRY_CODE = "country_code";
    public static final String KEY_HAS_PICTOGRAM = "has_pictogram";
    public static final String KEY_REFERENCE_WORKOUT_ID = "reference_workout_id";
    public static final String KEY_NAME_PICTO = "name_picto";

    // Get User HR
    public static final String KEY_ID_MEASURE = "measure_id";

    public static final String KEY_SPORT = "sport";
    public static final String KEY_HEART_RATE = "heart_rate";

    public static final String KEY_START_DATE = "start_date";
    public static final String KEY_END_DATE = "end_date";

    public static final String KEY_TYPE = "type";
    public static final String KEY_TITLE = "title";

    /**
     * Copies the list into an array in the same order so the pairs can be passed as varargs. An
     * empty list gives an empty array, and a null list throws NullPointerException.
     */
    public static String[] arrayToStringTab(List<String> array) {

        String tab[] = new String[array.size()];
        for(int i=0;i<array.size();i++){
            tab[i]=array.get(i);
        }

        return tab;
    }

    /**
     * Get the share URL of a workout picture
     * @param context The current context
     * @param token The session token
     * @param signatureKey The signature key
     * @param id The picture number
     * @param workoutId The workout id
     * @return a StringResponse with the share URL
    */
    public static StringResponse getShareUrl(Context context, String token, String signatureKey, long id, long workoutId) {
        // This is a GET: workout_id and number_picture sit in the URI, so signing the URI covers
        // them. Only "share_url" is kept as data.
        Log.d(TAG, "Rest command : get_share_url");
        StringResponse response = new StringResponse();

        // Calcul de la signature des parametres
        String uri = GapiGOApplication.getInstance(context).getUrlAPI()+REST_PATH_GET_SHARE_URL+"?token="+token+"&source="+GapiGOApplication.getInstance(context).getName()
                +"&version="+GapiGOApplication.getInstance(context).getVersion()+"&lang="+ SoftwareUtils.getLanguage()
                +"&workout_id="+String.valueOf(workoutId)+
                "&number_picture="+String.valueOf(id)
                +"&"+Device.getDeviceInformations();

        // The whole query string, with signatureKey appended, is hashed. The signature parameter
        // is added only after hashing, and the key itself is never sent.
        JSONObject returnCommande = RestClient.connectGet(uri + "&signature=" + RestClient.md5(uri + signatureKey));
        // A null reply and a body that cannot be parsed both give code 900 with "Bad response".
        // Callers cannot tell the two apart from the code.
        if (returnCommande == null) {
            // Bad response
            response.setCodeError(900);
            response.setMessageError("Bad response");
        } else {
            Log.d(TAG, "response get_share_url " + returnCommande.toString());
            // Read response parameters
            JSONArray nameArray = returnCommande.names();
            JSONArray valArray;
            try {
                // toJSONArray(names) returns values in the same order as names, so index i pairs
                // each key with its value. Every value is read as a string, so "code" is parsed as
                // an int.
                valArray = returnCommande.toJSONArray(nameArray);
                for ( int i = 0; i < valArray.length(); i++ ) {
                    String name = nameArray.getString(i);
                    String value = valArray.getString(i);
                    if(name.equals("code")){
                        // Error code
                        response.setCodeError(Integer.valueOf(value));
                    }else if(name.equals("error")){
                        // Error message
                        response.setMessageError(value);
                    } else if(name.equals("message")){
                        // Message
                        response.setMessage(value);
                    }else if(name.equals(KEY_GET_SHARE_URL_RESPONSE)){
                        // Share URL
                        response.setData(value.replaceAll("\\/", "/"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Bad response
                response.setCodeError(900);
                response.setMessageError("Bad response");
            }
        }

        // Debug HTML
        GapiGOApplication.getInstance(context).debug((response.getError() != null), "getShareUrl", response.toString());

        return response;
    }

    /**
     * Add a new picture to a workout
     * @param context The current context
     * @param token The session token
     * @param signatureKey The signature key
     * @param workoutId The workout id
     * @param zipFilePath The path of the JPEG picture file
     * @param timeout Customize timeout
     * @return a KeysValuesResponse with the data
     * Data is a Map<String, String> with the response values
     */
    public static KeysValuesResponse addNewPictureWorkout(Context context, String token, String signatureKey, long workoutId, String zipFilePath, int timeout) {
        // The file at zipFilePath is attached as image/jpeg under the part name "picture".
        // postParams stays empty, so only the URI fields are signed.
        Log.d(TAG, "Rest command : add_workout_picture");
        KeysValuesResponse response = new KeysValuesResponse();

        // Calcule de la signature des parametres
        String uri = GapiGOApplication.getInstance(context).getUrlAPI()+REST_PATH_ADD_NEW_WORKOUT_PICTURE+"?token="+token+"&source="+GapiGOApplication.getInstance(context).getName()
                +"&version="+GapiGOApplication.getInstance(context).getVersion()+"&lang="+ SoftwareUtils.getLanguage()
                +"&workout_id="+workoutId
                +"&"+Device.getDeviceInformations();

        String signature = RestClient.md5(uri+signatureKey);

        List<PostParam> postParams = new ArrayList<PostParam>();
        List<MultipartFile> multipartFiles = new ArrayList<MultipartFile>();

        // Ajout du fichier au multipart
        MultipartFile mpFile = new MultipartFile(zipFilePath,"image/jpeg","picture");
        multipartFiles.add(mpFile);

        JSONObject jsonObject = RestClient.multipartRequest(uri+"&signature="+signature,timeout,multipartFiles,postParams);

        if(jsonObject==null){
            // Bad response
            response.setCodeError(900);
            response.setMessageError("Bad response");
            Log.d(TAG, "response add_workout_picture is null");
        }else{
            Log.d(TAG, "response add_workout_picture " + jsonObject.toString());

            // Read response parameters
            JSONArray nameArray = jsonObject.names();
            JSONArray valArray;
            try {
                // Every key other than code, error and message goes into the map as text.
                valArray = jsonObject.toJSONArray(nameArray);

                // Map de retour
                Map<String, String> map = new HashMap<String, String>();

                for ( int i = 0; i < valArray.length(); i++ ) {
                    String name = nameArray.getString(i);
                    String value = valArray.getString(i);
                    if(name.equals("code")){
                        // Error code
                        response.setCodeError(Integer.valueOf(value));
                    }else if(name.equals("error")){
                        // Error message
                        response.setMessageError(value);
                    } else if(name.equals("message")){
                        // Message
                        response.setMessage(value);
                    } else {
                        // Data
                        map.put(name, value);
                    }
                }

                // Set the Map data
                response.setData(map);

            } catch (JSONException e) {
                // On a JSONException no map is set on the response.
                Log.e(TAG, "JSONException", e);
                // Bad response
                response.setCodeError(900);
                response.setMessageError("Bad response");
            }
        }

        // Debug HTML
        GapiGOApplication.getInstance(context).debug((response.getError() != null), "addNewPictureWorkout", response.toString());

        return response;
    }

    /**
     * Get the picture thumbnails of a workout
     * @param context The current context
     * @param token The session token
     * @param signatureKey The signature key
     * @param idWorkout The workout id
     * @return a CollectionKeysValuesResponse with the data
     * Data is a collection with a Map<String, String> for each thumbnail
     */
    public static CollectionKeysValuesResponse getWorkoutThumbnails(Context context, String token, String signatureKey, long idWorkout) {
        // Each thumbnail entry in "list" becomes its own map holding all of its fields as text.
        Log.d(TAG, "Rest command : get_workout_thumbnails");
        CollectionKeysValuesResponse response = new CollectionKeysValuesResponse();

        List<Map<String, String>> data = new ArrayList<Map<String, String>>();

        // Calcul de la signature des parametres
        String uri = GapiGOApplication.getInstance(context).getUrlAPI()+REST_PATH_GET_WORKOUT_THUMBNAILS+"?token="+token+"&source="+GapiGOApplication.getInstance(context).getName()
                +"&version="+GapiGOApplication.getInstance(context).getVersion()+"&lang="+ SoftwareUtils.getLanguage()
                +"&workout_id="+idWorkout
                +"&"+Device.getDeviceInformations();

        JSONObject returnCommande = RestClient.connectGet(uri + "&signature=" + RestClient.md5(uri + signatureKey));
        if (returnCommande == null) {
            // Bad response
            response.setCodeError(900);
            response.setMessageError("Bad response");
            Log.d(TAG, "response get_workout_thumbnails is null");
        } else {
            Log.d(TAG, "response get_workout_thumbnails " + returnCommande.toString());
            // Read response parameters

            JSONArray nameArray = returnCommande.names();
            JSONArray valArray;
            try {
                valArray = returnCommande.toJSONArray(nameArray);
                for ( int i = 0; i < valArray.length(); i++ ) {
                    String name = nameArray.getString(i);
                    String value = valArray.getString(i);
                    if(name.equals("code")){
                        // Error code
                        response.setCodeError(Integer.valueOf(value));
                    }else if(name.equals("error")){
                        // Error message
                        response.setMessageError(value);
                    } else if(name.equals("message")){
                        // Message
                        response.setMessage(value);
                    } else if(name.equals("list")) {
                        // A list element that is not an object throws JSONException. The
                        // thumbnails already read stay in data, because setData runs after the
                        // catch.
                        JSONArray jArray = returnCommande.getJSONArray(name);
                        for ( int a = 0; a < jArray.length(); a++ ) {
                            // Array
                            JSONObject jObject = jArray.getJSONObject(a);
                            Map<String, String> map = new HashMap<String, String>();
                            Iterator<String> iter = jObject.keys();
                            while(iter.hasNext()){
                                String key = iter.next();
                                String value2 = jObject.getString(key);
                                map.put(key, value2);
                            }
                            data.add(map);
                        }
                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, "JSONException", e);
                // Bad response
                response.setCodeError(900);
                response.setMessageError("Bad response");
            }
        }

        // Set the array data
        response.setData(data);

        // Debug HTML
        GapiGOApplication.getInstance(context).debug((response.getError() != null), "getWorkoutThumbnails", response.toString());

        return response;
    }

    /**
     * Retrieve a workout picture
     * @param context The current context
     * @param token The session token
     * @param signatureKey The signature key
     * @param workoutId The workout id
     * @param pictureNumber The picture number
     * @param type The picture type, possible values : KEY_GET_WORKOUT_PICTURE_TYPE_VALUE_ORIGINAL or KEY_GET_WORKOUT_PICTURE_TYPE_VALUE_WATERMARK
     * @return a StringResponse with the picture
     */
    public static StringResponse getWorkoutFullPicture(Context context, String token, String signatureKey, long workoutId, long pictureNumber, String type) {
        // type is appended without a check. The constants
        // KEY_GET_WORKOUT_PICTURE_TYPE_VALUE_ORIGINAL and
        // KEY_GET_WORKOUT_PICTURE_TYPE_VALUE_WATERMARK hold the two values named in the doc.
        Log.d(TAG, "Rest command : get_workout_picture");
        StringResponse response = new StringResponse();

        // Calcul de la signature des parametres
        String uri = GapiGOApplication.getInstance(context).getUrlAPI()+REST_PATH_GET_WORKOUT_PICTURE+"?token="+token+"&source="+GapiGOApplication.getInstance(context).getName()
                +"&version="+GapiGOApplication.getInstance(context).getVersion()+"&lang="+ SoftwareUtils.getLanguage()
                +"&workout_id="+workoutId
                +"&number="+pictureNumber
                +"&type="+type
                +"&"+Device.getDeviceInformations();

        JSONObject returnCommande = RestClient.connectGet(uri + "&signature=" + RestClient.md5(uri + signatureKey));
        if (returnCommande == null) {
            // Bad response
            response.setCodeError(900);
            response.setMessageError("Bad response");
            Log.d(TAG, "response get_workout_picture is null");
        } else {
            Log.d(TAG, "response get_workout_picture " + returnCommande.toString());
            // Read response parameters

            JSONArray nameArray = returnCommande.names();
            JSONArray valArray;
            try {
                valArray = returnCommande.toJSONArray(nameArray);
                for ( int i = 0; i < valArray.length(); i++ ) {
                    String name = nameArray.getString(i);
                    String value = valArray.getString(i);
                    if(name.equals("code")){
                        // Error code
                        response.setCodeError(Integer.valueOf(value));
                    }else if(name.equals("error")){
                        // Error message
                        response.setMessageError(value);
                    } else if(name.equals("message")){
                        // Message
                        response.setMessage(value);
                    } else if(name.equals("picture")) {
                        // The "picture" value is stored exactly as received, with no decoding.
                        response.setData(value);
                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, "JSONException", e);
                // Bad response
                response.setCodeError(900);
                response.setMessageError("Bad response");
            }
        }

        // Debug HTML
        GapiGOApplication.getInstance(context).debug((response.getError() != null), "getWorkoutFullPicture", response.toString());

        return response;
    }

    /**
     * Remove workout pictures
     * @param context The current context
     * @param token The session token
     * @param signatureKey The signature key
     * @param workoutId The workout id
     * @param pictureNumbers The picture numbers to remove
     * @return a BooleanResponse with a boolean (true if pictures were removed)
    */
    public static BooleanResponse deleteWorkoutPicture(Context context, String token, String signatureKey, long workoutId, Long[] pictureNumbers) {
        // The response is true only when "is_removed" equals "1". With no such key the boolean
        // data is never set.
        Log.d(TAG, "Rest command : delete_workout_pictures");
        BooleanResponse response = new BooleanResponse();

        String pictureNumbersString = "";

        // Transform array to string list
        if (pictureNumbers != null && pictureNumbers.length > 0) {
            try {

                // The numbers go through the same wrapping as the workout type ids: {2, 5} ends up
                // as {"ids":[2,5]}. If this throws, number_pictures is sent empty, and it is
                // signed empty as well.
                JSONObject idsJson = JSONUtils.convertObjectToJSONObject(new String[]{"ids"}, new Object[]{JSONUtils.convertObjectToJSONArray(pictureNumbers).toString()});

                pictureNumbersString = idsJson.toString();
                pictureNumbersString = pictureNumbersString.replaceAll("\"\\[", "\\[");
                pictureNumbersString = pictureNumbersString.replaceAll("\\]\"", "\\]");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Calcul de la signature des parametres
        String uri = GapiGOApplication.getInstance(context).getUrlAPI()+REST_PATH_DELETE_WORKOUT_PICTURE+"?token="+token+"&source="+GapiGOApplication.getInstance(context).getName()
                +"&version="+GapiGOApplication.getInstance(context).getVersion()+"&lang="+ SoftwareUtils.getLanguage()
                +"&"+Device.getDeviceInformations();

        // For this POST the URI alone does not hold the request fields. workout_id and
        // number_pictures are appended to the signed string in the same order they are posted.
        String signature = RestClient.md5(uri+"&workout_id="+workoutId+"&number_pictures="+pictureNumbersString+signatureKey);
        JSONObject returnCommande = RestClient.connectPost(uri + "&signature=" + signature, "workout_id=" + workoutId, "number_pictures="+pictureNumbersString);
        if (returnCommande == null) {
            // Bad response
            response.setCodeError(900);
            response.setMessageError("Bad response");
            Log.d(TAG, "response delete_workout_pictures is null");
        } else {
            Log.d(TAG, "response delete_workout_pictures " + returnCommande.toString());
            // Read response parameters

            JSONArray nameArray = returnCommande.names();
            JSONArray valArray;
            try {
                valArray = returnCommande.toJSONArray(nameArray);
                for ( int i = 0; i < valArray.length(); i++ ) {
                    String name = nameArray.getString(i);
                    String value = valArray.getString(i);
                    if(name.equals("code")){
                        // Error code
                        response.setCodeError(Integer.valueOf(value));
                    }else if(name.equals("error")){
                        // Error message
                        response.setMessageError(value);
                    } else if(name.equals("message")){
                        // Message
                        response.setMessage(value);
                    } else if(name.equals("is_removed")) {
                        // Is removed
                        response.setData(value.equals("1"));
                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, "JSONException", e);
                // Bad response
                response.setCodeError(900);
                response.setMessageError("Bad response");
            }
        }

        // Debug HTML
        GapiGOApplication.getInstance(context).debug((response.getError() != null), "deleteWorkoutPicture", response.toString());

        return response;
    }

    /**
     * Get the stats statistics
     * @param context The current context
     * @param token The session token
     * @param signatureKey The signature key
     * @param getDayStats Add this flag if you want to get the day stats
     * @param getWeekStats Add this flag if you want to get the week stats
     * @param getMonthStats Add this flag if you want to get the month stats
     * @param getYearStats Add this flag if you want to get the year stats
     * @param getAllStats Add this flag if you want to get the all period stats
     * @return a KeysValuesResponse with the response
     * KeysValuesResponse contain a Map<String, String> with data as key value with each period hidding :
     *  - TOTAL_DISTANCE
     *  - TOTAL_CALORIES_DEPENSEES
     *  - TOTAL_DUREE
     *  - TOTAL_SEANCES
     */
    public static KeysValuesResponse getUserScMainStats(Context context, String token, String signatureKey, boolean getDayStats, boolean getWeekStats, boolean getMonthStats, boolean getYearStats, boolean getAllStats) {
        Log.d(TAG, "Rest command : get_user_sc_main_stats");
        KeysValuesResponse response = new KeysValuesResponse();

        // Only the first true flag counts: day, then week, month, year. With all flags false it
        // sends all=1. For example week and month both true gives "&week=1".
        String dayFlag = (getDayStats ? "&day=1" : (getWeekStats ? "&week=1" : (getMonthStats ? "&month=1" : (getYearStats ?  "&year=1" : "&all=1"))));

        // Map de retour
        Map<String, String> data = new HashMap<String, String>();

        // Calcul de la signature des parametres
        String uri = GapiGOApplication.getInstance(context).getUrlAPI()+"get_user_sc_main_stats"+"?token="+token
                +"&source="+GapiGOApplication.getInstance(context).getName()
                +"&version="+GapiGOApplication.getInstance(context).getVersion()
                +"&"+dayFlag
                +"&lang="+ SoftwareUtils.getLanguage()
                +"&"+Device.getDeviceInformations();

        // dayFlag already begins with "&" and the URI adds another, so the query holds "&&week=1".
        // The same string is hashed and sent, so the two stay consistent.
        JSONObject returnCommande = RestClient.connectGet(uri + "&signature=" + RestClient.md5(uri + signatureKey));
        if (returnCommande == null) {
            // Bad response
            response.setCodeError(900);
            response.setMessageError("Bad response");
        } else {
            Log.d(TAG, "response get_user_sc_main_stats " + returnCommande.toString());
            // Read response parameters
            JSONArray nameArray = returnCommande.names();
            JSONArray valArray;
            try {
                valArray = returnCommande.toJSONArray(nameArray);
                for ( int i = 0; i < valArray.length(); i++ ) {
                    String name = nameArray.getString(i);
                    String value = valArray.getString(i);
                    if(name.equals("code")){
                        // Error code
                        response.setCodeError(Integer.valueOf(value));
                    }else if(name.equals("error")){
                        // Error message
                        response.setMessageError(value);
                    } else if(name.equals("message")){
                        // Message
                        response.setMessage(value);
                    } else if(name.equals("day")
                            || name.equals("week")
                            || name.equals("month")
                            || name.equals("year")
                            || name.equals("all")) {

                        // The four totals are read from whichever period object arrives. If
                        // several arrived, the last one read would overwrite the others. A missing
                        // total throws JSONException and leaves earlier values in data.
                        JSONObject jObject = valArray.getJSONObject(i);
                        data.put(KEY_TOTAL_DISTANCE, jObject.get(KEY_TOTAL_DISTANCE).toString());
                        data.put(KEY_TOTAL_CALORIES_DEPENSEES, jObject.get(KEY_TOTAL_CALORIES_DEPENSEES).toString());
                        data.put(KEY_TOTAL_DUREE, jObject.get(KEY_TOTAL_DUREE).toString());
                        data.put(KEY_TOTAL_SEANCES, jObject.get(KEY_TOTAL_SEANCES).toString());
                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, "JSONException", e);
                // Bad response
                response.setCodeError(900);
                response.setMessageError("Bad response");
            }
        }

        // Set the Map data
        response.setData(data);

        // Debug HTML
        GapiGOApplication.getInstance(context).debug((response.getError() != null), "getUserScMainStats", response.toString());

        return response;
    }

    /**
     * Get the user favorite sports list
     * @param context The current context
     * @param token The session token
     * @param signatureKey The signature key
     * @return a CollectionKeysValuesResponse with the response
     * CollectionKeysValuesResponse contain a array collection with a Map<String, String> for each sport as key value :
     *  - KEY_NB_WORKOUTS -> number of workouts
     *  - KEY_ID -> sport id
     */
    public static CollectionKeysValuesResponse getUserFavoriteSportsList(Context context, String token, String signatureKey) {
        // A GET with no parameters beyond the common ones, so only the URI is signed.
        Log.d(TAG, "Rest command : get_user_favorite_sports_list");
        CollectionKeysValuesResponse response = new CollectionKeysValuesResponse();

        // Map de retour
        List<Map<String, String>> data = new ArrayList<Map<String, String>>();

        // Calcul de la signature des parametres
        String uri = GapiGOApplication.getInstance(context).getUrlAPI()+"get_user_favorite_sports_list"+"?token="+token
                +"&source="+GapiGOApplication.getInstance(context).getName()
                +"&version="+GapiGOApplication.getInstance(context).getVersion()
                +"&lang="+ SoftwareUtils.getLanguage()
                +"&"+Device.getDeviceInformations();

        JSONObject returnCommande = RestClient.connectGet(uri + "&signature=" + RestClient.md5(uri + signatureKey));
        if (returnCommande == null) {
            // Bad response
            response.setCodeError(900);
            response.setMessageError("Bad response");
        } else {
            Log.d(TAG, "response get_user_favorite_sports_list " + returnCommande.toString());
            // Read response parameters
            JSONArray nameArray = returnCommande.names();
            JSONArray valArray;
            try {
                valArray = returnCommande.toJSONArray(nameArray);
                for ( int i = 0; i < valArray.length(); i++ ) {
                    String name = nameArray.getString(i);
                    String value = valArray.getString(i);
                    if(name.equals("code")){
                        // Error code
                        response.setCodeError(Integer.valueOf(value));
                    }else if(name.equals("error")){
                        // Error message
                        response.setMessageError(value);
                    } else if(name.equals("message")){
                        // Message
                        response.setMessage(value);
                    } else if(name.equals("list")){
                        // Get the stats array
                        JSONArray jArray = returnCommande.getJSONArray(name);

                        // Browse each object
                        for ( int a = 0; a < jArray.length(); a++ ) {
                            Map<String, String> map = new HashMap<String, String>();

                            JSONObject jObject = jArray.getJSONObject(a);

                            // Get the values for each sport with one object
                            String nbWorkout = jObject.get(KEY_NB_WORKOUTS).toString();
                            String sportId = jObject.get(KEY_ID).toString();

                            map.put(KEY_NB_WORKOUTS, nbWorkout);
                            map.put(KEY_ID, sportId);

                            // Add the object
                            data.add(map);
                        }
                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, "JSONException", e);
                // Bad response
                response.setCodeError(900);
                response.setMessageError("Bad response");
            }
        }

        // Set the data Map
        response.setData(data);

        // Debug HTML
        GapiGOApplication.getInstance(context).debug((response.getError() != null), "getUserFavoriteSportsList", response.toString());

        return response;
    }

    /**
     * Set a workout
     * @param context The current context
     * @param token The session token
     * @param signatureKey The signature key
     * @param userId The user id
     * @param dataRouteFile The route data file path
     * @param heartRate The heart rate data
     * @param sportId The sport id
     * @param title The workout title
     * @param date The workout date
     * @param workoutTypeIds The workout type ids
     * @param workoutKind The workout kind
     * @param duration The workout duration
     * @param distance The workout distance
     * @param ascent The workout ascent
     * @param descent The workout descent
     * @param burnedCalories The burned calories
     * @param formState The workout form state
     * @param weather The workout weather
     * @param surface The workout surface
     * @param wind The workout wind
     * @param humidity The workout humidity
     * @param notes The workout notes
     * @param objectiveType The objective type
     * @param objectiveBurnedCalories The objective burned calories
     * @param objectiveMinimumSpeed The objective minimum speed
     * @param objectiveMaximumSpeed The objective maximum speed
     * @param objectiveMinimumPace The objective minimum pace
     * @param objectiveMaximumPace The objective maximum pace
     * @param objectiveDistance The objective distance
     * @param objectiveDuration The objective duration
     * @param objectiveReferenceWorkoutId The objective reference workout id
     * @param objectiveFlagSuccess The objective flag success
     * @param eventId The workout event id
     * @param reliableIndicator The flag reliable indicator
     * @param isGSPLost The flag indicating if GPS is lost
     * @param mode The mode
     * @param timeout Customize timeout
     * @param picturesZipFilePath The zip file path of the pictures, may be null or empty
     * @return a KeysValuesResponse with the response
     * KeysValuesResponse contain a Map<String, String> hidding :
     *  - workout_id
     *  - ping
     */
    public static KeysValuesResponse setUserWorkoutMultiPart(Context context, String token, String signatureKey, long userId, String dataRouteFile, String heartRate, int sportId, String title, String date, Long[] workoutTypeIds, String workoutKind, long duration, float distance, int ascent, int descent, int burnedCalories, int formState, int weather, int surface, int wind, int humidity, String notes, String objectiveType, int objectiveBurnedCalories, float objectiveMinimumSpeed, float objectiveMaximumSpeed, float objectiveMinimumPace, float objectiveMaximumPace, float objectiveDistance, long objectiveDuration, long objectiveReferenceWorkoutId, boolean objectiveFlagSuccess, long eventId, boolean reliableIndicator, boolean isGSPLost, String mode, int timeout, String picturesZipFilePath) {
        Log.d(TAG, "Rest command : set_user_workout");
        KeysValuesResponse response = new KeysValuesResponse();

        // Every objective field becomes an empty string when objectiveType is empty. Each numeric
        // objective is also empty when it is zero or negative, so 0 means "not set". objectiveType
        // must be non-null, since length() is called on it. The success flag is "1" or "0" only
        // when a type is given.
        String objectiveFlagSuccessString = (objectiveType.length() > 0 ? (objectiveFlagSuccess ? "1" : "0" ) : "");
        String objectiveBurnedCaloriesString = (objectiveType.length() > 0 && objectiveBurnedCalories > 0 ? String.valueOf(objectiveBurnedCalories) : "");
        String objectiveMinimumSpeedString = (objectiveType.length() > 0 && objectiveMinimumSpeed > 0.0 ? String.valueOf(objectiveMinimumSpeed) : "");
        String objectiveMaximumSpeedString = (objectiveType.length() > 0 && objectiveMaximumSpeed > 0.0 ? String.valueOf(objectiveMaximumSpeed) : "");
        String objectiveMinimumPaceString = (objectiveType.length() > 0 && objectiveMinimumPace > 0.0 ? String.valueOf(objectiveMinimumPace) : "");
        String objectiveMaximumPaceString = (objectiveType.length() > 0 && objectiveMaximumPace > 0.0 ? String.valueOf(objectiveMaximumPace) : "");
        String objectiveDistanceString = (objectiveType.length() > 0 && objectiveDistance > 0.0 ? String.valueOf(objectiveDistance) : "");
        String objectiveDurationString = (objectiveType.length() > 0 && objectiveDuration > 0 ? String.valueOf(objectiveDuration) : "");

        // ascent and descent are sent only for manual workouts. gps and indoor leave them out of
        // both the signature and the body.
        String ascentPart = (workoutKind.equals(KIND_WORKOUT_MANUAL) ? "&ascent="+String.valueOf(ascent) : "");
        String descentPart = (workoutKind.equals(KIND_WORKOUT_MANUAL) ? "&descent="+String.valueOf(descent) : "");

        // For any kind other than gps, reliable is forced to 1 and gps_lost to 0, whatever flags
        // the caller passed. postParams below uses the same fixed values, so the signed and the
        // posted fields stay equal.
        String reliableIndicatorPart = (workoutKind.equals(KIND_WORKOUT_GPS) ? "&reliable="+(reliableIndicator ? "1" : "0") : "&reliable=1");
        String isGSPLostPart = (workoutKind.equals(KIND_WORKOUT_GPS) ? "&gps_lost="+(isGSPLost ? "1" : "0") : "&gps_lost=0");

        // A negative reference id is sent as an empty value. Zero is sent as "0".
        String objectiveReferenceWorkoutIdString = (objectiveReferenceWorkoutId >= 0 ? String.valueOf(objectiveReferenceWorkoutId) : "");

        String userIdPart = "&user_id="+String.valueOf(userId);

        String workoutTypeIdsJson = "";

        String heartRatePart = "";
        // Heart rate data is sent only when the trimmed text is longer than 2 characters, so blank
        // input or a two-character value such as "[]" is dropped. The untrimmed string is what
        // gets sent. heartRate must be non-null.
        if (heartRate.trim().length() > 2) {
            heartRatePart = "&data_heart_rate="+heartRate;
        }

        String burnedCaloriesPart = "";
        // Zero calories is still sent. Only negative values leave the field out.
        if (burnedCalories >= 0) {
            burnedCaloriesPart = "&burned_calories="+burnedCalories;
        }

        // Transform array to string list
        if (workoutTypeIds != null && workoutTypeIds.length > 0) {
            try {

                // The id array is passed in as its JSON text, so the serialized object holds it as
                // a quoted string. The two replaceAll calls then drop the quote before "[" and
                // after "]". For ids {3, 7}, {"ids":"[3,7]"} becomes {"ids":[3,7]}.
                JSONObject idsJson = JSONUtils.convertObjectToJSONObject(new String[]{"ids"}, new Object[]{JSONUtils.convertObjectToJSONArray(workoutTypeIds).toString()});

                // If building the JSON throws, workoutTypeIdsJson stays empty. The signature and
                // the body then both carry an empty workout_type_ids and still agree. A null or
                // empty array gives the same empty value.
                workoutTypeIdsJson = idsJson.toString();
                workoutTypeIdsJson = workoutTypeIdsJson.replaceAll("\"\\[", "\\[");
                workoutTypeIdsJson = workoutTypeIdsJson.replaceAll("\\]\"", "\\]");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Calcul de la signature des parametres
        String uri = GapiGOApplication.getInstance(context).getUrlAPI()+"set_user_workout"+"?token="+token
                +"&source="+GapiGOApplication.getInstance(context).getName()
                +"&version="+GapiGOApplication.getInstance(context).getVersion()
                +"&lang="+ SoftwareUtils.getLanguage()
                +"&"+Device.getDeviceInformations();

        // This string must list the same fields, with the same values and in the same order, as
        // the postParams built below, followed by signatureKey. A field added to one list and not
        // the other changes the MD5 and the request no longer matches its signature. Each optional
        // piece (heart rate, ascent, descent, burned calories) is an empty string here exactly
        // when the matching PostParam is skipped.
        final String signField =  uri+"&sport_id="+sportId+"&title="+title+"&date_hour="+date+"&jetlag="+DateUtils.getOffsetUTC()+heartRatePart+"&workout_type_ids="+workoutTypeIdsJson+"&workout_kind="+workoutKind+
                "&duration="+duration
                +"&distance="+distance
                +ascentPart
                +descentPart
                +burnedCaloriesPart
                +"&form_state="+formState
                +"&weather="+weather
                +"&surface="+surface
                +"&wind="+wind
                +"&humidity="+humidity
                +"&notes="+notes
                +"&objective_type="+objectiveType
                +"&objective_burned_calories="+objectiveBurnedCaloriesString
                +"&objective_minimum_speed="+objectiveMinimumSpeedString
                +"&objective_maximum_speed="+objectiveMaximumSpeedString
                +"&objective_minimum_pace="+objectiveMinimumPaceString
                +"&objective_maximum_pace="+objectiveMaximumPaceString
                +"&objective_distance="+objectiveDistanceString
                +"&objective_duration="+objectiveDurationString
                +"&objective_reference_workout_id="+objectiveReferenceWorkoutIdString
                +"&objective_flag_success="+objectiveFlagSuccessString
                +"&event_id="+eventId
                +"&mode="+mode
                +userIdPart+isGSPLostPart+reliableIndicatorPart+signatureKey;

        // The hash covers the URL, the fields and the key. The signature parameter is added to the
        // URL only after hashing, so it never covers itself. signatureKey only goes into the hash
        // and is never sent.
        final String signature = RestClient.md5(signField);

        List<PostParam> postParams = new ArrayList<PostParam>();

        postParams.add(new PostParam(KEY_SPORT_ID, "" + sportId));
        postParams.add(new PostParam(KEY_TITLE, "" + title));
        postParams.add(new PostParam(KEY_DATE_HOUR, "" + date));
        // getOffsetUTC() is called once for signField and again here. Both calls must give the
        // same value, or the posted jetlag no longer matches the signed one.
        postParams.add(new PostParam("jetlag", "" + DateUtils.getOffsetUTC()));
        if (heartRate.trim().length() > 2) {
            postParams.add(new PostParam("data_heart_rate", "" + heartRate));
        }
        postParams.add(new PostParam("workout_type_ids", "" + workoutTypeIdsJson));
        postParams.add(new PostParam(KEY_WORKOUT_KIND, "" + workoutKind));
        postParams.add(new PostParam(KEY_DURATION, "" + duration));
        postParams.add(new PostParam(KEY_DISTANCE, "" + distance));

        if (workoutKind.equals(KIND_WORKOUT_MANUAL)) {
            postParams.add(new PostParam("ascent", "" + String.valueOf(ascent)));
        }

        if (workoutKind.equals(KIND_WORKOUT_MANUAL)) {
            postParams.add(new PostParam("descent", "" + String.valueOf(descent)));
        }

        if (burnedCalories >= 0) {
            postParams.add(new PostParam(KEY_BURNED_CALORIES, "" + burnedCalories));
        }

        postParams.add(new PostParam(KEY_FORM_STATE, "" + formState));
        postParams.add(new PostParam(KEY_WEATHER, "" + weather));
        postParams.add(new PostParam(KEY_SURFACE, "" + surface));
        postParams.add(new PostParam(KEY_WIND, "" + wind));
        postParams.add(new PostParam(KEY_HUMIDITY, "" + humidity));
        postParams.add(new PostParam(KEY_NOTES, "" + notes));
        postParams.add(new PostParam(KEY_OBJECTIVE_TYPE, "" + objectiveType));
        postParams.add(new PostParam("objective_burned_calories", "" + objectiveBurnedCaloriesString));
        postParams.add(new PostParam("objective_minimum_speed", "" + objectiveMinimumSpeedString));
        postParams.add(new PostParam("objective_maximum_speed", "" + objectiveMaximumSpeedString));
        postParams.add(new PostParam("objective_minimum_pace", "" + objectiveMinimumPaceString));
        postParams.add(new PostParam("objective_maximum_pace", "" + objectiveMaximumPaceString));
        postParams.add(new PostParam("objective_distance", "" + objectiveDistanceString));
        postParams.add(new PostParam("objective_duration", "" + objectiveDurationString));
        postParams.add(new PostParam("objective_reference_workout_id", "" + objectiveReferenceWorkoutIdString));
        postParams.add(new PostParam("objective_flag_success", "" + objectiveFlagSuccessString));
        postParams.add(new PostParam(KEY_EVENT_ID, eventId + ""));
        postParams.add(new PostParam("mode", "" + mode));
        postParams.add(new PostParam(KEY_USER_ID, "" + userId));

        if (workoutKind.equals(KIND_WORKOUT_GPS)) {
            postParams.add(new PostParam(KEY_GPS_LOST, ""+(isGSPLost ? "1" : "0")));
        } else {
            postParams.add(new PostParam(KEY_GPS_LOST, "0"));
        }

        if (workoutKind.equals(KIND_WORKOUT_GPS)) {
            postParams.add(new PostParam("reliable", ""+(reliableIndicator ? "1" : "0")));
        } else {
            postParams.add(new PostParam("reliable", "1"));
        }

        List<MultipartFile> multipartFiles = new ArrayList<MultipartFile>();

        // The pictures zip is optional: a null or empty path adds no part. When present it goes
        // before the route file in the multipart list.
        if (picturesZipFilePath != null && !picturesZipFilePath.equals("")) {
            // Ajout du fichier au multipart
            MultipartFile mpFile = new MultipartFile(picturesZipFilePath,"application/zip","pictures");
            multipartFiles.add(mpFile);
        }

        // Ajout du fichier au multipart
        MultipartFile mpFile = new MultipartFile(dataRouteFile,"application/zip","data_route_file");
        multipartFiles.add(mpFile);

        JSONObject jsonObject = RestClient.multipartRequest(uri+"&signature="+signature,timeout,multipartFiles,postParams);

        if(jsonObject==null){
            // Bad response
            response.setCodeError(900);
            response.setMessageError("Bad response");
        } else{
            Log.d(TAG, "response set_user_workout " + jsonObject.toString());

            // Read response parameters
            JSONArray nameArray = jsonObject.names();
            JSONArray valArray;
            try {
                valArray = jsonObject.toJSONArray(nameArray);

                // Map de retour
                Map<String, String> map = new HashMap<String, String>();

                // Only workout_id and ping are kept from the body. Any other key is dropped.
                for ( int i = 0; i < valArray.length(); i++ ) {
                    String name = nameArray.getString(i);
                    String value = valArray.getString(i);
                    if(name.equals("code")){
                        // Error code
                        response.setCodeError(Integer.valueOf(value));
                    }else if(name.equals("error")){
                        // Error message
                        response.setMessageError(value);
                    } else if(name.equals("message")){
                        // Message
                        response.setMessage(value);
                    } else if(name.equals("workout_id")){
                        // Workout id
                        map.put(KEY_WORKOUT_ID, value);
                    } else if(name.equals("ping")){
                        // Ping
                        map.put("ping", value);
                    }
                }

                // Set ba map data
                response.setData(map);

            } catch (JSONException e) {
                // On a JSONException no map is set on the response, unlike the list methods, which
                // set their data after the catch.
                Log.e(TAG, "JSONException", e);
                // Bad response
                response.setCodeError(900);
                response.setMessageError("Bad response");
            }
        }

        // Debug HTML
        GapiGOApplication.getInstance(context).debug((response.getError() != null), "setUserWorkout", response.toString());

        return response;
    }

    /**
     * Set a fake workout to test the connection
     * @param context The current context
     * @param token The session token
     * @param signatureKey The signature key
     * @param timeout Customize timeout
     * @return a LongResponse with the response
     * LongResponse contain the ping value if success
     */
    public static LongResponse setUserFakeWorkoutMultipart(Context context, String token, String signatureKey, int timeout) {
        // The ping value is the only data kept, parsed as a long.
        Log.d(TAG, "Rest command : "+KEY_SET_USER_WORKOUT_FUNCTION);
        LongResponse response = new LongResponse();

        // Calcul de la signature des parametres
        String uri = GapiGOApplication.getInstance(context).getUrlAPI()+KEY_SET_USER_WORKOUT_FUNCTION+"?token="+token
                +"&source="+GapiGOApplication.getInstance(context).getName()
                +"&version="+GapiGOApplication.getInstance(context).getVersion()
                +"&lang="+ SoftwareUtils.getLanguage()
                +"&"+Device.getDeviceInformations();

        // Only the mode field is signed and posted. The multipart list stays empty, so the request
        // carries no file.
        final String signField =  uri+"&mode="+KEY_SET_USER_WORKOUT_MODE_QUALITY_TEST+signatureKey;

        final String signature = RestClient.md5(signField);

        List<PostParam> postParams = new ArrayList<PostParam>();

        // The posted mode must equal the signed one; both come from the same constant.
        postParams.add(new PostParam("mode", KEY_SET_USER_WORKOUT_MODE_QUALITY_TEST));

        List<MultipartFile> multipartFiles = new ArrayList<MultipartFile>();

        JSONObject jsonObject = RestClient.multipartRequest (uri+"&signature="+signature,timeout,multipartFiles,postParams);

        if (jsonObject == null) {
            // Bad response
            response.setCodeError(900);
            response.setMessageError("Bad response");
        } else {
            Log.d(TAG, "response "+KEY_SET_USER_WORKOUT_FUNCTION + " " + jsonObject.toString());

            // Read response parameters
            JSONArray nameArray = jsonObject.names();
            JSONArray valArray;
            try {
                valArray = jsonObject.toJSONArray(nameArray);

                for ( int i = 0; i < valArray.length(); i++ ) {
                    String name = nameArray.getString(i);
                    String value = valArray.getString(i);
                    if(name.equals("code")){
                        // Error code
                        response.setCodeError(Integer.valueOf(value));
                    }else if(name.equals("error")){
                        // Error message
                        response.setMessageError(value);
                    } else if(name.equals("message")){
                        // Message
                        response.setMessage(value);
                    } else if(name.equals("ping")){
                        // Ping value
                        response.setData(Long.parseLong(value));
                    }
                }

            } catch (JSONException e) {
                Log.e(TAG, "JSONException", e);
                // Bad response
                response.setCodeError(900);
                response.setMessageError("Bad response");
            }
        }

        // Debug HTML
        GapiGOApplication.getInstance(context).debug((response.getError() != null), KEY_SET_USER_WORKOUT_FUNCTION, response.toString());

        return response;
    }

    /**
     * Get the user workout type list
     * @param context The current context
     * @param token The session token
     * @param signatureKey The signature key
     * @return a CollectionKeysValuesResponse with the response
     * CollectionKeysValuesResponse contain a array collection with a Map<String, String> for each workout type as key value :
     *  - KEY_DISTANCE
     *  - KEY_WORKOUT_ID
     *  - KEY_WORKOUT_TYPE_ID
     *  - KEY_NAME
     *  - KEY_SPORT_ID
     *  - KEY_NB_WORKOUTS
     *  - KEY_AVERAGE_SPEED
     *  - KEY_BEST_TIME
     */
    public static CollectionKeysValuesResponse getUserWorkoutTypeList(Context context, String token, String signatureKey) {
        // Each workout type keeps exactly eight fields, so any extra fields the server sends are
        // dropped.
        Log.d(TAG, "Rest command : get_user_workout_type_list");
        CollectionKeysValuesResponse response = new CollectionKeysValuesResponse();

        // Map de retour
        List<Map<String, String>> data = new ArrayList<Map<String, String>>();

        // Calcul de la signature des parametres
        String uri = GapiGOApplication.getInstance(context).getUrlAPI()+"get_user_workout_type_list"+"?token="+token
                +"&source="+GapiGOApplication.getInstance(context).getName()
                +"&version="+GapiGOApplication.getInstance(context).getVersion()
                +"&lang="+ SoftwareUtils.getLanguage()
                +"&"+Device.getDeviceInformations();

        JSONObject returnCommande = RestClient.connectGet(uri + "&signature=" + RestClient.md5(uri + signatureKey));
        if (returnCommande == null) {
            // Bad response
            response.setCodeError(900);
            response.setMessageError("Bad response");
        } else {
            Log.d(TAG, "response get_user_workout_type_list " + returnCommande.toString());
            // Read response parameters
            JSONArray nameArray = returnCommande.names();
            JSONArray valArray;
            try {
                valArray = returnCommande.toJSONArray(nameArray);
                for ( int i = 0; i < valArray.length(); i++ ) {
                    String name = nameArray.getString(i);
                    String value = valArray.getString(i);
                    if(name.equals("code")){
                        // Error code
                        response.setCodeError(Integer.valueOf(value));
                    }else if(name.equals("error")){
                        // Error message
                        response.setMessageError(value);
                    } else if(name.equals("message")){
                        // Message
                        response.setMessage(value);
                    } else if(name.equals("list")){
                        // Get the stats array
                        JSONArray jArray = returnCommande.getJSONArray(name);

                        // Browse each object
                        for ( int a = 0; a < jArray.length(); a++ ) {
                            Map<String, String> map = new HashMap<String, String>();

                            JSONObject jObject = jArray.getJSONObject(a);

                            // Get the values for each workout type with one object
                            String totalSeances = jObject.get(KEY_DISTANCE).toString();
                            String totalDuration = jObject.get(KEY_WORKOUT_ID).toString();
                            String averageSpeed = jObject.get(KEY_WORKOUT_TYPE_ID).toString();
                            String bestTime = jObject.get(KEY_NAME).toString();
                            String totalCalories = jObject.get(KEY_SPORT_ID).toString();
                            String totalFeeling = jObject.get(KEY_NB_WORKOUTS).toString();
                            String totalAscent = jObject.get(KEY_AVERAGE_SPEED).toString();
                            String averagePace = jObject.get(KEY_BEST_TIME).toString();

                            map.put(KEY_DISTANCE, totalSeances);
                            map.put(KEY_WORKOUT_ID, totalDuration);
                            map.put(KEY_WORKOUT_TYPE_ID, averageSpeed);
                            map.put(KEY_NAME, bestTime);
                            map.put(KEY_SPORT_ID, totalCalories);
                            map.put(KEY_NB_WORKOUTS, totalFeeling);
                            map.put(KEY_AVERAGE_SPEED, totalAscent);
                            map.put(KEY_BEST_TIME, averagePace);

                            // Add the object
                            data.add(map);
                        }
                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, "JSONException", e);
                // Bad response
                response.setCodeError(900);
                response.setMessageError("Bad response");
            }
        }

        // Set the data Map
        response.setData(data);

        // Debug HTML
        GapiGOApplication.getInstance(context).debug((response.getError() != null), "getUserScMainStats", response.toString());

        return response;
    }

    /**
     * Set a workout type
     * @param context The current context
     * @param token The session token
     * @param signatureKey The signature key
     * @param name The name
     * @param workoutTypeId The workout type id
     * @return a BooleanResponse with the response
     * BooleanResponse contain a boolean value which is true if an error occurred
     */
    public static BooleanResponse setUserWorkoutType(Context context, String token, String signatureKey, String name, long workoutTypeId) {
        Log.d(TAG, "Rest command : set_user_workout_type");
        BooleanResponse response = new BooleanResponse();

        // Id if present
        String workoutTypeIdPart = "";
        // With an id of zero or more, workout_type_id is signed and posted. With a negative id
        // only the name is signed, and an empty string is passed as the second body field.
        if (workoutTypeId >= 0) {
            workoutTypeIdPart = "&"+KEY_WORKOUT_TYPE_ID+"="+String.valueOf(workoutTypeId);
        }

        // Calcul de la signature des parametres
        String uri = GapiGOApplication.getInstance(context).getUrlAPI()+"set_user_workout_type"+"?token="+token
                +"&source="+GapiGOApplication.getInstance(context).getName()
                +"&version="+GapiGOApplication.getInstance(context).getVersion()
                +"&lang="+ SoftwareUtils.getLanguage()
                +"&"+Device.getDeviceInformations();

        String signature = RestClient.md5(uri+"&name="+name+workoutTypeIdPart+signatureKey);
        // replace drops the leading "&" so that "&workout_type_id=5" is posted as
        // "workout_type_id=5". The name is signed and posted as given.
        JSONObject returnCommande = RestClient.connectPost(uri + "&signature=" + signature, KEY_NAME+"=" + name, workoutTypeIdPart.replace("&",""));
        if (returnCommande == null) {
            // Bad response
            response.setCodeError(900);
            response.setMessageError("Bad response");
        } else {
            Log.d(TAG, "response set_user_workout_type " + returnCommande.toString());
            // Read response parameters
            JSONArray nameArray = returnCommande.names();
            JSONArray valArray;
            try {
                valArray = returnCommande.toJSONArray(nameArray);
                for ( int i = 0; i < valArray.length(); i++ ) {
                    String nameElement = nameArray.getString(i);
                    String value = valArray.getString(i);
                    if(nameElement.equals("code")){
                        // Error code
                        response.setCodeError(Integer.valueOf(value));
                    }else if(nameElement.equals("error")){
                        // Error message
                        response.setMessageError(value);
                    } else if(nameElement.equals("message")){
                        // Message
                        response.setMessage(value);
                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, "JSONException", e);
                // Bad response
                response.setCodeError(900);
                response.setMessageError("Bad response");
            }
        }

        // Set the boolean data
        response.setData(response.getError() != null);

        // Debug HTML
        GapiGOApplication.getInstance(context).debug((response.getError() != null), "setUserWorkoutType", response.toString());

        return response;
    }

    /**
     * Delete a workout type
     * @param context The current context
     * @param token The session token
     * @param signatureKey The signature key
     * @param workoutTypeId The workout type id
     * @return a BooleanResponse with the response
     * BooleanResponse contain a boolean value which is true if an error occurred
     */
    public static BooleanResponse deletetUserWorkoutType(Context context, String token, String signatureKey, long workoutTypeId) {
        Log.d(TAG, "Rest command : delete_user_workout_type");
        BooleanResponse response = new BooleanResponse();

        // Id if present
        String workoutTypeIdPart = "";
        // A negative id still sends workout_type_id, but with an empty value, both signed and
        // posted.
        if (workoutTypeId >= 0) {
            workoutTypeIdPart = String.valueOf(workoutTypeId);
        }

        // Calcul de la signature des parametres
        String uri = GapiGOApplication.getInstance(context).getUrlAPI()+"delete_user_workout_type"+"?token="+token
                +"&source="+GapiGOApplication.getInstance(context).getName()
                +"&version="+GapiGOApplication.getInstance(context).getVersion()
                +"&lang="+ SoftwareUtils.getLanguage()
                +"&"+Device.getDeviceInformations();

        // The key and id are appended to the signed string in the same form as the single posted
        // field.
        String signature = RestClient.md5(uri+"&"+KEY_WORKOUT_TYPE_ID+"="+workoutTypeIdPart+signatureKey);
        JSONObject returnCommande = RestClient.connectPost(uri + "&signature=" + signature, KEY_WORKOUT_TYPE_ID+"=" + workoutTypeIdPart);
        if (returnCommande == null) {
            // Bad response
            response.setCodeError(900);
            response.setMessageError("Bad response");
        } else {
            Log.d(TAG, "response delete_user_workout_type " + returnCommande.toString());
            // Read response parameters
            JSONArray nameArray = returnCommande.names();
            JSONArray valArray;
            try {
                valArray = returnCommande.toJSONArray(nameArray);
                for ( int i = 0; i < valArray.length(); i++ ) {
                    String nameElement = nameArray.getString(i);
                    String value = valArray.getString(i);
                    if(nameElement.equals("code")){
                        // Error code
                        response.setCodeError(Integer.valueOf(value));
                    }else if(nameElement.equals("error")){
                        // Error message
                        response.setMessageError(value);
                    } else if(nameElement.equals("message")){
                        // Message
                        response.setMessage(value);
                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, "JSONException", e);
                // Bad response
                response.setCodeError(900);
                response.setMessageError("Bad response");
            }
        }

        // Set the boolean data
        response.setData(response.getError() != null);

        // Debug HTML
        GapiGOApplication.getInstance(context).debug((response.getError() != null), "deletetUserWorkoutType", response.toString());

        return response;
    }

    /**
     * Get the user workout list
     * @param context The current context
     * @param token The session token
     * @param signatureKey The signature key
     * @param period The period to get
     * @param date The current date
     * @param workoutTypeIds The list of workout types to get
     * @param sportIds The list of sports to get
     * @param countryCode The place country code
     * @param placeId The place id
     * @param opponentId The opponent id
     * @param fullAccess The full access flag
     * @param comparison True for the comparison mode, false for the history mode
     * @return a DoubleCollectionKeysValuesResponse with the response
     * DoubleCollectionKeysValuesResponse contain a Collecion with only one object as key "summary" value and the Map<String, String>
     * After there is a collection of each workout as key "workouts" with a Map<String, String> for each workout
     */
    public static DoubleCollectionKeysValues getUserWorkoutList(Context context, String token, String signatureKey, String period, String date, Long[] workoutTypeIds, Integer[] sportIds, String countryCode, long placeId, long opponentId, boolean fullAccess, boolean comparison) {
        Log.d(TAG, "Rest command : get_user_workout_list");
        DoubleCollectionKeysValues doubleCollectionKeysValues = new DoubleCollectionKeysValues();

        // Map de retour
        List<Map<String, Map<String, String>>> data = new ArrayList<Map<String, Map<String, String>>>();

        // comparison selects mode=comparison, otherwise mode=history.
        String typePart = (comparison ? "&mode="+"comparison" : "&mode="+"history");

        // Transform array to string list
        String workoutTypeIdsPart = "";
        if (workoutTypeIds != null && workoutTypeIds.length > 0) {
            String workoutTypeIdsList = "";
            // Each Long is unboxed, so a null element throws NullPointerException. The ids are
            // joined with commas: {4, 9} gives "4,9".
            for (long workoutTypeId  : workoutTypeIds) {
                workoutTypeIdsList += (workoutTypeId+",");
            }
            // The guard above ensures at least one id, so cutting the last character only removes
            // the trailing comma.
            workoutTypeIdsPart = "&workout_type_ids="+workoutTypeIdsList.substring(0, workoutTypeIdsList.length()-1);
        }

        // Transform array to string list
        String sportIdsPart = "";
        if (sportIds != null && sportIds.length > 0) {
            String sportIdsList = "";
            // The Integer sport ids are widened to long before joining, with the same comma rule.
            for (long sportId : sportIds) {
                sportIdsList += (sportId+",");
            }
            sportIdsPart = "&sport_ids="+sportIdsList.substring(0, sportIdsList.length()-1);
        }

        // Format date
        String datePart = "";
        if (date != null && date.length() > 0) {
            datePart = "&current_date="+date;
        }

        // Country
        String countryCodePart = "";
        // countryCode must be non-null. An empty string leaves the filter out.
        if (countryCode.length() > 0) {
            countryCodePart = "&place_country_code="+countryCode;
        }

        // Place
        String placePart = "";
        // Only positive place ids are sent. Zero or negative means no filter.
        if (placeId > 0) {
            placePart = "&place_id="+placeId;
        }

        // Opponent
        String opponentPart = "";
        if (opponentId > 0) {
            opponentPart = "&place_id="+opponentId;
        }

        // Full access
        String fullAccessString = (fullAccess ? "1" : "0");

        // Calcul de la signature des parametres
        String uri = GapiGOApplication.getInstance(context).getUrlAPI()+"get_user_workout_list"+"?token="+token
                +"&source="+GapiGOApplication.getInstance(context).getName()
                +"&version="+GapiGOApplication.getInstance(context).getVersion()
                +"&period="+period+datePart+workoutTypeIdsPart+sportIdsPart+countryCodePart+placePart+opponentPart
                +typePart
                +"&full_access="+fullAccessString
                +"&lang="+ SoftwareUtils.getLanguage()
                +"&"+Device.getDeviceInformations();

        // Every optional filter is part of the URI, so the signature always covers exactly the
        // filters that were sent.
        String signature = RestClient.md5(uri+signatureKey);
        JSONObject returnCommande = RestClient.connectGet(uri + "&signature=" + signature);
        if (returnCommande == null) {
            // Bad response
            doubleCollectionKeysValues.setCodeError(900);
            doubleCollectionKeysValues.setMessageError("Bad response");
        } else {
            Log.d(TAG, "response get_user_workout_list " + returnCommande.toString());
            // Read response parameters
            JSONArray nameArray = returnCommande.names();
            JSONArray valArray;
            try {
                valArray = returnCommande.toJSONArray(nameArray);
                for ( int i = 0; i < valArray.length(); i++ ) {
                    String nameElement = nameArray.getString(i);
                    String value = valArray.getString(i);
                    if(nameElement.equals("code")){
                        // Error code
                        doubleCollectionKeysValues.setCodeError(Integer.valueOf(value));
                    }else if(nameElement.equals("error")){
                        // Error message
                        doubleCollectionKeysValues.setMessageError(value);
                    } else if(nameElement.equals("message")){
                        // Message
                        doubleCollectionKeysValues.setMessage(value);
                    } else if(nameElement.equals("list")){

                            // Get the workout array
                            JSONArray jWorkoutsArray = returnCommande.getJSONArray(nameElement);

                            // Browse each workout
                            for ( int a = 0; a < jWorkoutsArray.length(); a++ ) {

                                // Map for each workout
                                Map<String, Map<String, String>> workout = new LinkedHashMap<String, Map<String, String>>();

                                // Object
                                JSONObject jWorkoutObject = jWorkoutsArray.getJSONObject(a);

                                // Object workout
                                JSONObject jWorkoutSummaryObject = jWorkoutObject.getJSONObject(KEY_SUMMARY);

                                // Map workout
                                Map<String, String> mapSummary = new HashMap<String, String>();
                                // Each list entry becomes a LinkedHashMap so that "summary" stays
                                // first, followed by "workouts0", "workouts1" and so on in array
                                // order. Both "summary" and "workouts" are required, and a missing
                                // one throws JSONException.
                                Iterator<String> iterSummary = jWorkoutSummaryObject.keys();

                                // Loop summary object
                                while(iterSummary.hasNext()){
                                    String keySummary = iterSummary.next();
                                    String valueSummary = jWorkoutSummaryObject.getString(keySummary);
                                    mapSummary.put(keySummary, valueSummary);
                                }

                                // Add the Map to workouts object
                                workout.put(KEY_SUMMARY, mapSummary);

                                // Get the workout array
                                JSONArray jWorkoutArray = jWorkoutObject.getJSONArray(KEY_WORKOUTS);

                                // Browse each workout
                                for ( int b = 0; b < jWorkoutArray.length(); b++ ) {
                                    // Object
                                    JSONObject jObject = jWorkoutArray.getJSONObject(b);

                                    // Map workout
                                    Map<String, String> map = new HashMap<String, String>();
                                    Iterator<String> iter = jObject.keys();
                                    while(iter.hasNext()){
                                        String key = iter.next();
                                        String value2 = jObject.getString(key);
                                        map.put(key, value2);
                                    }
                                    // Add the map to workouts object
                                    workout.put(KEY_WORKOUTS+b, map);
                                }

                                // Add the object to the data collection
                                data.add(workout);
                            }

                    } else if (nameElement.equals(KEY_LAST_DATA)) {

                        // Map workout
                        Map<String, Map<String, String>> lastData = new HashMap<String, Map<String, String>>();
                        // last_data becomes a separate entry in data, a map of the form
                        // {last_data: {last_data: value}}. Its position among the list entries
                        // follows the key order of the response.
                        Map<String, String> map = new HashMap<String, String>();

                        // Add the value
                        map.put(KEY_LAST_DATA, value);

                        // Add the map to workouts object
                        lastData.put(KEY_LAST_DATA, map);

                        // Add the object to the data collection
                        data.add(lastData);

                    }
                }
            } catch (JSONException e) {
                // The entries added before the failure stay in data, because setData runs after
                // the catch.
                Log.e(TAG, "JSONException", e);
                // Bad response
                doubleCollectionKeysValues.setCodeError(900);
                doubleCollectionKeysValues.setMessageError("Bad response");
            }
        }

        // Set the data
        doubleCollectionKeysValues.setData(data);

        // Debug HTML
        GapiGOApplication.getInstance(context).debug((doubleCollectionKeysValues.getError() != null), "getUserWorkoutList", doubleCollectionKeysValues.toString());

        return doubleCollectionKeysValues;
    }

    /**
     * Get a user workout
     * @param context The current context
     * @param token The session token
     * @param signatureKey The signature key
     * @param workoutTypeId The workout id
     * @return a KeysValuesResponse with the response
     */
    public static KeysValuesResponse getUserWorkout(Context context, String token, String signatureKey, long workoutTypeId) {
        // The argument named workoutTypeId is sent as workout_id.
        Log.d(TAG, "Rest command : get_user_workout");
        KeysValuesResponse response = new KeysValuesResponse();

        // Map de retour
        Map<String, String> map = new HashMap<String, String>();

        // Calcul de la signature des parametres
        String uri = GapiGOApplication.getInstance(context).getUrlAPI()+"get_user_workout"+"?token="+token
                +"&source="+GapiGOApplication.getInstance(context).getName()
                +"&version="+GapiGOApplication.getInstance(context).getVersion()
                +"&workout_id="+workoutTypeId
                +"&lang="+ SoftwareUtils.getLanguage()
                +"&"+Device.getDeviceInformations();

        JSONObject returnCommande = RestClient.connectGet(uri + "&signature=" + RestClient.md5(uri + signatureKey));
        if (returnCommande == null) {
            // Bad response
            response.setCodeError(900);
            response.setMessageError("Bad response");
        } else {
            Log.d(TAG, "response get_user_workout " + returnCommande.toString());
            // Read response parameters
            JSONArray nameArray = returnCommande.names();
            JSONArray valArray;
            try {
                valArray = returnCommande.toJSONArray(nameArray);
                for ( int i = 0; i < valArray.length(); i++ ) {
                    String name = nameArray.getString(i);
                    String value = valArray.getString(i);
                    if(name.equals("code")){
                        // Error code
                        response.setCodeError(Integer.valueOf(value));
                    }else if(name.equals("error")){
                        // Error message
                        response.setMessageError(value);
                    } else if(name.equals("message")){
                        // Message
                        response.setMessage(value);
                    } else {
                        // Any key not handled above is kept as text. Nested objects and arrays
                        // arrive as their JSON text, and a JSON null as "null".
                        map.put(name, value);
                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, "JSONException", e);
                // Bad response
                response.setCodeError(900);
                response.setMessageError("Bad response");
            }
        }

        // Set the data map
        response.setData(map);

        // Debug HTML
        GapiGOApplication.getInstance(context).debug((response.getError() != null), "getUserWorkout", response.toString());

        return response;
    }

    /**
     * Create live tracking with params
     * @param context The current context
     * @param token The session token
     * @param signatureKey The signature key
     * @param workoutKind The workout kind
     * @param sportId The sport id
     * @param encouragements Enable encouragements
     * @param objectiveType The objective type
     * @param objectiveBurnedCalories The objective burned calories
     * @param objectiveMinimumSpeed The objective minimum speed
     * @param objectiveMaximumSpeed The objective maximum speed
     * @param objectiveMinimumPace The objective minimum pace
     * @param objectiveMaximumPace The objective maximum pace
     * @param objectiveDistance The objective distance
     * @param objectiveDuration The objective duration
     * @param objectiveReferenceWorkoutId The objective reference workout id
     * @return a KeysValuesResponse with the response
     * KeysValuesResponse contain a Map<String, String> with the response values
     */
    public static KeysValuesResponse createLiveTrackingWithParams(Context context, String token, String signatureKey, String workoutKind, int sportId,
                                                                  boolean encouragements, String objectiveType, int objectiveBurnedCalories, float objectiveMinimumSpeed,
                                                                  float objectiveMaximumSpeed, float objectiveMinimumPace, float objectiveMaximumPace, float objectiveDistance,
                                                                  long objectiveDuration, long objectiveReferenceWorkoutId) {
        Log.d(TAG, "Rest command : "+REST_PATH_CREATE_USER_LIVE_WORKOUT);
        KeysValuesResponse response = new KeysValuesResponse();

        String encouragementsPart = "&encouragements_enabled="+(encouragements ? "1" : "0");

        // Objective parts follow the same rule as in setUserWorkoutMultiPart. An empty
        // objectiveType removes them all, and a numeric value of 0 or less removes that one field.
        String objectiveTypePart = (objectiveType.length() > 0 ? "&"+KEY_OBJECTIVE_TYPE+"="+objectiveType : "");
        String objectiveBurnedCaloriesPart = (objectiveType.length() > 0 && objectiveBurnedCalories > 0 ? "&objective_burned_calories="+String.valueOf(objectiveBurnedCalories) : "");
        String objectiveMinimumSpeedPart = (objectiveType.length() > 0 && objectiveMinimumSpeed > 0.0 ? "&objective_minimum_speed="+String.valueOf(objectiveMinimumSpeed) : "");
        String objectiveMaximumSpeedPart = (objectiveType.length() > 0 && objectiveMaximumSpeed > 0.0 ? "&objective_maximum_speed="+String.valueOf(objectiveMaximumSpeed) : "");
        String objectiveMinimumPacePart = (objectiveType.length() > 0 && objectiveMinimumPace > 0.0 ? "&objective_minimum_pace="+String.valueOf(objectiveMinimumPace) : "");
        String objectiveMaximumPacePart = (objectiveType.length() > 0 && objectiveMaximumPace > 0.0 ? "&objective_maximum_pace="+String.valueOf(objectiveMaximumPace) : "");
        String objectiveDistancePart = (objectiveType.length() > 0 && objectiveDistance > 0.0 ? "&objective_distance="+String.valueOf(objectiveDistance) : "");
        String objectiveDurationPart = (objectiveType.length() > 0 && objectiveDuration > 0 ? "&objective_duration="+String.valueOf(objectiveDuration) : "");

        String objectiveReferenceWorkoutIdPart = "";
        // A reference workout is sent only for the beat_the_clock objective, and only when its id
        // is zero or more. Any other objective type never sends it, even if an id is passed.
        if (objectiveType.equals("beat_the_clock")) {
            objectiveReferenceWorkoutIdPart = (objectiveReferenceWorkoutId >= 0 ? "&objective_reference_workout_id="+String.valueOf(objectiveReferenceWorkoutId) : "");
        }

        // Map de retour
        Map<String, String> map = new HashMap<String, String>();

        // Calcul de la signature des parametres
        String uri = GapiGOApplication.getInstance(context).getUrlAPI()+"create_user_liveworkout"+"?token="+token
                +"&source="+GapiGOApplication.getInstance(context).getName()
                +"&version="+GapiGOApplication.getInstance(context).getVersion()
                +"&lang="+ SoftwareUtils.getLanguage()
                +"&"+Device.getDeviceInformations();

        // The signed string must list the optional parts in the same order as the params list
        // below, with encouragements last. An empty part adds nothing to either.
        String signature = RestClient.md5(uri+
                "&"+ KEY_WORKOUT_KIND+"="+workoutKind
                +"&"+KEY_SPORT_ID+"="+String.valueOf(sportId)
                +"&jetlag="+DateUtils.getOffsetUTC()
                +objectiveTypePart
                +objectiveBurnedCaloriesPart
                +objectiveMinimumSpeedPart
                +objectiveMaximumSpeedPart
                +objectiveMinimumPacePart
                +objectiveMaximumPacePart
                +objectiveDistancePart
                +objectiveDurationPart
                +objectiveReferenceWorkoutIdPart
                +encouragementsPart
                +signatureKey
        );

        // The body mirrors the signed string: each "&name=value" part is posted with its leading
        // "&" removed. For example "&objective_distance=5.0" is posted as
        // "objective_distance=5.0".
        List<String> params = new ArrayList<String>();
        params.add(KEY_WORKOUT_KIND+"="+workoutKind);
        params.add(KEY_SPORT_ID+"="+String.valueOf(sportId));
        // getOffsetUTC() is called here and again inside the signature input. Both calls must
        // yield the same value.
        params.add("jetlag="+DateUtils.getOffsetUTC());
        if (!objectiveTypePart.equals("")) {
            params.add(objectiveTypePart.replace("&",""));
        }
        if (!objectiveBurnedCaloriesPart.equals("")) {
            params.add(objectiveBurnedCaloriesPart.replace("&", ""));
        }
        if (!objectiveMinimumSpeedPart.equals("")) {
            params.add(objectiveMinimumSpeedPart.replace("&", ""));
        }
        if (!objectiveMaximumSpeedPart.equals("")) {
            params.add(objectiveMaximumSpeedPart.replace("&", ""));
        }
        if (!objectiveMinimumPacePart.equals("")) {
            params.add(objectiveMinimumPacePart.replace("&", ""));
        }
        if (!objectiveMaximumPacePart.equals("")) {
            params.add(objectiveMaximumPacePart.replace("&", ""));
        }
        if (!objectiveDistancePart.equals("")) {
            params.add(objectiveDistancePart.replace("&", ""));
        }
        if (!objectiveDurationPart.equals("")) {
            params.add(objectiveDurationPart.replace("&", ""));
        }
        if (!objectiveReferenceWorkoutIdPart.equals("")) {
            params.add(objectiveReferenceWorkoutIdPart.replace("&", ""));
        }
        // Always sent
        params.add(encouragementsPart.replace("&",""));

        // The array keeps the list order, which must match the order of the signed string.
        String[] paramString =  arrayToStringTab(params);

        // Each array entry is one "name=value" body field.
        JSONObject returnCommande = RestClient.connectPost(uri + "&signature=" + signature, paramString);
        if (returnCommande == null) {
            // Bad response
            response.setCodeError(900);
            response.setMessageError("Bad response");
        } else {
            Log.d(TAG, "response create_user_liveworkout " + returnCommande.toString());
            // Read response parameters
            JSONArray nameArray = returnCommande.names();
            JSONArray valArray;
            try {
                valArray = returnCommande.toJSONArray(nameArray);
                for ( int i = 0; i < valArray.length(); i++ ) {
                    String name = nameArray.getString(i);
                    String value = valArray.getString(i);
                    if(name.equals("code")){
                        // Error code
                        response.setCodeError(Integer.valueOf(value));
                    }else if(name.equals("error")){
                        // Error message
                        response.setMessageError(value);
                    } else if(name.equals("message")){
                        // Message
                        response.setMessage(value);
                    } else {
                        map.put(name, value);
                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, "JSONException", e);
                // Bad response
                response.setCodeError(900);
                response.setMessageError("Bad response");
            }
        }

        // Set the data map
        response.setData(map);

        // Debug HTML
        GapiGOApplication.getInstance(context).debug((response.getError() != null), REST_PATH_CREATE_USER_LIVE_WORKOUT, response.toString());

        return response;
    }

    /**
     * Update live tracking with params
     * @param context The current context
     * @param token The session token
     * @param signatureKey The signature key
     * @param gpsPoint The gps points
     * @param batteryStatus The battery status
     * @return a CollectionKeysValuesResponse with the response
     */
    public static CollectionKeysValuesResponse updateLiveTrackingWithParams(Context context, String token, String signatureKey, String gpsPoint, int batteryStatus) {
        // coords and battery_status are signed and posted in this order. The coordinates are sent
        // as given.
        Log.d(TAG, "Rest command : "+REST_PATH_UPDATE_USER_LIVE_WORKOUT);
        CollectionKeysValuesResponse response = new CollectionKeysValuesResponse();

        // Map de retour
        List<Map<String, String>> data = new ArrayList<Map<String, String>>();

        // Map de retour
        Map<String, String> map = new HashMap<String, String>();

        // Calcul de la signature des parametres
        String uri = GapiGOApplication.getInstance(context).getUrlAPI()+REST_PATH_UPDATE_USER_LIVE_WORKOUT+"?token="+token
                +"&source="+GapiGOApplication.getInstance(context).getName()
                +"&version="+GapiGOApplication.getInstance(context).getVersion()
                +"&lang="+ SoftwareUtils.getLanguage()
                +"&"+Device.getDeviceInformations();

        String signature = RestClient.md5(uri+
                "&coords="+gpsPoint
                +"&battery_status="+batteryStatus
                +signatureKey
        );

        List<String> params = new ArrayList<String>();
        params.add("coords="+gpsPoint);
        params.add("battery_status="+batteryStatus);

        String[] paramString =  arrayToStringTab(params);

        JSONObject returnCommande = RestClient.connectPost(uri + "&signature=" + signature, paramString);
        if (returnCommande == null) {
            // Bad response
            response.setCodeError(900);
            response.setMessageError("Bad response");
        } else {
            Log.d(TAG, "response "+REST_PATH_UPDATE_USER_LIVE_WORKOUT + " " + returnCommande.toString());
            // Read response parameters
            JSONArray nameArray = returnCommande.names();
            JSONArray valArray;
            try {
                valArray = returnCommande.toJSONArray(nameArray);
                for ( int i = 0; i < valArray.length(); i++ ) {
                    String name = nameArray.getString(i);
                    String value = valArray.getString(i);
                    if(name.equals("code")){
                        // Error code
                        response.setCodeError(Integer.valueOf(value));
                    }else if(name.equals("error")){
                        // Error message
                        response.setMessageError(value);
                    } else if(name.equals("message")){
                        // Message
                        response.setMessage(value);
                    } else if(name.equals("encouragements")) {
                        // Get the encouragements array
                        JSONArray jArray = returnCommande.getJSONArray(name);

                        // Browse each object
                        for ( int a = 0; a < jArray.length(); a++ ) {
                            Map<String, String> encouragemenMap = new HashMap<String, String>();

                            JSONObject jObject = jArray.getJSONObject(a);

                            // Get the values for each message
                            String totalSeances = "";
                            // The friend pseudo and name are optional and default to "". The
                            // message and date are required, and a missing one throws, which turns
                            // the whole response into code 900.
                            if (jObject.has(KEY_ENCOURAGEMENT_FRIEND_PSEUDO)) {
                                totalSeances = jObject.get(KEY_ENCOURAGEMENT_FRIEND_PSEUDO).toString();
                            }
                            String totalDuration = "";
                            if (jObject.has(KEY_ENCOURAGEMENT_FRIEND_NAME)) {
                                totalDuration = jObject.get(KEY_ENCOURAGEMENT_FRIEND_NAME).toString();
                            }
                            // KEY_ENCOURAGMENT_MESSAGE is read from the nested encouragement
                            // object. It does not clash with the top-level "message" handled
                            // above.
                            String averageSpeed = jObject.get(KEY_ENCOURAGMENT_MESSAGE).toString();
                            String averagePace = jObject.get(KEY_ENCOURAGEMENT_DATE).toString();

                            encouragemenMap.put(KEY_ENCOURAGEMENT_FRIEND_PSEUDO, totalSeances);
                            encouragemenMap.put(KEY_ENCOURAGEMENT_FRIEND_NAME, totalDuration);
                            encouragemenMap.put(KEY_ENCOURAGMENT_MESSAGE, averageSpeed);
                            encouragemenMap.put(KEY_ENCOURAGEMENT_DATE, averagePace);

                            // Add the object
                            data.add(encouragemenMap);
                        }
                    } else {
                        // Every other top-level key is copied as text into the map placed at index
                        // 0.
                        map.put(name, value);
                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, "JSONException", e);
                // Bad response
                response.setCodeError(900);
                response.setMessageError("Bad response");
            }
        }

        // Add message object in first position
        data.add(0,map);

        // Set the data
        response.setData(data);

        // Debug HTML
        GapiGOApplication.getInstance(context).debug((response.getError() != null), REST_PATH_UPDATE_USER_LIVE_WORKOUT, response.toString());

        // Element 0 of the returned list is always the map of top-level values, empty on failure.
        // Encouragements start at index 1, so callers must skip the first entry when listing
        // messages.
        return response;
    }

    /**
     * Get user message live tracking with params
     * @param context The current context
     * @param token The session token
     * @param signatureKey The signature key
     * @param workoutId The workout id
     * @return a CollectionKeysValuesResponse with the response
     */
    public static CollectionKeysValuesResponse getUserMessageLiveTrackingWithParams(Context context, String token, String signatureKey, long workoutId) {
        // This is a GET: workout_id sits in the URI, so signing the URI alone covers it. Unlike
        // the update call, the list holds only encouragements, with no leading map.
        Log.d(TAG, "Rest command : "+REST_PATH_GET_MESSAGES_HISTORY_USER_LIVE_WORKOUT);
        CollectionKeysValuesResponse response = new CollectionKeysValuesResponse();

        // Map de retour
        List<Map<String, String>> data = new ArrayList<Map<String, String>>();

        // Calcul de la signature des parametres
        String uri = GapiGOApplication.getInstance(context).getUrlAPI()+REST_PATH_GET_MESSAGES_HISTORY_USER_LIVE_WORKOUT+"?token="+token
                +"&source="+GapiGOApplication.getInstance(context).getName()
                +"&version="+GapiGOApplication.getInstance(context).getVersion()
                +"&"+KEY_WORKOUT_ID+"="+String.valueOf(workoutId)
                +"&lang="+ SoftwareUtils.getLanguage()
                +"&"+Device.getDeviceInformations();

        String signature = RestClient.md5(uri+signatureKey);

        JSONObject returnCommande = RestClient.connectGet(uri + "&signature=" + signature);
        if (returnCommande == null) {
            // Bad response
            response.setCodeError(900);
            response.setMessageError("Bad response");
        } else {
            Log.d(TAG, "response "+REST_PATH_GET_MESSAGES_HISTORY_USER_LIVE_WORKOUT + " " + returnCommande.toString());
            // Read response parameters
            JSONArray nameArray = returnCommande.names();
            JSONArray valArray;
            try {
                valArray = returnCommande.toJSONArray(nameArray);
                for ( int i = 0; i < valArray.length(); i++ ) {
                    String name = nameArray.getString(i);
                    String value = valArray.getString(i);
                    if(name.equals("code")){
                        // Error code
                        response.setCodeError(Integer.valueOf(value));
                    }else if(name.equals("error")){
                        // Error message
                        response.setMessageError(value);
                    } else if(name.equals("message")){
                        // Message
                        response.setMessage(value);
                    } else if(name.equals("encouragements")) {
                        // Get the encouragements array
                        JSONArray jArray = returnCommande.getJSONArray(name);

                        // Browse each object
                        for ( int a = 0; a < jArray.length(); a++ ) {
                            Map<String, String> encouragemenMap = new HashMap<String, String>();

                            JSONObject jObject = jArray.getJSONObject(a);

                            // Get the values for each message

                            String totalSeances = "";
                            // As in updateLiveTrackingWithParams, pseudo and name may be missing,
                            // but message and date must be present.
                            if (jObject.has(KEY_ENCOURAGEMENT_FRIEND_PSEUDO)) {
                                totalSeances = jObject.get(KEY_ENCOURAGEMENT_FRIEND_PSEUDO).toString();
                            }
                            String totalDuration = "";
                            if (jObject.has(KEY_ENCOURAGEMENT_FRIEND_NAME)) {
                                totalDuration= jObject.get(KEY_ENCOURAGEMENT_FRIEND_NAME).toString();
                            }
                            String averageSpeed = jObject.get(KEY_ENCOURAGMENT_MESSAGE).toString();
                            String averagePace = jObject.get(KEY_ENCOURAGEMENT_DATE).toString();

                            encouragemenMap.put(KEY_ENCOURAGEMENT_FRIEND_PSEUDO, totalSeances);
                            encouragemenMap.put(KEY_ENCOURAGEMENT_FRIEND_NAME, totalDuration);
                            encouragemenMap.put(KEY_ENCOURAGMENT_MESSAGE, averageSpeed);
                            encouragemenMap.put(KEY_ENCOURAGEMENT_DATE, averagePace);

                            // Add the object
                            data.add(encouragemenMap);
                        }
                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, "JSONException", e);
                // Bad response
                response.setCodeError(900);
                response.setMessageError("Bad response");
            }
        }

        // Set the data
        response.setData(data);

        // Debug HTML
        GapiGOApplication.getInstance(context).debug((response.getError() != null), REST_PATH_GET_MESSAGES_HISTORY_USER_LIVE_WORKOUT, response.toString());

        return response;
    }

    /**
     * Delete live tracking with params
     * @param context The current context
     * @param token The session token
     * @param signatureKey The signature key
     * @return a KeysValuesResponse with the response
     */
    public static KeysValuesResponse deleteLiveTrackingWithParams(Context context, String token, String signatureKey) {
        // The endpoint takes no workout id: only the session token and the fixed body field are
        // sent.
        Log.d(TAG, "Rest command : "+REST_PATH_DELETE_USER_LIVE_WORKOUT);
        KeysValuesResponse response = new KeysValuesResponse();

        // Map de retour
        Map<String, String> map = new HashMap<String, String>();

        // Calcul de la signature des parametres
        String uri = GapiGOApplication.getInstance(context).getUrlAPI()+REST_PATH_DELETE_USER_LIVE_WORKOUT+"?token="+token
                +"&source="+GapiGOApplication.getInstance(context).getName()
                +"&version="+GapiGOApplication.getInstance(context).getVersion()
                +"&lang="+ SoftwareUtils.getLanguage()
                +"&"+Device.getDeviceInformations();

        // The same fixed pair is both signed and posted. The two copies must stay identical, or
        // the signature will not match.
        String signature = RestClient.md5(uri+
                "&temporaire="+"tmpValue"
                +signatureKey
        );

        List<String> params = new ArrayList<String>();
        // Placeholder parameter
        params.add("temporaire"+"="+"tmpValue");

        String[] paramString =  arrayToStringTab(params);

        JSONObject returnCommande = RestClient.connectPost(uri + "&signature=" + signature, paramString);
        if (returnCommande == null) {
            // Bad response
            response.setCodeError(900);
            response.setMessageError("Bad response");
        } else {
            Log.d(TAG, "response "+REST_PATH_DELETE_USER_LIVE_WORKOUT + " " + returnCommande.toString());
            // Read response parameters
            JSONArray nameArray = returnCommande.names();
            JSONArray valArray;
            try {
                valArray = returnCommande.toJSONArray(nameArray);
                for ( int i = 0; i < valArray.length(); i++ ) {
                    String name = nameArray.getString(i);
                    String value = valArray.getString(i);
                    if(name.equals("code")){
                        // Error code
                        response.setCodeError(Integer.valueOf(value));
                    }else if(name.equals("error")){
                        // Error message
                        response.setMessageError(value);
                    } else if(name.equals("message")){
                        // Message
                        response.setMessage(value);
                    } else {
                        map.put(name, value);
                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, "JSONException", e);
                // Bad response
                response.setCodeError(900);
                response.setMessageError("Bad response");
            }
        }

        // Set teh data map
        response.setData(map);

        // Debug HTML
        GapiGOApplication.getInstance(context).debug((response.getError() != null), REST_PATH_DELETE_USER_LIVE_WORKOUT, response.toString());

        return response;
    }

    /**
     * Get the user's last workout
     * @param context The current context
     * @param token The session token
     * @param signatureKey The signature key
     * @return a KeysValuesResponse with the response
     * KeysValuesResponse contain a Map<String, String> with the response values
     */
    public static KeysValuesResponse getUserLastWorkout(Context context, String token, String signatureKey) {
        // Every key other than code, error and message is copied as text, so the map's keys follow
        // whatever the server returns.
        Log.d(TAG, "Rest command : get_user_last_workout");
        KeysValuesResponse response = new KeysValuesResponse();

        // Map de retour
        Map<String, String> map = new HashMap<String, String>();

        // Calcul de la signature des parametres
        String uri = GapiGOApplication.getInstance(context).getUrlAPI()+"get_user_last_workout"+"?token="+token
                +"&source="+GapiGOApplication.getInstance(context).getName()
                +"&version="+GapiGOApplication.getInstance(context).getVersion()
                +"&lang="+ SoftwareUtils.getLanguage()
                +"&"+Device.getDeviceInformations();

        JSONObject returnCommande = RestClient.connectGet(uri + "&signature=" + RestClient.md5(uri + signatureKey));
        if (returnCommande == null) {
            // Bad response
            response.setCodeError(900);
            response.setMessageError("Bad response");
        } else {
            Log.d(TAG, "response get_user_last_workout " + returnCommande.toString());
            // Read response parameters
            JSONArray nameArray = returnCommande.names();
            JSONArray valArray;
            try {
                valArray = returnCommande.toJSONArray(nameArray);
                for ( int i = 0; i < valArray.length(); i++ ) {
                    String name = nameArray.getString(i);
                    String value = valArray.getString(i);
                    if(name.equals("code")){
                        // Error code
                        response.setCodeError(Integer.valueOf(value));
                    }else if(name.equals("error")){
                        // Error message
                        response.setMessageError(value);
                    } else if(name.equals("message")){
                        // Message
                        response.setMessage(value);
                    } else {
                        map.put(name, value);
                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, "JSONException", e);
                // Bad response
                response.setCodeError(900);
                response.setMessageError("Bad response");
            }
        }

        // Set the data Map
        response.setData(map);

        // Debug HTML
        GapiGOApplication.getInstance(context).debug((response.getError() != null), "getUserLastWorkout", response.toString());

        return response;
    }

    /**
     * Get the user workout HTML statistics
     * @param context The current context
     * @param token The session token
     * @param signatureKey The signature key
     * @param workoutTypeId The workout id
     * @return a StringResponse with the response
     * StringResponse contain an HTML string with the statistics to display into a webview
     */
    public static StringResponse getUserStatisticsWorkout(Context context, String token, String signatureKey, long workoutTypeId) {
        // The argument named workoutTypeId is sent as workout_id. content_html is stored
        // unchanged.
        Log.d(TAG, "Rest command : get_user_statistics_workout");
        StringResponse response = new StringResponse();

        // Calcul de la signature des parametres
        String uri = GapiGOApplication.getInstance(context).getUrlAPI()+"get_user_statistics_workout"+"?token="+token
                +"&source="+GapiGOApplication.getInstance(context).getName()
                +"&version="+GapiGOApplication.getInstance(context).getVersion()
                +"&workout_id="+workoutTypeId
                +"&lang="+ SoftwareUtils.getLanguage()
                +"&"+Device.getDeviceInformations();

        JSONObject returnCommande = RestClient.connectGet(uri + "&signature=" + RestClient.md5(uri + signatureKey));
        if (returnCommande == null) {
            // Bad response
            response.setCodeError(900);
            response.setMessageError("Bad response");
        } else {
            Log.d(TAG, "response get_user_statistics_workout " + returnCommande.toString());
            // Read response parameters
            JSONArray nameArray = returnCommande.names();
            JSONArray valArray;
            try {
                valArray = returnCommande.toJSONArray(nameArray);
                for ( int i = 0; i < valArray.length(); i++ ) {
                    String nameElement = nameArray.getString(i);
                    String value = valArray.getString(i);
                    if(nameElement.equals("code")){
                        // Error code
                        response.setCodeError(Integer.valueOf(value));
                    }else if(nameElement.equals("error")){
                        // Error message
                        response.setMessageError(value);
                    } else if(nameElement.equals("message")){
                        // Message
                        response.setMessage(value);
                    } else if(nameElement.equals(KEY_CONTENT_HTML)){
                        // HTML
                        response.setData(value);
                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, "JSONException", e);
                // Bad response
                response.setCodeError(900);
                response.setMessageError("Bad response");
            }
        }

        // Debug HTML
        GapiGOApplication.getInstance(context).debug((response.getError() != null), "getUserStatisticsWorkout", response.toString());

        return response;
    }

    /**
     * Update user workout
     * @param context The current context
     * @param token The session token
     * @param signatureKey The signature key
     * @param idUserWorkout The workout id
     * @param burnedCalories The burned calories, ignored if negative
     * @param title The workout title
     * @param workoutTypeIds The workout type ids
     * @param formState The workout form state
     * @param weather The workout weather
     * @param surface The workout surface
     * @param wind The workout wind
     * @param humidity The workout humidity
     * @param notes The workout notes
     * @param event_id The workout event id
     * @return a BooleanResponse with the response
     */
    public static BooleanResponse updateUserWorkout(Context context, String token, String signatureKey, long idUserWorkout, int burnedCalories, String title, Long[] workoutTypeIds, int formState, int weather, int surface, int wind, int humidity, String notes, long event_id) {
        // title and notes are signed and posted as given.
        Log.d(TAG, "Rest command : update_user_workout");
        BooleanResponse response = new BooleanResponse();

        String burnedCaloriesPart = "";
        // Zero calories is sent. A negative value leaves the field out of both the signature and
        // the body.
        if (burnedCalories >= 0) {
            burnedCaloriesPart = "&"+KEY_BURNED_CALORIES+"="+burnedCalories;
        }

        String workoutTypeIdsJson = "";

        // Transform array to string list
        if (workoutTypeIds != null && workoutTypeIds.length > 0) {
            try {

                // Same wrapping as in setUserWorkoutMultiPart: ids {4, 9} end up as {"ids":[4,9]}.
                // On failure, or with no ids, an empty workout_type_ids is signed and posted.
                JSONObject idsJson = JSONUtils.convertObjectToJSONObject(new String[]{"ids"}, new Object[]{JSONUtils.convertObjectToJSONArray(workoutTypeIds).toString()});

                workoutTypeIdsJson = idsJson.toString();
                workoutTypeIdsJson = workoutTypeIdsJson.replaceAll("\"\\[", "\\[");
                workoutTypeIdsJson = workoutTypeIdsJson.replaceAll("\\]\"", "\\]");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Calcul de la signature des parametres
        String uri = GapiGOApplication.getInstance(context).getUrlAPI()+"update_user_workout"+"?token="+token
                +"&source="+GapiGOApplication.getInstance(context).getName()
                +"&version="+GapiGOApplication.getInstance(context).getVersion()
                +"&lang="+ SoftwareUtils.getLanguage()
                +"&"+Device.getDeviceInformations();

        // The signed fields, in order: id, title, workout_type_ids, burned_calories (only if zero
        // or more), form_state, weather, surface, wind, humidity, notes, event_id. Any change must
        // also be made to params below.
        String signature = RestClient.md5(uri+"&id="+idUserWorkout+"&title="+title+"&workout_type_ids="+workoutTypeIdsJson+burnedCaloriesPart+
                "&form_state="+formState
                +"&weather="+weather
                +"&surface="+surface
                +"&wind="+wind
                +"&humidity="+humidity
                +"&notes="+notes
                +"&event_id="+event_id
                +signatureKey);

        // The body entries follow the same order as the signed string. When burnedCalories is
        // negative the fourth entry is an empty string rather than being left out.
        String[] params =  { KEY_ID+"="+idUserWorkout, KEY_TITLE+"="+title, "workout_type_ids="+workoutTypeIdsJson, burnedCaloriesPart.replace("&",""),
                "form_state="+formState,
                "weather="+weather,
                KEY_SURFACE+"="+surface,
                "wind="+wind,
                KEY_HUMIDITY+"="+humidity,
                KEY_NOTES+"="+notes,
                KEY_EVENT_ID+"="+event_id};

        JSONObject returnCommande = RestClient.connectPost(uri + "&signature=" + signature, params);
        if (returnCommande == null) {
            // Bad response
            response.setCodeError(900);
            response.setMessageError("Bad response");
        } else {
            Log.d(TAG, "response update_user_workout " + returnCommande.toString());
            // Read response parameters
            JSONArray nameArray = returnCommande.names();
            JSONArray valArray;
            try {
                valArray = returnCommande.toJSONArray(nameArray);
                for ( int i = 0; i < valArray.length(); i++ ) {
                    String nameElement = nameArray.getString(i);
                    String value = valArray.getString(i);
                    if(nameElement.equals("code")){
                        // Error code
                        response.setCodeError(Integer.valueOf(value));
                    }else if(nameElement.equals("error")){
                        // Error message
                        response.setMessageError(value);
                    } else if(nameElement.equals("message")){
                        // Message
                        response.setMessage(value);
                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, "JSONException", e);
                // Bad response
                response.setCodeError(900);
                response.setMessageError("Bad response");
            }
        }

        // Set the boolean data
        response.setData(response.getError() != null);

        // Debug HTML
        GapiGOApplication.getInstance(context).debug((response.getError() != null), "updateUserWorkout", response.toString());

        return response;
    }

    /**
     * Delete a user workout
     * @param context The current context
     * @param token The session token
     * @param signatureKey The signature key
     * @param idUserWorkout The user workout
     * @return a BooleanResponse with the response
     */
    public static BooleanResponse deleteUserWorkout(Context context, String token, String signatureKey, long idUserWorkout) {
        // The response holds no data of its own beyond the error check below.
        Log.d(TAG, "Rest command : delete_user_workout");
        BooleanResponse response = new BooleanResponse();

        // Calcul de la signature des parametres
        String uri = GapiGOApplication.getInstance(context).getUrlAPI()+"delete_user_workout"+"?token="+token
                +"&source="+GapiGOApplication.getInstance(context).getName()
                +"&version="+GapiGOApplication.getInstance(context).getVersion()
                +"&lang="+ SoftwareUtils.getLanguage()
                +"&"+Device.getDeviceInformations();

        // workout_id is both signed after the URI and posted as the only body field.
        String signature = RestClient.md5(uri+"&"+KEY_WORKOUT_ID+"="+idUserWorkout+signatureKey);

        JSONObject returnCommande = RestClient.connectPost(uri + "&signature=" + signature, KEY_WORKOUT_ID+"="+idUserWorkout);
        if (returnCommande == null) {
            // Bad response
            response.setCodeError(900);
            response.setMessageError("Bad response");
        } else {
            Log.d(TAG, "response delete_user_workout " + returnCommande.toString());
            // Read response parameters
            JSONArray nameArray = returnCommande.names();
            JSONArray valArray;
            try {
                valArray = returnCommande.toJSONArray(nameArray);
                for ( int i = 0; i < valArray.length(); i++ ) {
                    String nameElement = nameArray.getString(i);
                    String value = valArray.getString(i);
                    if(nameElement.equals("code")){
                        // Error code
                        response.setCodeError(Integer.valueOf(value));
                    }else if(nameElement.equals("error")){
                        // Error message
                        response.setMessageError(value);
                    } else if(nameElement.equals("message")){
                        // Message
                        response.setMessage(value);
                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, "JSONException", e);
                // Bad response
                response.setCodeError(900);
                response.setMessageError("Bad response");
            }
        }

        // Set the boolean data
        response.setData(response.getError() != null);

        // Debug HTML
        GapiGOApplication.getInstance(context).debug((response.getError() != null), "deleteUserWorkout", response.toString());

        return response;
    }

    /**
     * get user stats stats
     * @param context The current context
     * @param token The session token
     * @param signatureKey The signature key
     * @param workoutTypeIds The list of workout types to get
     * @param sportIds The list of sport to get
     * @param currentDate The current date
     * @param period The period to get
     * @param startDate The period start date
     * @param endDate The period end date
     * @param dayFlag Add this flag if you want to get the day stats
     * @param weekFlag Add this flag if you want to get the week stats
     * @param monthFlag Add this flag if you want to get the month stats
     * @param yearFlag Add this flag if you want to get the year stats
     * @param allFlag Add this flag if you want to get the all period stats
     * @return a DoubleCollectionKeysValuesResponse with the response
     * DoubleCollectionKeysValuesResponse contain a Collection::Map<String, String> for each period as key, a summary object and the stats for each sport
     */
    public static DoubleCollectionKeysValues getUserScStats(Context context, String token, String signatureKey, Long[] workoutTypeIds, Integer[] sportIds, String currentDate, String period, String startDate, String endDate, boolean dayFlag, boolean weekFlag, boolean monthFlag, boolean yearFlag, boolean allFlag) {
        // The returned list holds one map per period, in the key order of the "list" object.
        Log.d(TAG, "Rest command : get_user_sc_stats");
        DoubleCollectionKeysValues response = new DoubleCollectionKeysValues();

        // Only one period flag is sent, by precedence day, then week, month and year. With all
        // flags false it falls back to all=1.
        String dayAndMonthAndYearFlag = dayFlag ? "&day=1" : (weekFlag ? "&week=1" : (monthFlag ? "&month=1" : (yearFlag ? "&year=1" : "&all=1")));

        // Transform array to string list
        String workoutTypeIdsPart = "";
        if (workoutTypeIds != null && workoutTypeIds.length > 0) {
            // The brackets are stripped from the JSON array text: {3, 7} gives "3,7". With null or
            // empty input, workout_type_ids is still sent, with an empty value.
            workoutTypeIdsPart = JSONUtils.convertObjectToJSONArray(workoutTypeIds).toString();
            workoutTypeIdsPart = workoutTypeIdsPart.replace("[","");
            workoutTypeIdsPart = workoutTypeIdsPart.replace("]","");
        }

        // Transform array to string list
        String sportIdsPart = "";
        if (sportIds != null && sportIds.length > 0) {
            // Same stripping for the sport ids. sport_ids is always present in the URI, even when
            // empty.
            sportIdsPart = JSONUtils.convertObjectToJSONArray(sportIds).toString();
            sportIdsPart = sportIdsPart.replace("[","");
            sportIdsPart = sportIdsPart.replace("]","");
        }

        // Period
        String periodPart = "";
        // period, start_date and end_date are sent only when non-null and non-empty. current_date
        // is always appended, and a null one is sent as the text "null".
        if (period != null && period.length() > 0) {
            periodPart = "&period="+period;
        }

        // Start date
        String startDatePart = "";
        if (startDate != null && startDate.length() > 0) {
            startDatePart = "&"+KEY_START_DATE+"="+startDate;
        }

        // End date
        String endDatePart = "";
        if (endDate != null && endDate.length() > 0) {
            endDatePart = "&"+KEY_END_DATE+"="+endDate;
        }

        // Map de retour
        List<Map<String, Map<String, String>>> data = new ArrayList<Map<String, Map<String, String>>>();

        // Calcul de la signature des parametres
        String uri = GapiGOApplication.getInstance(context).getUrlAPI()+"get_user_sc_stats"+"?token="+token
                +"&source="+GapiGOApplication.getInstance(context).getName()
                +"&version="+GapiGOApplication.getInstance(context).getVersion()
                +dayAndMonthAndYearFlag+periodPart+startDatePart+endDatePart
                +"&current_date="+currentDate
                +"&workout_type_ids="+workoutTypeIdsPart
                +"&sport_ids="+sportIdsPart
                +"&lang="+ SoftwareUtils.getLanguage()
                +"&"+Device.getDeviceInformations();

        String signature = RestClient.md5(uri+signatureKey);
        JSONObject returnCommande = RestClient.connectGet(uri + "&signature=" + signature);
        if (returnCommande == null) {
            // Bad response
            response.setCodeError(900);
            response.setMessageError("Bad response");
        } else {
            Log.d(TAG, "response get_user_sc_stats " + returnCommande.toString());
            // Read response parameters
            JSONArray nameArray = returnCommande.names();
            JSONArray valArray;
            try {
                valArray = returnCommande.toJSONArray(nameArray);
                for ( int i = 0; i < valArray.length(); i++ ) {
                    String name = nameArray.getString(i);
                    String value = valArray.getString(i);
                    if(name.equals("code")){
                        // Error code
                        response.setCodeError(Integer.valueOf(value));
                    }else if(name.equals("error")){
                        // Error message
                        response.setMessageError(value);
                    } else if(name.equals("message")){
                        // Message
                        response.setMessage(value);
                    } else if(name.equals("list")){
                        // Get the day object
                        JSONObject jObject = returnCommande.getJSONObject(name);

                        // Browse each period
                        Iterator<String> dates = jObject.keys();
                        // "list" is an object keyed by period. Each period becomes a LinkedHashMap
                        // holding "summary" first, then "sport0", "sport1" and so on in array
                        // order. Both "summary" and "sports" are required.
                        while(dates.hasNext()) {
                            String periodDate = dates.next();

                            // Map for each period
                            Map<String, Map<String, String>> periodDay = new LinkedHashMap<String, Map<String, String>>();

                            // Object day
                            JSONObject jObjectDay = jObject.getJSONObject(periodDate);

                            // Object summary
                            JSONObject jObjectSummary = jObjectDay.getJSONObject(KEY_SUMMARY);

                            // Map summary
                            Map<String, String> summayMap = new HashMap<String, String>();
                            Iterator<String> iter = jObjectSummary.keys();

                            // Loop summary object
                            while(iter.hasNext()){
                                String key = iter.next();
                                String value2 = jObjectSummary.getString(key);
                                summayMap.put(key, value2);
                            }

                            // Add the Map to workouts object
                            periodDay.put(KEY_SUMMARY, summayMap);

                            // Get the sports array
                            JSONArray jSportsArray = jObjectDay.getJSONArray("sports");

                            // Browse each sport
                            for ( int b = 0; b < jSportsArray.length(); b++ ) {
                                // Object
                                JSONObject jObject2 = jSportsArray.getJSONObject(b);

                                // Map sport
                                Map<String, String> map = new HashMap<String, String>();
                                Iterator<String> iter2 = jObject2.keys();
                                while(iter2.hasNext()){
                                    String key = iter2.next();
                                    String value2 = jObject2.getString(key);
                                    map.put(key, value2);
                                }
                                // Add the map to the period object
                                periodDay.put("sport"+b, map);
                            }

                            // Add the object to the data collection
                            data.add(periodDay);
                        }
                    }
                }
            } catch (JSONException e) {
                // Periods parsed before the failure stay in data, because setData runs after the
                // catch.
                Log.e(TAG, "JSONException", e);
                // Bad response
                response.setCodeError(900);
                response.setMessageError("Bad response");
            }
        }

        // Set the data
        response.setData(data);

        // Debug HTML
        GapiGOApplication.getInstance(context).debug((response.getError() != null), "getUserStatisticsWorkout", response.toString());

        return response;
    }

    /**
     * Get the user workout form statistics
     * @param context The current context
     * @param token The session token
     * @param signatureKey The signature key
     * @param period The period to get
     * @param currentDate The current date
     * @param startDate The period start date
     * @param endDate The period end date
     * @param chartType Chart type to display
     * @param workoutTypeIds The list of workout types to get
     * @param sportIds The list of sport to get
     * @return a StringResponse with the response
     * StringResponse contain an HTML string with the form statistics to display into a webview
     */
    public static StringResponse getUserScCurveChartStats(Context context, String token, String signatureKey, String period, String currentDate, String startDate, String endDate, String chartType, Long[] workoutTypeIds, Integer[] sportIds) {
        // The HTML comes back under content_html.
        Log.d(TAG, "Rest command : get_user_sc_curve_chart_stats");
        StringResponse response = new StringResponse();

        // Transform array to string list
        String workoutTypeIdsPart = "";
        if (workoutTypeIds != null && workoutTypeIds.length > 0) {
            // As in getUserScStats, workout_type_ids and sport_ids are always sent, empty when no
            // ids are given.
            workoutTypeIdsPart = JSONUtils.convertObjectToJSONArray(workoutTypeIds).toString();
            workoutTypeIdsPart = workoutTypeIdsPart.replace("[","");
            workoutTypeIdsPart = workoutTypeIdsPart.replace("]","");
        }

        // Transform array to string list
        String sportIdsPart = "";
        if (sportIds != null && sportIds.length > 0) {
            sportIdsPart = JSONUtils.convertObjectToJSONArray(sportIds).toString();
            sportIdsPart = sportIdsPart.replace("[","");
            sportIdsPart = sportIdsPart.replace("]","");
        }

        // Start date
        String startDatePart = "";
        // Start and end dates are optional. period and chart_type are always appended, and a null
        // one would be sent as "null".
        if (startDate != null && startDate.length() > 0) {
            startDatePart = "&"+KEY_START_DATE+"="+startDate;
        }

        // End date
        String endDatePart = "";
        if (endDate != null && endDate.length() > 0) {
            endDatePart = "&"+KEY_END_DATE+"="+endDate;
        }

        // Calcul de la signature des parametres
        String uri = GapiGOApplication.getInstance(context).getUrlAPI()+"get_user_sc_curve_chart_stats"+"?token="+token
                +"&source="+GapiGOApplication.getInstance(context).getName()
                +"&version="+GapiGOApplication.getInstance(context).getVersion()
                +"&lang="+ SoftwareUtils.getLanguage()
                +"&period="+period
                +"&chart_type="+chartType
                +startDatePart+endDatePart
                +"&current_date="+currentDate
                +"&workout_type_ids="+workoutTypeIdsPart
                +"&sport_ids="+sportIdsPart
                +"&"+Device.getDeviceInformations();

        String signature = RestClient.md5(uri+signatureKey);

        JSONObject returnCommande = RestClient.connectGet(uri + "&signature=" + signature);
        if (returnCommande == null) {
            // Bad response
            response.setCodeError(900);
            response.setMessageError("Bad response");
        } else {
            Log.d(TAG, "response get_user_sc_curve_chart_stats " + returnCommande.toString());
            // Read response parameters
            JSONArray nameArray = returnCommande.names();
            JSONArray valArray;
            try {
                valArray = returnCommande.toJSONArray(nameArray);
                for ( int i = 0; i < valArray.length(); i++ ) {
                    String nameElement = nameArray.getString(i);
                    String value = valArray.getString(i);
                    if(nameElement.equals("code")){
                        // Error code
                        response.setCodeError(Integer.valueOf(value));
                    }else if(nameElement.equals("error")){
                        // Error message
                        response.setMessageError(value);
                    } else if(nameElement.equals("message")){
                        // Message
                        response.setMessage(value);
                    } else if(nameElement.equals(KEY_CONTENT_HTML)){
                        // HTML
                        response.setData(value.replaceAll("\\/", "/"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Bad response
                response.setCodeError(900);
                response.setMessageError("Bad response");
            }
        }

        // Debug HTML
        GapiGOApplication.getInstance(context).debug((response.getError() != null), "getUserScCurveChartStats", response.toString());

        return response;
    }

    /**
     * Get the user workout form comparison statistics
     * @param context The current context
     * @param token The session token
     * @param signatureKey The signature key
     * @param workoutId  The workout id
     * @param referenceWorkoutId The reference workout id
     * @return a StringResponse with the response
     * StringResponse contain an HTML string with the workout comparison to display into a webview
     */
    public static StringResponse getUserWorkoutComparison(Context context, String token, String signatureKey, long workoutId, long referenceWorkoutId) {
        // workoutId and referenceWorkoutId are sent as first_workout_id and second_workout_id, in
        // that order.
        Log.d(TAG, "Rest command : get_user_workout_comparison");
        StringResponse response = new StringResponse();

        // Calcul de la signature des parametres
        String uri = GapiGOApplication.getInstance(context).getUrlAPI()+"get_user_workout_comparison"+"?token="+token
                +"&source="+GapiGOApplication.getInstance(context).getName()
                +"&version="+GapiGOApplication.getInstance(context).getVersion()
                +"&lang="+ SoftwareUtils.getLanguage()
                +"&first_workout_id="+workoutId
                +"&second_workout_id="+referenceWorkoutId
                +"&"+Device.getDeviceInformations();

        String signature = RestClient.md5(uri+signatureKey);

        JSONObject returnCommande = RestClient.connectGet(uri + "&signature=" + signature);
        if (returnCommande == null) {
            // Bad response
            response.setCodeError(900);
            response.setMessageError("Bad response");
        } else {
            Log.d(TAG, "response get_user_workout_comparison " + returnCommande.toString());
            // Read response parameters
            JSONArray nameArray = returnCommande.names();
            JSONArray valArray;
            try {
                valArray = returnCommande.toJSONArray(nameArray);
                for ( int i = 0; i < valArray.length(); i++ ) {
                    String nameElement = nameArray.getString(i);
                    String value = valArray.getString(i);
                    if(nameElement.equals("code")){
                        // Error code
                        response.setCodeError(Integer.valueOf(value));
                    }else if(nameElement.equals("error")){
                        // Error message
                        response.setMessageError(value);
                    } else if(nameElement.equals("message")){
                        // Message
                        response.setMessage(value);
                    } else if(nameElement.equals(KEY_CONTENT_HTML)){
                        // HTML
                        response.setData(value.replaceAll("\\/", "/"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Bad response
                response.setCodeError(900);
                response.setMessageError("Bad response");
            }
        }

        // Debug HTML
        GapiGOApplication.getInstance(context).debug((response.getError() != null), "getUserWorkoutComparison", response.toString());

        return response;
    }

    /**
     * Get the user lap time
     * @param context The current context
     * @param token The session token
     * @param signatureKey The signature key
     * @param distance The modif distance
     * @param unit The unit to calculate the lap, possible value : km or mi
     * @param mode The modif mode, possible value : time, pace or speed
     * @param time The modif time, required if mode is time
     * @param pace The modif pace, required if mode is pace
     * @param speed The modif speed, required if mode is speed
     * @return a StringResponse with the response
     * StringResponse contain an HTML string as data
     */
    public static StringResponse getLapTime (Context context, String token, String signatureKey, float distance, String unit, String mode, long time, float pace, float speed) {
        // The unit goes out as interval_type. distance is appended as Java's float text.
        Log.d(TAG, "Rest command : get_lap_time");
        StringResponse response = new StringResponse();

        String timeValue = "";
        // time, pace and speed all use the query key "time". Only the one matching mode is
        // appended, so a mode other than time, pace or speed sends none of them.
        if (mode.equals("time")) {
            timeValue = "&time="+DateUtils.getTimeInDigits(context, time);
        }

        String paceValue = "";
        if (mode.equals("pace")) {
            // The pace is scaled by 1000 and truncated to an int before formatting. A pace of 0.3
            // gives 300.
            int timeInMs = (int)((pace*1000)*1);
            paceValue = "&time="+DateUtils.getTimeInDigits(context, timeInMs);
        }

        // The pace is sent per mile when the unit is mi
        String paceValueWithMile = paceValue;

        // In miles only the pace mode keeps a pace value, recomputed with 1609 in place of 1000. A
        // pace of 0.3 gives 482 (482.7 truncated). Any other mode clears the pace part, which is
        // already empty there.
        if (unit.equals("mi")) {
            if (mode.equals("pace")) {
                int timeInMs = (int)((pace*1609)*1);
                paceValueWithMile = "&time="+DateUtils.getTimeInDigits(context, timeInMs);
            } else {
                paceValueWithMile = "";
            }
        }

        // The speed goes out as Java's float text under "time", for example 12.5 as "12.5".
        String speedValue = mode.equals("speed") ? "&time="+String.valueOf(speed) : "";

        // Calcul de la signature des parametres
        String uri = GapiGOApplication.getInstance(context).getUrlAPI()+"get_lap_time"+"?token="+token
                +"&source="+GapiGOApplication.getInstance(context).getName()
                +"&version="+GapiGOApplication.getInstance(context).getVersion()
                +"&lang="+ SoftwareUtils.getLanguage()
                +"&"+KEY_DISTANCE+"="+distance
                +"&interval_type="+unit
                +"&mode="+mode
                +timeValue
                +paceValueWithMile
                +speedValue
                +"&"+Device.getDeviceInformations();

        String signature = RestClient.md5(uri+signatureKey);

        JSONObject returnCommande = RestClient.connectGet(uri + "&signature=" + signature);
        if (returnCommande == null) {
            // Bad response
            response.setCodeError(900);
            response.setMessageError("Bad response");
        } else {
            Log.d(TAG, "response get_lap_time " + returnCommande.toString());
            // Read response parameters
            JSONArray nameArray = returnCommande.names();
            JSONArray valArray;
            try {
                valArray = returnCommande.toJSONArray(nameArray);
                for ( int i = 0; i < valArray.length(); i++ ) {
                    String nameElement = nameArray.getString(i);
                    String value = valArray.getString(i);
                    if(nameElement.equals("code")){
                        // Error code
                        response.setCodeError(Integer.valueOf(value));
                    }else if(nameElement.equals("error")){
                        // Error message
                        response.setMessageError(value);
                    } else if(nameElement.equals("message")){
                        // Message
                        response.setMessage(value);
                    } else if(nameElement.equals(KEY_CONTENT_HTML)){
                        // HTML
                        response.setData(value.replaceAll("\\/", "/"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Bad response
                response.setCodeError(900);
                response.setMessageError("Bad response");
            }
        }

        // Debug HTML
        GapiGOApplication.getInstance(context).debug((response.getError() != null), "getLapTime", response.toString());

        return response;
    }

    /**
     * Get the user travelled distance
     * @param context The current context
     * @param token The session token
     * @param signatureKey The signature key
     * @param duration The modif duration
     * @param unit The unit, possible value : km or mi
     * @param mode The modif mode, possible value : pace or speed
     * @param pace The modif pace, required if mode is pace
     * @param speed The modif speed, required if mode is speed
     * @return a StringResponse with the response
     * StringResponse contain an HTML string as data
     */
    public static StringResponse getTravelledDistance(Context context, String token, String signatureKey, long duration, String unit, String mode, float pace, float speed) {
        // Here the unit is sent as "unit", and the duration as a plain number.
        Log.d(TAG, "Rest command : get_wv_travelled_distance");
        StringResponse response = new StringResponse();

        String paceValue = "";
        if (mode.equals("pace")) {
            // Same scaling as getLapTime, but sent under "value": a pace of 0.3 gives 300 per km
            // and 482 per mile.
            int timeInMs = (int)((pace*1000)*1);
            paceValue = "&value="+DateUtils.getTimeInDigits(context, timeInMs);
        }

        // The pace is sent per mile when the unit is mi
        String paceValueWithMile = paceValue;

        // When the unit is mi only the pace mode keeps a value, scaled by 1609. Speed is sent as
        // is under "value".
        if (unit.equals("mi")) {
            if (mode.equals("pace")) {
                int timeInMs = (int)((pace*1609)*1);
                paceValueWithMile = "&value="+DateUtils.getTimeInDigits(context, timeInMs);
            } else {
                paceValueWithMile = "";
            }
        }

        String speedValue = mode.equals("speed") ? "&value="+String.valueOf(speed) : "";

        // Calcul de la signature des parametres
        String uri = GapiGOApplication.getInstance(context).getUrlAPI()+"get_wv_travelled_distance"+"?token="+token
                +"&source="+GapiGOApplication.getInstance(context).getName()
                +"&version="+GapiGOApplication.getInstance(context).getVersion()
                +"&lang="+ SoftwareUtils.getLanguage()
                +"&"+KEY_DURATION+"="+duration
                +"&unit="+unit
                +"&mode="+mode
                +paceValueWithMile
                +speedValue
                +"&"+Device.getDeviceInformations();

        String signature = RestClient.md5(uri+signatureKey);

        JSONObject returnCommande = RestClient.connectGet(uri + "&signature=" + signature);
        if (returnCommande == null) {
            // Bad response
            response.setCodeError(900);
            response.setMessageError("Bad response");
        } else {
            Log.d(TAG, "response get_wv_travelled_distance " + returnCommande.toString());
            // Read response parameters
            JSONArray nameArray = returnCommande.names();
            JSONArray valArray;
            try {
                valArray = returnCommande.toJSONArray(nameArray);
                for ( int i = 0; i < valArray.length(); i++ ) {
                    String nameElement = nameArray.getString(i);
                    String value = valArray.getString(i);
                    if(nameElement.equals("code")){
                        // Error code
                        response.setCodeError(Integer.valueOf(value));
                    }else if(nameElement.equals("error")){
                        // Error message
                        response.setMessageError(value);
                    } else if(nameElement.equals("message")){
                        // Message
                        response.setMessage(value);
                    } else if(nameElement.equals(KEY_CONTENT_HTML)){
                        // HTML
                        response.setData(value.replaceAll("\\/", "/"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Bad response
                response.setCodeError(900);
                response.setMessageError("Bad response");
            }
        }

        // Debug HTML
        GapiGOApplication.getInstance(context).debug((response.getError() != null), "getLapTime", response.toString());

        return response;
    }

    /**
     * Get the user heart rate workout
     * @param context The current context
     * @param token The session token
     * @param signatureKey The signature key
     * @param measureId  The workout measure id
     * @return a StringResponse with the response
     * StringResponse contain an HTML string with the workout heart rate to display into a web view
     */
    public static StringResponse getUserHRWorkout(Context context, String token, String signatureKey, long measureId) {
        // measure_id goes in the URI, so signing the URI covers it. The HTML is stored without the
        // replaceAll used by the other web view calls.
        Log.d(TAG, "Rest command : get_user_hr_measure");
        StringResponse response = new StringResponse();

        // Calcul de la signature des parametres
        String uri = GapiGOApplication.getInstance(context).getUrlAPI()+"get_user_hr_measure"+"?token="+token
                +"&source="+GapiGOApplication.getInstance(context).getName()
                +"&version="+GapiGOApplication.getInstance(context).getVersion()
                +"&"+KEY_ID_MEASURE+"="+measureId
                +"&lang="+ SoftwareUtils.getLanguage()
                +"&"+Device.getDeviceInformations();

        String signature = RestClient.md5(uri+signatureKey);

        JSONObject returnCommande = RestClient.connectGet(uri + "&signature=" + signature);
        if (returnCommande == null) {
            // Bad response
            response.setCodeError(900);
            response.setMessageError("Bad response");
        } else {
            Log.d(TAG, "response get_user_hr_measure " + returnCommande.toString());
            // Read response parameters
            JSONArray nameArray = returnCommande.names();
            JSONArray valArray;
            try {
                valArray = returnCommande.toJSONArray(nameArray);
                for ( int i = 0; i < valArray.length(); i++ ) {
                    String nameElement = nameArray.getString(i);
                    String value = valArray.getString(i);
                    if(nameElement.equals("code")){
                        // Error code
                        response.setCodeError(Integer.valueOf(value));
                    }else if(nameElement.equals("error")){
                        // Error message
                        response.setMessageError(value);
                    } else if(nameElement.equals("message")){
                        // Message
                        response.setMessage(value);
                    } else if(nameElement.equals(KEY_CONTENT_HTML)){
                        // HTML
                        response.setData(value);
                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, "JSONException", e);
                // Bad response
                response.setCodeError(900);
                response.setMessageError("Bad response");
            }
        }

        // Debug HTML
        GapiGOApplication.getInstance(context).debug((response.getError() != null), "getUserHRWorkout", response.toString());

        return response;
    }

    /**
     * Get the user VMA percent
     * @param context The current context
     * @param token The session token
     * @param signatureKey The signature key
     * @param value The speed or pace
     * @param unit The unit, possible value : km or mi
     * @return a StringResponse with the result of the calculation
     */
    public static StringResponse getMasPercentWithParams(Context context, String token, String signatureKey, float value, String unit) {
        // The float value is appended as Java's float text, for example 12.5 as "12.5".
        Log.d(TAG, "Rest command : get_wv_vma_percent");
        StringResponse response = new StringResponse();

        // Calcul de la signature des parametres
        String uri = GapiGOApplication.getInstance(context).getUrlAPI()+"get_wv_vma_percent"+"?token="+token
                +"&source="+GapiGOApplication.getInstance(context).getName()
                +"&version="+GapiGOApplication.getInstance(context).getVersion()
                +"&value="+value
                +"&unit="+unit
                +"&lang="+ SoftwareUtils.getLanguage()
                +"&"+Device.getDeviceInformations();

        String signature = RestClient.md5(uri+signatureKey);

        Log.d(TAG, "command : get_wv_vma_percent");
        JSONObject returnCommande = RestClient.connectGet(uri + "&signature=" + signature);
        if (returnCommande == null) {
            // Bad response
            response.setCodeError(900);
            response.setMessageError("Bad response");
        } else {
            Log.d(TAG, "response get_wv_vma_percent " + returnCommande.toString());
            // Read response parameters
            JSONArray nameArray = returnCommande.names();
            JSONArray valArray;
            try {
                valArray = returnCommande.toJSONArray(nameArray);
                for ( int i = 0; i < valArray.length(); i++ ) {
                    String nameElement = nameArray.getString(i);
                    String stringValue = valArray.getString(i);
                    if(nameElement.equals("code")){
                        // Error code
                        response.setCodeError(Integer.valueOf(stringValue));
                    }else if(nameElement.equals("error")){
                        // Error message
                        response.setMessageError(stringValue);
                    } else if(nameElement.equals("message")){
                        // Message
                        response.setMessage(stringValue);
                    } else if(nameElement.equals(KEY_CONTENT_HTML)){
                        // HTML
                        response.setData(stringValue.replaceAll("\\/", "/"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Bad response
                response.setCodeError(900);
                response.setMessageError("Bad response");
            }
        }

        // Debug HTML
        GapiGOApplication.getInstance(context).debug((response.getError() != null), "getMasPercent", response.toString());

        return response;
    }

    /**
     * Get the user FCMAX percent
     * @param context The current context
     * @param token The session token
     * @param signatureKey The signature key
     * @param value The value
     * @return a StringResponse with the response
     */
    public static StringResponse getFcmaxPercentWithParams(Context context, String token, String signatureKey, float value) {
        // Only a single float value is sent, with no unit.
        Log.d(TAG, "Rest command : get_wv_fcmax_percent");
        StringResponse response = new StringResponse();

        // Calcul de la signature des parametres
        String uri = GapiGOApplication.getInstance(context).getUrlAPI()+"get_wv_fcmax_percent"+"?token="+token
                +"&source="+GapiGOApplication.getInstance(context).getName()
                +"&version="+GapiGOApplication.getInstance(context).getVersion()
                +"&lang="+ SoftwareUtils.getLanguage()
                +"&value="+value
                +"&"+Device.getDeviceInformations();

        String signature = RestClient.md5(uri+signatureKey);

        JSONObject returnCommande = RestClient.connectGet(uri + "&signature=" + signature);
        if (returnCommande == null) {
            // Bad response
            response.setCodeError(900);
            response.setMessageError("Bad response");
        } else {
            Log.d(TAG, "response get_wv_fcmax_percent " + returnCommande.toString());
            // Read response parameters
            JSONArray nameArray = returnCommande.names();
            JSONArray valArray;
            try {
                valArray = returnCommande.toJSONArray(nameArray);
                for ( int i = 0; i < valArray.length(); i++ ) {
                    String nameElement = nameArray.getString(i);
                    String value2 = valArray.getString(i);
                    if(nameElement.equals("code")){
                        // Error code
                        response.setCodeError(Integer.valueOf(value2));
                    }else if(nameElement.equals("error")){
                        // Error message
                        response.setMessageError(value2);
                    } else if(nameElement.equals("message")){
                        // Message
                        response.setMessage(value2);
                    } else if(nameElement.equals(KEY_CONTENT_HTML)){
                        // HTML
                        response.setData(value2.replaceAll("\\/", "/"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Bad response
                response.setCodeError(900);
                response.setMessageError("Bad response");
            }
        }

        // Debug HTML
        GapiGOApplication.getInstance(context).debug((response.getError() != null), "getMasPercent", response.toString());

        return response;
    }

    /**
     * Get the user world speed and pace
     * @param context The current context
     * @param token The session token
     * @param signatureKey The signature key
     * @param speedMode If the mode is speed or pace
     * @param gender The value sent as unit
     * @return a StringResponse with the response
     */
    public static StringResponse getSpeedPaceWithParams(Context context, String token, String signatureKey, boolean speedMode, String gender) {
        Log.d(TAG, "Rest command : get_wv_speed_pace");
        StringResponse response = new StringResponse();

        // speedMode sends value=2 and pace mode sends value=1. gender goes out as the unit
        // parameter.
        String value = speedMode ? "2" : "1";

        // Calcul de la signature des parametres
        String uri = GapiGOApplication.getInstance(context).getUrlAPI()+"get_wv_speed_pace"+"?token="+token
                +"&source="+GapiGOApplication.getInstance(context).getName()
                +"&version="+GapiGOApplication.getInstance(context).getVersion()
                +"&lang="+ SoftwareUtils.getLanguage()
                +"&value="+value
                +"&unit="+gender
                +"&"+Device.getDeviceInformations();

        String signature = RestClient.md5(uri+signatureKey);

        JSONObject returnCommande = RestClient.connectGet(uri + "&signature=" + signature);
        if (returnCommande == null) {
            // Bad response
            response.setCodeError(900);
            response.setMessageError("Bad response");
        } else {
            Log.d(TAG, "response get_wv_speed_pace " + returnCommande.toString());
            // Read response parameters
            JSONArray nameArray = returnCommande.names();
            JSONArray valArray;
            try {
                valArray = returnCommande.toJSONArray(nameArray);
                for ( int i = 0; i < valArray.length(); i++ ) {
                    String nameElement = nameArray.getString(i);
                    String value2 = valArray.getString(i);
                    if(nameElement.equals("code")){
                        // Error code
                        response.setCodeError(Integer.valueOf(value2));
                    }else if(nameElement.equals("error")){
                        // Error message
                        response.setMessageError(value2);
                    } else if(nameElement.equals("message")){
                        // Message
                        response.setMessage(value2);
                    } else if(nameElement.equals(KEY_CONTENT_HTML)){
                        // HTML
                        response.setData(value2.replaceAll("\\/", "/"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Bad response
                response.setCodeError(900);
                response.setMessageError("Bad response");
            }
        }

        // Debug HTML
        GapiGOApplication.getInstance(context).debug((response.getError() != null), "getWVSpeedPace", response.toString());

        return response;
    }

    /**
     * Get the workout sharing picture to display on a webview
     * @param context The current context
     * @param token The session token
     * @param signatureKey The signature key
     * @param workoutId The workout id
     * @return a StringResponse with the URL to display on a webview
     */
    public static StringResponse getWorkoutSharePicture(Context context, String token, String signatureKey, long workoutId) {

        // The returned response never carries an error code, since nothing is fetched.
        Log.d(TAG, "Rest command : workout-shared.php");
        StringResponse response = new StringResponse();

        // No request is made here: the method only builds a signed URL for a web view. Every
        // "/1.0" is removed from the API URL to reach the site root. The millisecond timestamp
        // sits inside the signed part, so every call yields a different URL and signature.
        String uri = GapiGOApplication.getInstance(context).getUrlAPI().replace("/1.0","")+"gui/webviews/sportycloud/tools/workout-shared.php"+"?token="+token
                +"&source="+GapiGOApplication.getInstance(context).getName()
                +"&version="+GapiGOApplication.getInstance(context).getVersion()
                +"&id="+workoutId
                +"&lang="+ SoftwareUtils.getLanguage()
                +"&"+Device.getDeviceInformations()
                +"&time_stamp_for_clean_cache="+System.currentTimeMillis();

        // Signature of the URL
        response.setData(uri+"&signature="+RestClient.md5(uri+signatureKey));

        return response;

    }

    /**
     * Get sporting event places for a country
     * @param context The current context
     * @param token The session token
     * @param signatureKey The signature key
     * @param countryCode The country code
     * @return a CollectionKeysValuesResponse with the response
     */
    public static CollectionKeysValuesResponse getPlacesSportingEvents(Context context, String token, String signatureKey, String countryCode) {
        // Each place in "list" keeps all of its fields as text. Places read before a failure stay
        // in data.
        Log.d(TAG, "Rest command : get_places_sporting_events");
        CollectionKeysValuesResponse response = new CollectionKeysValuesResponse();

        // Map de retour
        List<Map<String, String>> data = new ArrayList<Map<String, String>>();

        // Calcul de la signature des parametres
        String uri = GapiGOApplication.getInstance(context).getUrlAPI()+"get_places_sporting_events"+"?token="+token
                +"&source="+GapiGOApplication.getInstance(context).getName()
                +"&version="+GapiGOApplication.getInstance(context).getVersion()
                +"&"+KEY_COUNTRY_CODE+"="+countryCode
                +"&lang="+ SoftwareUtils.getLanguage()
                +"&"+Device.getDeviceInformations();

        String signature = RestClient.md5(uri+signatureKey);
        JSONObject returnCommande = RestClient.connectGet(uri + "&signature=" + signature);
        if (returnCommande == null) {
            // Bad response
            response.setCodeError(900);
            response.setMessageError("Bad response");
        } else {
            Log.d(TAG, "response get_places_sporting_events " + returnCommande.toString());
            // Read response parameters
            JSONArray nameArray = returnCommande.names();
            JSONArray valArray;
            try {
                valArray = returnCommande.toJSONArray(nameArray);
                for ( int i = 0; i < valArray.length(); i++ ) {
                    String nameElement = nameArray.getString(i);
                    String value = valArray.getString(i);
                    if(nameElement.equals("code")){
                        // Error code
                        response.setCodeError(Integer.valueOf(value));
                    }else if(nameElement.equals("error")){
                        // Error message
                        response.setMessageError(value);
                    } else if(nameElement.equals("message")){
                        // Message
                        response.setMessage(value);
                    } else if(nameElement.equals("list")) {
                        JSONArray jArray = returnCommande.getJSONArray(nameElement);
                        for ( int a = 0; a < jArray.length(); a++ ) {
                            // Array
                            JSONObject jObject = jArray.getJSONObject(a);
                            Map<String, String> map = new HashMap<String, String>();
                            Iterator<String> iter = jObject.keys();
                            while(iter.hasNext()){
                                String key = iter.next();
                                String value2 = jObject.getString(key);
                                map.put(key, value2);
                            }
                            data.add(map);
                        }
                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, "JSONException", e);
                // Bad response
                response.setCodeError(900);
                response.setMessageError("Bad response");
            }
        }

        // Set the array data
        response.setData(data);

        // Debug HTML
        GapiGOApplication.getInstance(context).debug((response.getError() != null), "getPlacesSportingEvents", response.toString());

        return response;
    }

    /**
     * Get sporting events for a place
     * @param context The current context
     * @param token The session token
     * @param signatureKey The signature key
     * @param placeId The place id
     * @return a CollectionKeysValuesResponse with the response
     */
    public static CollectionKeysValuesResponse getSportingEvents(Context context, String token, String signatureKey, long placeId) {
        // Same parsing as getPlacesSportingEvents, filtered by place_id instead of country_code.
        Log.d(TAG, "Rest command : get_sporting_events");
        CollectionKeysValuesResponse response = new CollectionKeysValuesResponse();

        // Map de retour
        List<Map<String, String>> data = new ArrayList<Map<String, String>>();

        // Calcul de la signature des parametres
        String uri = GapiGOApplication.getInstance(context).getUrlAPI()+"get_sporting_events"+"?token="+token
                +"&source="+GapiGOApplication.getInstance(context).getName()
                +"&version="+GapiGOApplication.getInstance(context).getVersion()
                +"&"+KEY_PLACE_ID+"="+placeId
                +"&lang="+ SoftwareUtils.getLanguage()
                +"&"+Device.getDeviceInformations();

        String signature = RestClient.md5(uri+signatureKey);
        JSONObject returnCommande = RestClient.connectGet(uri + "&signature=" + signature);
        if (returnCommande == null) {
            // Bad response
            response.setCodeError(900);
            response.setMessageError("Bad response");
        } else {
            Log.d(TAG, "response get_sporting_events " + returnCommande.toString());
            // Read response parameters
            JSONArray nameArray = returnCommande.names();
            JSONArray valArray;
            try {
                valArray = returnCommande.toJSONArray(nameArray);
                for ( int i = 0; i < valArray.length(); i++ ) {
                    String nameElement = nameArray.getString(i);
                    String value = valArray.getString(i);
                    if(nameElement.equals("code")){
                        // Error code
                        response.setCodeError(Integer.valueOf(value));
                    }else if(nameElement.equals("error")){
                        // Error message
                        response.setMessageError(value);
                    } else if(nameElement.equals("message")){
                        // Message
                        response.setMessage(value);
                    } else if(nameElement.equals("list")) {
                        JSONArray jArray = returnCommande.getJSONArray(nameElement);
                        for ( int a = 0; a < jArray.length(); a++ ) {
                            // Array
                            JSONObject jObject = jArray.getJSONObject(a);
                            Map<String, String> map = new HashMap<String, String>();
                            Iterator<String> iter = jObject.keys();
                            while(iter.hasNext()){
                                String key = iter.next();
                                String value2 = jObject.getString(key);
                                map.put(key, value2);
                            }
                            data.add(map);
                        }
                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, "JSONException", e);
                // Bad response
                response.setCodeError(900);
                response.setMessageError("Bad response");
            }
        }

        // Array
        response.setData(data);

        // Debug HTML
        GapiGOApplication.getInstance(context).debug((response.getError() != null), "getSportingEvents", response.toString());

        return response;
    }

    /**
     * Set a place sporting event
     * @param context The current context
     * @param token The session token
     * @param signatureKey The signature key
     * @param countryCode The country code
     * @param placeCode The place name
     * @return a BooleanResponse with true if an error occurred
     */
    public static BooleanResponse setPlaceSportingEvent(Context context, String token, String signatureKey, String countryCode, String placeCode) {
        // The boolean data is true when an error was recorded, not on success.
        Log.d(TAG, "Rest command : set_place_sporting_event");
        BooleanResponse response = new BooleanResponse();

        // Calcul de la signature des parametres
        String uri = GapiGOApplication.getInstance(context).getUrlAPI()+"set_place_sporting_event"+"?token="+token
                +"&source="+GapiGOApplication.getInstance(context).getName()
                +"&version="+GapiGOApplication.getInstance(context).getVersion()
                +"&lang="+ SoftwareUtils.getLanguage()
                +"&"+Device.getDeviceInformations();

        // placeCode is sent as place_name. country_code and place_name are signed in the same
        // order they are posted.
        String signature = RestClient.md5(uri+"&"+KEY_COUNTRY_CODE+"="+countryCode
                +"&place_name="+placeCode
                +signatureKey);

        JSONObject returnCommande = RestClient.connectPost(uri + "&signature=" + signature, KEY_COUNTRY_CODE+"="+countryCode,"place_name="+placeCode);
        if (returnCommande == null) {
            // Bad response
            response.setCodeError(900);
            response.setMessageError("Bad response");
        } else {
            Log.d(TAG, "response set_place_sporting_event " + returnCommande.toString());
            // Read response parameters
            JSONArray nameArray = returnCommande.names();
            JSONArray valArray;
            try {
                valArray = returnCommande.toJSONArray(nameArray);
                for ( int i = 0; i < valArray.length(); i++ ) {
                    String nameElement = nameArray.getString(i);
                    String value = valArray.getString(i);
                    if(nameElement.equals("code")){
                        // Error code
                        response.setCodeError(Integer.valueOf(value));
                    }else if(nameElement.equals("error")){
                        // Error message
                        response.setMessageError(value);
                    } else if(nameElement.equals("message")){
                        // Message
                        response.setMessage(value);
                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, "JSONException", e);
                // Bad response
                response.setCodeError(900);
                response.setMessageError("Bad response");
            }
        }

        // Set the boolean data
        response.setData(response.getError() != null);

        // Debug HTML
        GapiGOApplication.getInstance(context).debug((response.getError() != null), "setPlaceSportingEvent", response.toString());

        return response;
    }

    /**
     * Set a sporting event for a place
     * @param context The current context
     * @param token The session token
     * @param signatureKey The signature key
     * @param placeId The place id
     * @param name The name
     * @return a BooleanResponse with true if an error occurred
     */
    public static BooleanResponse setSportingEvent(Context context, String token, String signatureKey, long placeId, String name) {
        // The boolean data is true when an error was recorded, as in setPlaceSportingEvent.
        Log.d(TAG, "Rest command : set_sporting_event");
        BooleanResponse response = new BooleanResponse();

        // Calcul de la signature des parametres
        String uri = GapiGOApplication.getInstance(context).getUrlAPI()+"set_sporting_event"+"?token="+token
                +"&source="+GapiGOApplication.getInstance(context).getName()
                +"&version="+GapiGOApplication.getInstance(context).getVersion()
                +"&lang="+ SoftwareUtils.getLanguage()
                +"&"+Device.getDeviceInformations();

        // place_id and name are signed in the order they are posted. name is passed as given.
        String signature = RestClient.md5(uri+"&"+KEY_PLACE_ID+"="+placeId
                +"&"+KEY_NAME+"="+name
                +signatureKey);

        JSONObject returnCommande = RestClient.connectPost(uri + "&signature=" + signature, KEY_PLACE_ID+"="+placeId,KEY_NAME+"="+name);
        if (returnCommande == null) {
            // Bad response
            response.setCodeError(900);
            response.setMessageError("Bad response");
        } else {
            Log.d(TAG, "response set_sporting_event " + returnCommande.toString());
            // Read response parameters
            JSONArray nameArray = returnCommande.names();
            JSONArray valArray;
            try {
                valArray = returnCommande.toJSONArray(nameArray);
                for ( int i = 0; i < valArray.length(); i++ ) {
                    String nameElement = nameArray.getString(i);
                    String value = valArray.getString(i);
                    if(nameElement.equals("code")){
                        // Error code
                        response.setCodeError(Integer.valueOf(value));
                    }else if(nameElement.equals("error")){
                        // Error message
                        response.setMessageError(value);
                    } else if(nameElement.equals("message")){
                        // Message
                        response.setMessage(value);
                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, "JSONException", e);
                // Bad response
                response.setCodeError(900);
                response.setMessageError("Bad response");
            }
        }

        // Set the boolean data
        response.setData(response.getError() != null);

        // Debug HTML
        GapiGOApplication.getInstance(context).debug((response.getError() != null), "setSportingEvent", response.toString());

        return response;
    }
}
