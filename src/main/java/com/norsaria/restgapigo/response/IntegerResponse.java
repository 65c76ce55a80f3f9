package com.norsaria.restgapigo.response;

/**
 * Integer response class.
 */
public class IntegerResponse extends Response {

    /**
     * Defaults to 0 until setData is called, so a 0 alone does not show that a value was received.
     * Check getError.
     */
    private int data;

    /**
     * IntegerResponse.
     */
    public IntegerResponse() {
        super();
    }

    /**
     * IntegerResponse.
     *
     * @param error   Error.
     * @param message String.
     */
    public IntegerResponse(final Error error, final String message) {
        super(error, message);
    }

    /**
     * getData.
     *
     * @return int.
     */
    public int getData() {
        return data;
    }

    /**
     * setData.
     *
     * @param data int.
     */
    public void setData(final int data) {
        this.data = data;
    }
}
