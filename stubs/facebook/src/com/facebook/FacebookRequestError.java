/* Stand-in for the Facebook SDK's FacebookRequestError. */
package com.facebook;

/**
 * Why a Graph request failed.
 */
public final class FacebookRequestError {

    private final String message;

    FacebookRequestError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
