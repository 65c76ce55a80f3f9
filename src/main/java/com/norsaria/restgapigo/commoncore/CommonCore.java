package com.norsaria.restgapigo.commoncore;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.norsaria.gapigoapplication.GapiGOApplication;
import com.norsaria.restgapigo.device.Device;
import com.norsaria.restgapigo.response.BooleanResponse;
import com.norsaria.restgapigo.response.DoubleCollectionKeysValues;
import com.norsaria.restgapigo.response.Error;
import com.norsaria.restgapigo.response.IntegerResponse;
import com.norsaria.restgapigo.response.KeysValuesResponse;
import com.norsaria.restgapigo.response.Response;
import com.norsaria.restgapigo.response.StringResponse;
import com.norsaria.restgapigo.restclient.RestClient;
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

/**
 * Rest commands of the user account shared by the GapiGO applications: sign-up, log-in, profile,
 * picture, opinion, version check and the catalogue of the other applications. Signed commands
 * send the public token and sign with the private one, as the other Rest classes do.
 */
public class CommonCore {

    private static final String TAG = "CommonCore";

    /**
     * command authentification: log in by e-mail and password, or by Facebook id.
     *
     * @param context    Context.
     * @param email      e-mail ("" for a Facebook log-in).
     * @param password   password ("" for a Facebook log-in).
     * @param facebookId Facebook id ("" for an e-mail log-in).
     * @return KeysValuesResponse, data publicToken, privateToken and user_id.
     */
    public static KeysValuesResponse authentification(Context context, String email, String password, String facebookId) {
        KeysValuesResponse response = new KeysValuesResponse();
        // Unsigned, with no token, because the user has none before logging in. The params are
        // sent as given, without encoding here.
        JSONObject json = post(url(context, "authentification", null, ""), null, "email=" + email, "password=" + password, "facebook_id=" + facebookId);
        // On a missing or unreadable reply, data is an empty map and the error is set.
        response.setData(parse(json, response));
        return log(context, response, "authentification");
    }

    /**
     * command create_user: create an account; the reply is the one of authentification.
     *
     * @param context       Context.
     * @param email         e-mail.
     * @param password      password.
     * @param firstName     first name.
     * @param lastName      last name.
     * @param pseudo        pseudo.
     * @param sex           "M", "F" or "".
     * @param birthdate     "yyyy-MM-dd" or "".
     * @param facebookId    Facebook id or "".
     * @param weight        weight in kg or "".
     * @param height        height in cm or "".
     * @param idealWeight   ideal weight in kg or "".
     * @param activityLevel activity level or "".
     * @return KeysValuesResponse, data publicToken, privateToken and user_id.
     */
    public static KeysValuesResponse createUser(Context context, String email, String password, String firstName, String lastName,
                                                String pseudo, String sex, String birthdate, String facebookId,
                                                String weight, String height, String idealWeight, String activityLevel) {
        KeysValuesResponse response = new KeysValuesResponse();
        JSONObject json = post(url(context, "create_user", null, ""), null, "email=" + email, "password=" + password,
                "first_name=" + firstName, "last_name=" + lastName, "pseudo=" + pseudo, "sex=" + sex, "birthdate=" + birthdate,
                "facebook_id=" + facebookId, "weight=" + weight, "height=" + height, "ideal_weight=" + idealWeight,
                "activity_level=" + activityLevel);
        response.setData(parse(json, response));
        return log(context, response, "createUser");
    }

    /**
     * command get_user.
     *
     * @return KeysValuesResponse, data the profile (email, birthdate, first_name, last_name, pseudo, sex,
     * full_access, notation_like, notation_store, applications, purchases…).
     */
    public static KeysValuesResponse getUser(Context context, String publicToken, String privateToken) {
        KeysValuesResponse response = new KeysValuesResponse();
        // Signed: the token goes into the URL, and the signature covers the whole URL.
        response.setData(parse(get(url(context, "get_user", publicToken, ""), privateToken), response));
        return log(context, response, "getUser");
    }

    /**
     * command get_user_localization.
     *
     * @return KeysValuesResponse, data latitude and longitude.
     */
    public static KeysValuesResponse getUserLocalization(Context context, String publicToken, String privateToken) {
        KeysValuesResponse response = new KeysValuesResponse();
        response.setData(parse(get(url(context, "get_user_localization", publicToken, ""), privateToken), response));
        return log(context, response, "getUserLocalization");
    }

    /**
     * command get_user_picture.
     *
     * @return StringResponse, data the URL of the picture ("" when there is none).
     */
    public static StringResponse getUserPicture(Context context, String publicToken, String privateToken) {
        StringResponse response = new StringResponse();
        Map<String, String> values = parse(get(url(context, "get_user_picture", publicToken, ""), privateToken), response);
        // Without url_picture, data keeps the response's own initial value.
        if (values.containsKey("url_picture")) {
            response.setData(values.get("url_picture"));
        }
        return log(context, response, "getUserPicture");
    }

