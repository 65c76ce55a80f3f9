/* Stand-in for the Facebook SDK's Sharer. */
package com.facebook.share;

/**
 * Shares content on Facebook.
 */
public interface Sharer {

    /**
     * The outcome of a successful share.
     */
    final class Result {

        public Result() {
        }
    }
}
