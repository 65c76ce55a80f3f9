package com.norsaria.restgapigo.response;

/**
 * LongResponse.
 */
public class LongResponse extends Response{

    /**
     * Defaults to 0 until setData is called, so a 0 alone does not show that a value was received.
     * Check getError.
     */
    private long data;

    /**
     * LongResponse.
     */
    public LongResponse() {
        super();
    }

    /**
     * LongResponse.
     *
     * @param error   Error.
     * @param message String.
     */
    public LongResponse(final Error error, final String message) {
        super(error, message);
    }

    /**
     * getData.
     *
     * @return Long.
     */
    public long getData() {
        return data;
    }

    /**
     * setData.
     *
     * @param data Long.
     */
    public void setData(final long data) {
        this.data = data;
    }
}
