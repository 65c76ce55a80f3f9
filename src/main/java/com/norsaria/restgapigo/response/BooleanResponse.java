package com.norsaria.restgapigo.response;

/**
 * Boolean response class.
 */
public class BooleanResponse extends Response {

    /**
     * Defaults to false until setData is called.
     */
    private boolean data;

    /**
     * BooleanResponse.
     */
    public BooleanResponse() {
        super();
    }

    /**
     * BooleanResponse.
     *
     * @param error   Error.
     * @param message String.
     */
    public BooleanResponse(final Error error, final String message) {
        super(error, message);
    }

    /**
     * getData.
     *
     * @return boolean.
     */
    public boolean getData() {
        return data;
    }

    /**
     * setData.
     *
     * @param data boolean.
     */
    public void setData(final boolean data) {
        this.data = data;
    }
}
