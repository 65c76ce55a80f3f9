package com.norsaria.restgapigo.response;

/**
 * String response class.
 */
public class StringResponse extends Response {

    /**
     * Starts as the empty string rather than null, so getData never returns null unless setData is
     * given null.
     */
    private String data = "";

    /**
     * StringResponse.
     */
    public StringResponse() {
        super();
    }

    /**
     * StringResponse.
     *
     * @param error   Error.
     * @param message String.
     */
    public StringResponse(final Error error, final String message) {
        super(error, message);
    }

    /**
     * getData.
     *
     * @return String.
     */
    public String getData() {
        return data;
    }

    /**
     * setData.
     *
     * @param data String.
     */
    public void setData(final String data) {
        this.data = data;
    }
}
