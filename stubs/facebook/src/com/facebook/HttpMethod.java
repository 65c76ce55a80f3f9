/* Stand-in for the Facebook SDK's HttpMethod. */
package com.facebook;

/**
 * Method of a Graph request.
 */
public enum HttpMethod {
    /**
     * The SDK also has POST and DELETE.
     */
    GET
}
