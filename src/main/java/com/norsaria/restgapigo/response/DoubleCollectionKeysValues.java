package com.norsaria.restgapigo.response;

import java.util.List;
import java.util.Map;

/**
 * Collection of two-level keys/values response class.
 */
public class DoubleCollectionKeysValues extends Response {

    /**
     * Stays null until setData is called. Each list entry maps a key to an inner map of string
     * keys and values. setData keeps the list it is given.
     */
    private List<Map<String, Map<String, String>>> data;

    /**
     * DoubleCollectionKeysValues.
     */
    public DoubleCollectionKeysValues() {
        super();
    }

    /**
     * DoubleCollectionKeysValues.
     *
     * @param error   Error.
     * @param message String.
     */
    public DoubleCollectionKeysValues(final Error error, final String message) {
        super(error, message);
    }

    /**
     * getData.
     *
     * @return List.
     */
    public List<Map<String, Map<String, String>>> getData() {
        return data;
    }

    /**
     * setData.
     *
     * @param data List.
     */
    public void setData(final List<Map<String, Map<String, String>>> data) {
        this.data = data;
    }
}
