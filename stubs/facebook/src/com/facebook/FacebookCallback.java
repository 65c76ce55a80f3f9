/* Stand-in for the Facebook SDK's FacebookCallback. */
package com.facebook;

/**
 * Receives the outcome of a log-in or a share, on the main thread.
 *
 * @param <RESULT> the type of a successful result
 */
public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
