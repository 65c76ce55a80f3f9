package com.norsaria.restgapigo.response;

import java.util.List;
import java.util.Map;

/**
 * Collection of keys/values response class.
 */
public class CollectionKeysValuesResponse extends Response {

    /**
     * Stays null until setData is called, unlike StringResponse whose data starts empty. Each list
     * entry is a separate map of string keys to string values.
     */
    private List<Map<String, String>> data;

    /**
     * CollectionKeysValuesResponse.
     */
    public CollectionKeysValuesResponse() {
        super();
    }

    /**
     * CollectionKeysValuesResponse.
     *
     * @param error   Error.
     * @param message String.
     */
    public CollectionKeysValuesResponse(final Error error, final String message) {
        super(error, message);
    }

    /**
     * getData.
     *
     * @return List.
     */
    public List<Map<String, String>> getData() {
        return data;
    }

    /**
     * setData.
     *
     * @param data List.
     */
    public void setData(final List<Map<String, String>> data) {
        this.data = data;
    }
}
