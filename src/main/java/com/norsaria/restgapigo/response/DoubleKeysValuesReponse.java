package com.norsaria.restgapigo.response;

import java.util.Map;

/**
 * Two-level keys/values response class.
 */
public class DoubleKeysValuesReponse extends Response {

    /**
     * Null until setData is called. Outer keys lead to inner maps of string values. getData
     * returns the same map that was set.
     */
    private Map<String, Map<String, String>> data;

    /**
     * DoubleKeysValuesReponse.
     */
    public DoubleKeysValuesReponse() {
        super();
    }

    /**
     * DoubleKeysValuesReponse.
     *
     * @param error   Error.
     * @param message String.
     */
    public DoubleKeysValuesReponse(final Error error, final String message) {
        super(error, message);
    }

    /**
     * getData.
     *
     * @return Map.
     */
    public Map<String, Map<String, String>> getData() {
        return data;
    }

    /**
     * setData.
     *
     * @param data Map.
     */
    public void setData(final Map<String, Map<String, String>> data) {
        this.data = data;
    }
}
