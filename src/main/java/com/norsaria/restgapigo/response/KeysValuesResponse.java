package com.norsaria.restgapigo.response;

import java.util.Map;

/**
 * Keys/values response class.
 */
public class KeysValuesResponse extends Response {

    /**
     * A single flat map of string keys to string values. It is null until setData is called, and
     * setData keeps the map it is given.
     */
    private Map<String, String> data;

    /**
     * KeysValuesResponse.
     */
    public KeysValuesResponse() {
        super();
    }

    /**
     * KeysValuesResponse.
     *
     * @param error   Error.
     * @param message String.
     */
    public KeysValuesResponse(final Error error, final String message) {
        super(error, message);
    }

    /**
     * getData.
     *
     * @return Map.
     */
    public Map<String, String> getData() {
        return data;
    }

    /**
     * setData.
     *
     * @param data Map.
     */
    public void setData(final Map<String, String> data) {
        this.data = data;
    }
}
