/* Stand-in for the Facebook SDK's FacebookException. */
package com.facebook;

/**
 * Error reported to a {@link FacebookCallback}.
 */
public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
