/* Stand-in for the Facebook SDK's GraphResponse. */
package com.facebook;

import org.json.JSONObject;

/**
 * The reply to a Graph request: its body, and the error when it failed (the body then holds an
 * "error" object).
 */
public class GraphResponse {

    private final JSONObject body;
    private final FacebookRequestError error;

    GraphResponse(JSONObject body, FacebookRequestError error) {
        this.body = body;
        this.error = error;
    }

    public FacebookRequestError getError() {
        return error;
    }

    public JSONObject getJSONObject() {
        return body;
    }
}