    /**
     * command set_user_picture.
     *
     * @return StringResponse, data the URL of the new picture when the server gives it.
     */
    public static StringResponse setUserPicture(Context context, Bitmap picture, String publicToken, String privateToken) {
        StringResponse response = new StringResponse();
        // The encoded picture is a post param, so it is covered by the signature.
        JSONObject json = post(url(context, "set_user_picture", publicToken, ""), privateToken, "picture=" + RestClient.encodeImage(picture));
        Map<String, String> values = parse(json, response);
        if (values.containsKey("url_picture")) {
            response.setData(values.get("url_picture"));
        }
        return log(context, response, "setUserPicture");
    }

    /**
     * command update_user.
     *
     * @return BooleanResponse, data true on success.
     */
    public static BooleanResponse updateUser(Context context, String publicToken, String privateToken, String email, String lastName,
                                             String firstName, String pseudo, String sex, String password, String birthdate) {
        BooleanResponse response = new BooleanResponse();
        parse(post(url(context, "update_user", publicToken, ""), privateToken, "email=" + email, "last_name=" + lastName,
                "first_name=" + firstName, "pseudo=" + pseudo, "sex=" + sex, "password=" + password, "birthdate=" + birthdate), response);
        // Success means only that the parsed reply carries no error; the other keys are ignored.
        response.setData(response.getError() == null);
        return log(context, response, "updateUser");
    }

    /**
     * command get_update_version_infos: whether a newer version of this application exists.
     *
     * @return KeysValuesResponse, data has_update and is_blocking ("true" or "false").
     */
    public static KeysValuesResponse getUpdateVersionInfos(Context context) {
        KeysValuesResponse response = new KeysValuesResponse();
        response.setData(parse(get(url(context, "get_update_version_infos", null, ""), null), response));
        return log(context, response, "getUpdateVersionInfos");
    }

    /**
     * command is_email_user_exist.
     *
     * @return BooleanResponse, data true when an account has this e-mail.
     */
    public static BooleanResponse isEmailUserExist(Context context, String email) {
        BooleanResponse response = new BooleanResponse();
        // Only this command puts its param in the query string, so it is Uri-encoded and starts
        // with "&". A missing "exist" key makes Boolean.valueOf(null) false.
        Map<String, String> values = parse(get(url(context, "is_email_user_exist", null, "&email=" + Uri.encode(email)), null), response);
        response.setData(Boolean.valueOf(values.get("exist")));
        return log(context, response, "isEmailUserExist");
    }

    /**
     * command retrieve_user_password: the server sends the password to the e-mail.
     *
     * @return KeysValuesResponse, the message to show in getMessage().
     */
    public static KeysValuesResponse retrieveUserPasswordWithParams(Context context, String email) {
        KeysValuesResponse response = new KeysValuesResponse();
        response.setData(parse(post(url(context, "retrieve_user_password", null, ""), null, "email=" + email), response));
        return log(context, response, "retrieveUserPasswordWithParams");
    }

    /**
     * command is_facebook_user_exist.
     *
     * @param idsForBusiness the Facebook ids of the user in the other applications.
     * @return IntegerResponse, data 1 known user, 0 unknown, -1 e-mail known under another login.
     */
    public static IntegerResponse isFacebookUserExist(Context context, String facebookId, JSONArray idsForBusiness, String email) {
        IntegerResponse response = new IntegerResponse();
        JSONObject json = post(url(context, "is_facebook_user_exist", null, ""), null, "facebook_id=" + facebookId,
                "ids_for_business=" + idsForBusiness, "email=" + email);
        Map<String, String> values = parse(json, response);
        if (values.containsKey("exist")) {
            // Data stays unset when the reply has no exist key.
            response.setData(Integer.valueOf(values.get("exist")));
        }
        return log(context, response, "isFacebookUserExist");
    }

    /**
     * command set_user_opinion.
     *
     * @param like  0 or 1, -1 leaves it unchanged.
     * @param store 1 when rated on the store, -1 leaves it unchanged.
     * @return BooleanResponse, data true on success.
     */
    public static BooleanResponse setUserOpinion(Context context, String publicToken, String privateToken, int like, int store) {
        BooleanResponse response = new BooleanResponse();
        // -1 is sent as it is; the server reads it as leaving the value unchanged.
        parse(post(url(context, "set_user_opinion", publicToken, ""), privateToken, "notation_like=" + like, "notation_store=" + store), response);
        response.setData(response.getError() == null);
        return log(context, response, "setUserOpinion");
    }

