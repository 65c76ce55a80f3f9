package com.norsaria.restgapigo.response;

/**
 * Base response of the WebServiceAPI, holding an optional error and a message.
 */
public class Response {

    /**
     * Null means no error has been recorded. It is created lazily by setCodeError or
     * setMessageError.
     */
    private Error error;

    /** The message. */
    private String message;

    /** Response. */
    public Response() {
        super();
        this.error = null;
        // The message starts empty rather than null, so toString prints an empty message by
        // default.
        this.message = "";
    }

    /**
     * Response.
     *
     * @param error   Error.
     * @param message String.
     */
    public Response(final Error error, final String message) {
        super();
        this.error = error;
        this.message = message;
    }

    /**
     * Get error.
     *
     * @return Error.
     */
    public Error getError() {
        return error;
    }

    /**
     * setCodeError.
     *
     * @param error code.
     */
    public void setCodeError(final int error) {
        // The Error is created on first use with an empty message. Code and message can arrive in
        // either order and still end up in one object.
        if (this.error == null) {
            this.error = new Error(error, "");
        } else {
            this.error.setCode(error);
        }
    }

    /**
     * set message error.
     *
     * @param message String.
     */
    public void setMessageError(final String message) {
        if (this.error == null) {
            // Code 0 marks an error whose message was set before any code.
            this.error = new Error(0, message);
        } else {
            this.error.setMessage(message);
        }
    }

    /**
     * getMessage.
     *
     * @return String.
     */
    public String getMessage() {
        return message;
    }

    /**
     * setMessage.
     *
     * @param message String.
     */
    public void setMessage(final String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        // The error line appears only when an Error exists. For example, code 900 with "Bad
        // response" and an empty message gives "Code : 900 Erreur : Bad response\nMessage : ".
        return (error != null ? "Code : " + error.getCode() + " Erreur : " + error.getMessage() + "\n" : "") + "Message : " + message;
    }
}
