// Stands in for the Android support library class android.support.v4.content.ContextCompat.
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Resource look-ups through the context, in the context's theme.
 */
public class ContextCompat {

	/**
	 * @return the colour of the given colour resource
	 */
	public static int getColor(Context context, int id) {
		// Needs API 23, unlike the library.
		return context.getColor(id);
	}

	/**
	 * @return the drawable of the given drawable resource
	 */
	public static Drawable getDrawable(Context context, int id) {
		return context.getDrawable(id);
	}
}
