/*
 * Describes a failure reported by the API or detected on the client as a numeric code and a text
 * message, both mutable. The constants fall into three bands. 100–505 use HTTP status numbers with
 * matching names, 506–518 are application codes, and 900, 901 and 910 each have a MESSAGE_ string
 * paired with them. Several numbers in 506–518 are ones HTTP assigns other meanings, so codes must
 * be read by these names. Response creates an Error lazily through setCodeError or setMessageError
 * and then updates it in place, so one instance can carry a code from the server and a message set
 * later.
 */
package com.norsaria.restgapigo.response;

/**
 * This class serves when a error occurs on the WebServiceAPI.
 */
public class Error {

    /**
     * CODE_CONTINUE.
     */
    public static final int CODE_CONTINUE = 100;

    /**
     * CODE_SWITCHING_PROTOCOL.
     */
    public static final int CODE_SWITCHING_PROTOCOL = 101;

    /**
     * CODE_OK.
     */
    public static final int CODE_OK = 200;

    /**
     * CODE_CREATED.
     */
    public static final int CODE_CREATED = 201;

    /**
     * CODE_ACCEPTED.
     */
    public static final int CODE_ACCEPTED = 202;

    /**
     * CODE_NON_AUTHORIZED_INFORMATION.
     */
    public static final int CODE_NON_AUTHORIZED_INFORMATION = 203;

    /**
     * CODE_NO_CONTENT.
     */
    public static final int CODE_NO_CONTENT = 204;

    /**
     * CODE_RESET_CONTENT.
     */
    public static final int CODE_RESET_CONTENT = 205;

    /**
     * CODE_PARTIAL_CONTENT.
     */
    public static final int CODE_PARTIAL_CONTENT = 206;

    /**
     * CODE_MULTIPLE_CHOICES.
     */
    public static final int CODE_MULTIPLE_CHOICES = 300;

    /**
     * CODE_MOVED_PERMANENTLY.
     */
    public static final int CODE_MOVED_PERMANENTLY = 301;

    /**
     * CODE_FOUND.
     */
    public static final int CODE_FOUND = 302;

    /**
     * CODE_SEE_OTHER.
     */
    public static final int CODE_SEE_OTHER = 303;

    /**
     * CODE_NOT_MODIFIED.
     */
    public static final int CODE_NOT_MODIFIED = 304;

    /**
     * CODE_USE_PROXY.
     */
    public static final int CODE_USE_PROXY = 305;

    /**
     * CODE_USE_TEMPORARY_REDIRECT.
     */
    public static final int CODE_USE_TEMPORARY_REDIRECT = 307;

    /**
     * CODE_BAD_REQUEST.
     */
    public static final int CODE_BAD_REQUEST = 400;

    /**
     * CODE_UNAUTHORIZED.
     */
    public static final int CODE_UNAUTHORIZED = 401;

    /**
     * CODE_PAYMENT_REQUIRED.
     */
    public static final int CODE_PAYMENT_REQUIRED = 402;

    /**
     * CODE_FORBIDDEN.
     */
    public static final int CODE_FORBIDDEN = 403;

    /**
     * CODE_NOT_FOUND.
     */
    public static final int CODE_NOT_FOUND = 404;

    /**
     * CODE_METHOD_NOT_ALLOWED.
     */
    public static final int CODE_METHOD_NOT_ALLOWED = 405;

    /**
     * CODE_METHOD_NOT_ACCEPTABLE.
     */
    public static final int CODE_METHOD_NOT_ACCEPTABLE = 406;

    /**
     * CODE_PROXY_AUTHENTIFICATION_REQUIRED.
     */
    public static final int CODE_PROXY_AUTHENTIFICATION_REQUIRED = 407;

    /**
     * CODE_REQUEST_TIME_OUT.
     */
    public static final int CODE_REQUEST_TIME_OUT = 408;

    /**
     * CODE_CONFLICT.
     */
    public static final int CODE_CONFLICT = 409;

    /**
     * CODE_GONE.
     */
    public static final int CODE_GONE = 410;

    /**
     * CODE_LENGTH_REQUIRED.
     */
    public static final int CODE_LENGTH_REQUIRED = 411;

    /**
     * CODE_PRECONDITION_FAILED.
     */
    public static final int CODE_PRECONDITION_FAILED = 412;

    /**
     * CODE_REQUEST_ENTITY_TOO_LARGE.
     */
    public static final int CODE_REQUEST_ENTITY_TOO_LARGE = 413;

    /**
     * CODE_REQUEST_URI_TOO_LONG.
     */
    public static final int CODE_REQUEST_URI_TOO_LONG = 414;

    /**
     * CODE_REQUEST_UNSUPPORTED_MEDIA_TYPE.
     */
    public static final int CODE_REQUEST_UNSUPPORTED_MEDIA_TYPE = 415;

    /**
     * CODE_REQUESTED_RANGE_NOT_SATISFIABLE.
     */
    public static final int CODE_REQUESTED_RANGE_NOT_SATISFIABLE = 416;

    /**
     * CODE_EXPECTATION_FAILED.
     */
    public static final int CODE_EXPECTATION_FAILED = 417;

