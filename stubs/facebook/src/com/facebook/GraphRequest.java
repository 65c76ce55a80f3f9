/* Stand-in for the Facebook SDK's GraphRequest: answers from the local identity, no network. */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Graph request answered from {@link LocalIdentity}: "me" (or the identity's id) gives the
 * profile fields asked for in the "fields" parameter, "{id}/ids_for_business" lists the
 * identity's id in {@link LocalIdentity#APP_NAME}. Any other path, or a missing or expired token,
 * gives an error.
 */
public class GraphRequest {

    /**
     * Receives the reply to a request, on the main thread.
     */
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    /**
     * Receives the object a request returns (null when it failed), on the main thread.
     */
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private Bundle parameters;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters,
                        HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.callback = callback;
    }

    /**
     * A request for the profile of the token's user.
     */
    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                callback.onCompleted(response.getError() == null ? response.getJSONObject() : null, response);
            }
        });
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Answers the request on the main thread.
     */
    public void executeAsync() {
        // The reply is built on the main thread too; the SDK sends the request off it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphResponse response = answer();
                if (callback != null)
                    callback.onCompleted(response);
            }
        });
    }

    private GraphResponse answer() {
        if (accessToken == null || accessToken.isExpired())
            return error("An active access token must be used to query information about the current user.");

        String[] path = graphPath.replaceAll("^/+", "").split("/");
        boolean self = path[0].equals("me") || path[0].equals(LocalIdentity.ID);

        try {
            if (self && path.length == 1)
                return new GraphResponse(profile(), null);
            if (self && path.length == 2 && path[1].equals("ids_for_business")) {
                JSONObject app = new JSONObject().put("name", LocalIdentity.APP_NAME);
                JSONObject entry = new JSONObject().put("id", LocalIdentity.ID).put("app", app);
                return new GraphResponse(new JSONObject().put("data", new JSONArray().put(entry)), null);
            }
        } catch (JSONException e) {
            return error(e.getMessage());
        }
        return error("Unknown path components: /" + graphPath.replaceAll("^/+", ""));
    }

    private JSONObject profile() throws JSONException {
        String fields = parameters == null ? null : parameters.getString("fields");
        if (fields == null)
            fields = "id,name";

        JSONObject profile = new JSONObject();
        // Other fields are dropped; the Graph API answers an unknown field with an error.
        for (String field : fields.split(",")) {
            field = field.trim();
            if (field.equals("id"))
                profile.put(field, LocalIdentity.ID);
            else if (field.equals("name"))
                profile.put(field, LocalIdentity.FIRST_NAME + " " + LocalIdentity.LAST_NAME);
            else if (field.equals("first_name"))
                profile.put(field, LocalIdentity.FIRST_NAME);
            else if (field.equals("last_name"))
                profile.put(field, LocalIdentity.LAST_NAME);
            else if (field.equals("email"))
                profile.put(field, LocalIdentity.EMAIL);
            else if (field.equals("birthday"))
                profile.put(field, LocalIdentity.BIRTHDAY);
        }
        return profile;
    }

    private static GraphResponse error(String message) {
        JSONObject body = new JSONObject();
        try {
            body.put("error", new JSONObject().put("message", message));
        } catch (JSONException e) {
            // put only fails on a null name or a non-finite number
        }
        // getJSONObject then returns this body; the SDK returns null for a failed response.
        return new GraphResponse(body, new FacebookRequestError(message));
    }
}
