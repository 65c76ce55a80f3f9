/* Stand-in for the app's in-app billing result (Google Play billing is not available here). */
package com.norsaria.gapimood.premium.util;

/**
 * Outcome of an in-app billing operation: a response code (0 is success) and a message.
 */
public class IabResult
{
    private final int response;
    private final String message;

    public IabResult(int response, String message)
    {
        this.response = response;
        this.message = message;
    }

    public String getMessage()
    {
        return message;
    }

    public boolean isSuccess()
    {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure()
    {
        return !isSuccess();
    }
}
