package com.norsaria.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds JSON values from plain arrays.
 */
public class JSONUtils {

    /**
     * Puts the values, in order, in a JSON array.
     *
     * @param values the values.
     * @return the JSON array.
     */
    public static JSONArray convertObjectToJSONArray(Object[] values) {
        JSONArray array = new JSONArray();
        for (Object value : values) {
            // Values are appended in array order; a null array throws NullPointerException.
            array.put(value);
        }
        return array;
    }

    /**
     * Puts values[i] under keys[i] in a JSON object.
     *
     * @param keys   the keys.
     * @param values the values, one per key.
     * @return the JSON object.
     * @throws JSONException when a key is null or a value is not a valid JSON value.
     */
    public static JSONObject convertObjectToJSONObject(String[] keys, Object[] values) throws JSONException {
        JSONObject object = new JSONObject();
        // Runs over keys: a shorter values array throws ArrayIndexOutOfBoundsException, extra
        // values are ignored, and a repeated key keeps its last value.
        for (int i = 0; i < keys.length; i++) {
            object.put(keys[i], values[i]);
        }
        return object;
    }
}
