/*
 * Wraps the Facebook SDK login as a shared singleton that turns a successful login into a flat
 * user profile for one listener. getInstance initializes the SDK and registers a login callback
 * once, then rebinds the current Activity on each call. Login results arrive through the
 * CallbackManager, so the host Activity has to pass its onActivityResult calls to
 * getCallbackManager(). After login, a Graph "me" request reads profile fields, turns missing
 * values into empty strings, maps gender to "M" or "F" and reformats the birthday. A second
 * request to ids_for_business then collects ids per app before loginSuccess is called. Errors from
 * the login or the first request call loginError.
 */
package com.norsaria.gapigologsscreens.facebook;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.norsaria.gapigoapplication.GapiGOApplication;
import com.norsaria.utils.DateUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogScreensFacebook {

    /**
     * Activity from the latest getInstance call, used to start the login UI and to read settings.
     */
    private Activity activity;

    /**
     * The one shared object. destroy resets it to null, and the next getInstance builds and
     * initializes a fresh one.
     */
    private static LogScreensFacebook instance;

    private CallbackManager callbackManager;
    /**
     * A single listener. It is read inside the asynchronous callbacks, so whichever listener is
     * set when a response arrives is the one notified.
     */
    private FacebookLoginListener listener;

    public static final int RESULT_CODE_LOGIN_FACEBOOK = 0xFACE;


    /********** CONSTRUCTOR AND INIT **********/

    private LogScreensFacebook() {
    }

    /**
     * Synchronized so that two threads cannot both create and initialize an instance. SDK setup
     * uses the Activity from the first call; later calls only swap the stored Activity.
     */
    public static synchronized LogScreensFacebook getInstance(Activity activity) {
        if (instance == null) {
            instance = new LogScreensFacebook();
            instance.activity = activity;
            instance.initFacebook();
        }

        instance.activity = activity;

        return instance;
    }

    private void initFacebook() {
        // Initialized with the application Context, which outlives the Activity passed in.
        FacebookSdk.sdkInitialize(this.activity.getApplicationContext());

        this.callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(this.callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // After destroy, a login result is dropped without notifying anyone.
                        if (instance == null)
                            return;

                        GraphRequest request = GraphRequest.newMeRequest(
                                loginResult.getAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject object, GraphResponse response) {
                                        // A Graph error goes straight to loginError. Otherwise
                                        // object holds the fields asked for at the parameters step
                                        // below.
                                        if (response.getError() == null) {
                                            try {
                                                String firstname = "";
                                                String lastname = "";
                                                String facebookId = "";
                                                String sex = "";
                                                String birthDateFr = "";
                                                String birthDateEn = "";
                                                String email = "";

                                                // Fields missing from the response keep their empty
                                                // default. org.json getString turns a JSON null into
                                                // the text "null", which the checks below clear.
                                                if (object.has("first_name"))
                                                    firstname = object.getString("first_name");
                                                if (object.has("last_name"))
                                                    lastname = object.getString("last_name");
                                                if (object.has("id"))
                                                    facebookId = object.getString("id");
                                                if (object.has("gender"))
                                                    sex = object.getString("gender");
                                                if (object.has("birthday"))
                                                    birthDateFr = object.getString("birthday");
                                                if (object.has("email"))
                                                    email = object.getString("email");

                                                // Converts from "MM/dd/yyyy" to "yyyy-MM-dd", for
                                                // example "07/14/1990" to "1990-07-14". On
                                                // ParseException birthDateEn stays empty and the
                                                // login continues.
                                                if (birthDateFr != null && birthDateFr.length() > 0 && !birthDateFr.equals("null")) {
                                                    try {
                                                        Date date = DateUtils.convertStringToDate(birthDateFr, "MM/dd/yyyy");
                                                        birthDateEn = DateUtils.convertDateToString(date.getTime(), "yyyy-MM-dd");
                                                    } catch (ParseException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                // The literal "null" and a null are both turned into
                                                // "", so the listener receives empty strings rather
                                                // than nulls for missing values.
                                                if (firstname == null || firstname.equals("null"))
                                                    firstname = "";
                                                if (lastname == null || lastname.equals("null"))
                                                    lastname = "";
                                                if (facebookId == null || facebookId.equals("null"))
                                                    facebookId = "";
                                                // "male" becomes "M" and "female" becomes "F". Any
                                                // other value, absent or JSON null becomes "".
                                                if (sex == null || sex.equals("null")) {
                                                    sex = "";
                                                } else {
                                                    if (sex.equals("male")) {
                                                        sex = "M";
                                                    } else if (sex.equals("female")) {
                                                        sex = "F";
                                                    } else {
                                                        sex = "";
                                                    }
                                                }
                                                if (email == null || email.equals("null"))
                                                    email = "";

                                                // Final copies that the nested callbacks capture.
                                                // The username is always "" because no username
                                                // field is read.
                                                final String idForIdsForBusinessCallback = facebookId;
                                                final String emailForIdsForBusinessCallback = email;
                                                final String firstNameForIdsForBusinessCallback = firstname;
                                                final String lastNameForIdsForBusinessCallback = lastname;
                                                final String usernameForIdsForBusinessCallback = "";
                                                final String birthDateEnForIdsForBusinessCallback = birthDateEn;
                                                final String sexForIdsForBusinessCallback = sex;

                                                // The second request starts only after the first has
                                                // succeeded; loginSuccess is called from its
                                                // callback, not here.
                                                askForIdsForBusiness(idForIdsForBusinessCallback,
                                                        emailForIdsForBusinessCallback,
                                                        firstNameForIdsForBusinessCallback,
                                                        lastNameForIdsForBusinessCallback,
                                                        usernameForIdsForBusinessCallback,
                                                        birthDateEnForIdsForBusinessCallback,
                                                        sexForIdsForBusinessCallback);
                                            } catch (final JSONException e) {
                                                // Any JSONException while reading fields reports
                                                // loginError and skips the ids_for_business request.
                                                if (listener != null)
                                                    listener.loginError();

                                                e.printStackTrace();
                                            }
                                        } else {
                                            if (listener != null)
                                                listener.loginError();
                                        }
                                    }

                                    private void askForIdsForBusiness(final String idForIdsForBusinessCallback,
                                                                      final String emailForIdsForBusinessCallback,
                                                                      final String firstNameForIdsForBusinessCallback,
                                                                      final String lastNameForIdsForBusinessCallback,
                                                                      final String usernameForIdsForBusinessCallback,
                                                                      final String birthDateEnForIdsForBusinessCallback,
                                                                      final String sexForIdsForBusinessCallback) {

                                        // Uses the SDK's current access token rather than the one
                                        // from loginResult, on the path "/<id>/ids_for_business".
                                        new GraphRequest(AccessToken.getCurrentAccessToken(),
                                                "/" + idForIdsForBusinessCallback + "/ids_for_business",
                                                null, HttpMethod.GET, new GraphRequest.Callback() {
                                            @Override
                                            public void onCompleted(GraphResponse response) {
                                                JSONObject gsonObject = response.getJSONObject();
                                                JSONArray facebookAppIdsArray = new JSONArray();

                                                try {
                                                    // A response with no JSON body or no "data" array
                                                    // leaves facebookAppIdsArray empty, and loginSuccess
                                                    // is still called.
                                                    JSONArray jArray = gsonObject == null ? null : gsonObject.optJSONArray("data");
                                                    if (jArray != null) {
                                                        // Each entry is read as {"id": ..., "app": {"name":
                                                        // ...}} and copied into {"app_name", "facebook_id"}.
                                                        // Entries with an empty or "null" name or id are
                                                        // skipped.
                                                        for (int iter = 0; iter < jArray.length(); iter++) {
                                                            String facebookIdFromApp = jArray.getJSONObject(iter).getString("id");
                                                            JSONObject applicationJsonObject = jArray.getJSONObject(iter).getJSONObject("app");

                                                            if (applicationJsonObject != null) {
                                                                String appName = applicationJsonObject.getString("name");

                                                                if (appName != null && !appName.equals("") && !appName.equals("null")
                                                                        && facebookIdFromApp != null && !facebookIdFromApp.equals("") && !facebookIdFromApp.equals("null")) {

                                                                    JSONObject objApp = new JSONObject();

                                                                    objApp.put("app_name", appName);
                                                                    objApp.put("facebook_id", facebookIdFromApp);

                                                                    facebookAppIdsArray.put(objApp);
                                                                }
                                                            }
                                                        }
                                                    }
                                                } catch (JSONException e) {
                                                    // A JSONException ends the loop early. Entries
                                                    // collected before it are kept and still passed to
                                                    // loginSuccess.
                                                    e.printStackTrace();
                                                }

                                                // Reached whether or not ids_for_business succeeded,
                                                // so listeners must accept an empty array.
                                                if (listener != null)
                                                    listener.loginSuccess(idForIdsForBusinessCallback,
                                                            facebookAppIdsArray,
                                                            emailForIdsForBusinessCallback,
                                                            firstNameForIdsForBusinessCallback,
                                                            lastNameForIdsForBusinessCallback,
                                                            usernameForIdsForBusinessCallback,
                                                            birthDateEnForIdsForBusinessCallback,
                                                            sexForIdsForBusinessCallback);
                                            }
                                        }).executeAsync();
                                    }
                                });

                        Bundle parameters = new Bundle();
                        // This list decides what the "me" request returns. Any field not named
                        // here comes back absent and stays empty above.
                        parameters.putString("fields", "id, first_name, last_name, email, birthday");
                        request.setParameters(parameters);
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        if (instance == null)
                            return;

                        if (listener != null)
                            listener.loginError();
                    }
                });
    }

    public void facebookLogin() {
        AccessTokenTracker tracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(
                    AccessToken oldAccessToken,
                    AccessToken currentAccessToken) {

                // Each token change the tracker sees is stored again as the SDK's current token.
                AccessToken.setCurrentAccessToken(currentAccessToken);
            }
        };

        tracker.startTracking();

        // The login UI opens only when there is no token or it has expired. With a valid token
        // this returns with no listener call.
        if (AccessToken.getCurrentAccessToken() == null
                || AccessToken.getCurrentAccessToken().isExpired())
            LoginManager.getInstance().logInWithReadPermissions(this.activity,
                    Arrays.asList("public_profile", "email", "user_birthday"));
    }

    public void facebookLogout() {
        // Clears the SDK's current token without notifying the listener, so the next facebookLogin
        // opens the login UI again.
        LoginManager.getInstance().logOut();
    }

    public CallbackManager getCallbackManager() {
        // Created once in initFacebook; the host Activity forwards its activity results here so
        // the login callback fires.
        return this.callbackManager;
    }

    public void addFacebookLoginListener(FacebookLoginListener listener) {
        this.listener = listener;
    }

    /**
     * Fonction permettant de récupérer l'image de profile Facebook d'un utilisateur
     *
     * @param facebookId Identifiant Facebook de l'utilisateur
     * @return Bitmap - Image de profile Facebook de l'utilisateur
     */
    public Bitmap getFacebookPicture(String facebookId) {
        Bitmap bitmap = null;

        // The setting is joined directly to the id, so it must end with "/". The read below blocks
        // on the network, and on Android that is refused on the main thread, so callers must run
        // it on a background thread. Any URL or I/O failure returns null.
        String imageURL = GapiGOApplication.getInstance(activity).getSetting("url_facebook_graph") + facebookId + "/picture?type=large";

        try {
            bitmap = BitmapFactory.decodeStream(new URL(imageURL).openConnection().getInputStream());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    public void destroy() {
        // Clears only the static reference. Callbacks already registered with LoginManager stay
        // registered but return early, while Graph requests already in flight can still reach the
        // listener.
        instance = null;
    }

    /********** INTERFACE FOR CALLBACK **********/
    public interface FacebookLoginListener {
        /**
         * Missing values arrive as empty strings. birthDateEn is "yyyy-MM-dd" or empty, sex is
         * "M", "F" or empty, and username is always empty.
         */
        public void loginSuccess(String facebookId,
                                 JSONArray facebookAppIdsArray,
                                 String email,
                                 String firstname,
                                 String lastname,
                                 String username,
                                 String birthDateEn,
                                 String sex);

        /**
         * Carries no detail about the cause; JSON errors and Graph errors look the same to the
         * listener.
         */
        public void loginError();
    }
}
