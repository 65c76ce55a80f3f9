/* Stand-in for the Facebook SDK's CallbackManager. */
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands the activity results of the stand-in's screens to the callbacks registered with this
 * manager. Each manager only reaches its own callbacks.
 */
public final class CallbackManager {

    /**
     * Handles the result of one request code.
     */
    public interface Callback {
        void onActivityResult(int resultCode, Intent data);
    }

    private final Map<Integer, Callback> callbacks = new HashMap<Integer, Callback>();

    private CallbackManager() {
    }

    /**
     * Registers the callback run when a result with the given request code arrives; it replaces
     * an earlier one for that code.
     */
    public void registerCallback(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    /**
     * To be called from the activity's onActivityResult.
     *
     * @return true if a callback of this manager handled the result
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback = callbacks.get(requestCode);
        if (callback == null)
            return false;
        // True whenever a callback exists; in the SDK the callback's own boolean result decides.
        callback.onActivityResult(resultCode, data);
        return true;
    }

    /**
     * Creates callback managers.
     */
    public static class Factory {

        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
