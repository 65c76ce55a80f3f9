// Stands in for the Android support library class android.support.v4.content.LocalBroadcastManager.
package android.support.v4.content;

import android.content.Context;
import android.content.Intent;

/**
 * Broadcasts that stay inside the process: they go to the receivers registered with this manager,
 * never to the system. The app registers no receiver, so this stand-in keeps none.
 */
public class LocalBroadcastManager {

	private static LocalBroadcastManager instance;

	private LocalBroadcastManager() {
	}

	/**
	 * @return the manager of the process (one for all contexts)
	 */
	public static synchronized LocalBroadcastManager getInstance(Context context) {
		// The context is ignored; the library keeps the application context.
		if (instance == null) {
			instance = new LocalBroadcastManager();
		}
		return instance;
	}

	/**
	 * Sends the intent to the receivers registered with this manager whose filter matches it.
	 * @return true if a receiver got it; always false here, as none can be registered
	 */
	public boolean sendBroadcast(Intent intent) {
		return false;
	}
}