    /**
     * command get_more_apps_list.
     *
     * @return DoubleCollectionKeysValues, data one map per category: key "category" then "app0", "app1"…
     * in that order, each with the fields of the category or application.
     */
    public static DoubleCollectionKeysValues getMoreAppsList(Context context, String publicToken, String privateToken) {
        DoubleCollectionKeysValues response = new DoubleCollectionKeysValues();
        List<Map<String, Map<String, String>>> categories = new ArrayList<>();
        JSONObject json = get(url(context, "get_more_apps_list", publicToken, ""), privateToken);
        // parse only fills code, error and message here. The list is read from the raw reply,
        // because toMap would turn it into text.
        parse(json, response);
        if (response.getError() == null && json.has("list")) {
            try {
                JSONArray list = json.getJSONArray("list");
                for (int i = 0; i < list.length(); i++) {
                    // LinkedHashMap keeps "category" first, followed by the apps in server order.
                    Map<String, Map<String, String>> category = new LinkedHashMap<>();
                    category.put("category", toMap(list.getJSONObject(i).getJSONObject("category")));
                    JSONArray apps = list.getJSONObject(i).getJSONArray("apps");
                    for (int j = 0; j < apps.length(); j++) {
                        // For example, three apps give the keys app0, app1 and app2.
                        category.put("app" + j, toMap(apps.getJSONObject(j)));
                    }
                    categories.add(category);
                }
            } catch (JSONException e) {
                Log.e(TAG, "JSONException", e);
                // Categories read before the bad entry are still returned, alongside the error.
                response.setCodeError(Error.CODE_BAD_RESPONSE);
                response.setMessageError(Error.MESSAGE_BAD_RESPONSE);
            }
        }
        response.setData(categories);
        return log(context, response, "getMoreAppsList");
    }

    /**
     * URL of a command: token (signed commands only), source, version, the command's own query
     * params, lang and the device informations.
     */
    private static String url(Context context, String command, String publicToken, String params) {
        Log.d(TAG, "Rest command : " + command);
        GapiGOApplication application = GapiGOApplication.getInstance(context);
        // Layout: base + command + "?token=T&" (signed only) + "source=N&version=V" + params +
        // "&lang=L&" + device info. So params is "" or starts with "&".
        return application.getUrlAPI() + command + "?" + (publicToken != null ? "token=" + publicToken + "&" : "")
                + "source=" + application.getName() + "&version=" + application.getVersion() + params
                + "&lang=" + SoftwareUtils.getLanguage() + "&" + Device.getDeviceInformations();
    }

    /**
     * GET, signed with md5(url + privateToken) unless privateToken is null.
     */
    private static JSONObject get(String url, String privateToken) {
        // The signature goes last and is not part of the text it signs.
        return RestClient.connectGet(privateToken != null ? url + "&signature=" + RestClient.md5(url + privateToken) : url);
    }

    /**
     * POST of "key=value" params, signed with md5(url + "&key=value"… + privateToken) unless
     * privateToken is null.
     */
    private static JSONObject post(String url, String privateToken, String... params) {
        // The signature is md5(url + "&a=1&b=2" + privateToken) for params "a=1" and "b=2", so the
        // param order matters. Only the signature goes into the URL; the params go in the body.
        if (privateToken != null) {
            StringBuilder signed = new StringBuilder(url);
            for (String param : params) {
                signed.append('&').append(param);
            }
            url += "&signature=" + RestClient.md5(signed + privateToken);
        }
        return RestClient.connectPost(url, params);
    }

    /**
     * Reads code, error and message into the response and returns the other keys as text; a
     * missing reply is error 900 "Bad response".
     */
    private static Map<String, String> parse(JSONObject json, Response response) {
        Map<String, String> values = new HashMap<>();
        // A null reply means the request brought back no JSON.
        if (json == null) {
            response.setCodeError(Error.CODE_BAD_RESPONSE);
            response.setMessageError(Error.MESSAGE_BAD_RESPONSE);
            return values;
        }
        Log.d(TAG, "response " + json.toString());
        try {
            // toMap reads every key first, so a JSONException leaves values empty. The keys code,
            // error and message never reach values.
            for (Map.Entry<String, String> entry : toMap(json).entrySet()) {
                if (entry.getKey().equals("code")) {
                    response.setCodeError(Integer.valueOf(entry.getValue()));
                } else if (entry.getKey().equals("error")) {
                    response.setMessageError(entry.getValue());
                } else if (entry.getKey().equals("message")) {
                    response.setMessage(entry.getValue());
                } else {
                    values.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "JSONException", e);
            response.setCodeError(Error.CODE_BAD_RESPONSE);
            response.setMessageError(Error.MESSAGE_BAD_RESPONSE);
        }
        return values;
    }

    /**
     * Keeps the reply's key order.
     */
    private static Map<String, String> toMap(JSONObject object) throws JSONException {
        Map<String, String> map = new LinkedHashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // getString gives every value as text, for example 12 becomes "12" and a nested object
            // becomes its JSON text.
            map.put(key, object.getString(key));
        }
        return map;
    }

    private static <T extends Response> T log(Context context, T response, String method) {
        // The debug entry is flagged as an error when the response carries one.
        GapiGOApplication.getInstance(context).debug(response.getError() != null, method, response.toString());
        return response;
    }
}