    /**
     * CODE_INTERNAL_SERVER_ERROR.
     */
    public static final int CODE_INTERNAL_SERVER_ERROR = 500;

    /**
     * CODE_NOT_IMPLEMENTED.
     */
    public static final int CODE_NOT_IMPLEMENTED = 501;

    /**
     * CODE_BAD_GATEWAY.
     */
    public static final int CODE_BAD_GATEWAY = 502;

    /**
     * CODE_SERVICE_UNAVAILABLE.
     */
    public static final int CODE_SERVICE_UNAVAILABLE = 503;

    /**
     * CODE_GATEWAY_TIMEOUT.
     */
    public static final int CODE_GATEWAY_TIMEOUT = 504;

    /**
     * CODE_HTTP_VERSION_NOT_SUPPORTED.
     */
    public static final int CODE_HTTP_VERSION_NOT_SUPPORTED = 505;

    /**
     * CODE_EMAIL_INVALID.
     */
    public static final int CODE_EMAIL_INVALID = 506;

    /**
     * CODE_USER_ALREADY_EXIST.
     */
    public static final int CODE_USER_ALREADY_EXIST = 507;

    /**
     * CODE_NO_USER_WITH_LOGIN_PASSWORD.
     */
    public static final int CODE_NO_USER_WITH_LOGIN_PASSWORD = 508;

    /**
     * CODE_UNAUTHORIZED_INVALID_TOKEN.
     */
    public static final int CODE_UNAUTHORIZED_INVALID_TOKEN = 509;

    /**
     * CODE_UNAUTHORIZED_INVALID_SIGNATURE.
     */
    public static final int CODE_UNAUTHORIZED_INVALID_SIGNATURE = 510;

    /**
     * CODE_NO_DATA_EXIST.
     */
    public static final int CODE_NO_DATA_EXIST = 511;

    /**
     * CODE_NO_DATA_EXIST_FOR_THIS_PERIOD.
     */
    public static final int CODE_NO_DATA_EXIST_FOR_THIS_PERIOD = 512;

    /**
     * CODE_START_DATE_DOESNT_EXCEED_END_DATE.
     */
    public static final int CODE_START_DATE_DOESNT_EXCEED_END_DATE = 513;

    /**
     * CODE_UNAUTHORIZED_DELETE_DATA.
     */
    public static final int CODE_UNAUTHORIZED_DELETE_DATA = 514;

    /**
     * CODE_NO_INVALID_PARAMETERS.
     */
    public static final int CODE_NO_INVALID_PARAMETERS = 515;

    /**
     * ERROR_CREATION_ROUTE_FILE.
     */
    public static final int ERROR_CREATION_ROUTE_FILE = 516;

    /**
     * DATA_ALREADY_EXISTS.
     */
    public static final int DATA_ALREADY_EXISTS = 517;

    /**
     * DATA_VALIDATION_WAITING.
     */
    public static final int DATA_VALIDATION_WAITING = 518;

    /**
     * CODE_BAD_RESPONSE.
     */
    public static final int CODE_BAD_RESPONSE = 900;

    /**
     * CODE_TIME_OUT.
     */
    public static final int CODE_TIME_OUT = 901;

    /**
     * CODE_OUT_OF_MEMORY.
     */
    public static final int CODE_OUT_OF_MEMORY = 910;

    /**
     * MESSAGE_BAD_RESPONSE.
     */
    public static final String MESSAGE_BAD_RESPONSE = "Bad response";

    /**
     * MESSAGE_TIME_OUT.
     */
    public static final String MESSAGE_TIME_OUT = "TimeOut";

    /**
     * MESSAGE_OUT_OF_MEMORY.
     */
    public static final String MESSAGE_OUT_OF_MEMORY = "Out of memory";


    /**
     * Any int is kept. It is 0 when Response.setMessageError created the Error before any code
     * arrived.
     */
    private int code;

    /**
     * Empty when Response.setCodeError created the Error before any message arrived; it is null
     * only if a caller passes null.
     */
    private String message;

    /**
     * Error.
     *
     * @param code    ERROR code.
     * @param message String.
     */
    public Error(final int code, final String message) {
        // No check ties code to the constants above, so a server value such as 42 is stored as is.
        this.code = code;
        this.message = message;
    }

    /**
     * getCode.
     *
     * @return Error code corresponding to the webservice return.
     */
    public int getCode() {
        // For a parsed reply this is Integer.valueOf of the reply's "code" text, unless a later
        // failure replaced it with CODE_BAD_RESPONSE.
        return code;
    }

    /**
     * setCode.
     *
     * @param code Error code.
     */
    public void setCode(final int code) {
        // Response.setCodeError calls this on an existing instance, so a later code replaces an
        // earlier one while the message is kept.
        this.code = code;
    }

    /**
     * getMessage.
     *
     * @return Error message corresponding to the webservice return.
     */
    public String getMessage() {
        // Response.toString prints this value after the code, on the same line.
        return message;
    }

    /**
     * setMessage.
     *
     * @param message String.
     */
    public void setMessage(final String message) {
        // Response.setMessageError calls this on an existing instance and leaves the code
        // unchanged.
        this.message = message;
    }
}
