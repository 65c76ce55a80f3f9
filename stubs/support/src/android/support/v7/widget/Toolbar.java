// Stands in for the Android support library class android.support.v7.widget.Toolbar.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The framework toolbar under the support library's name, so that layouts can name it and
 * AppCompatActivity.setSupportActionBar can take it.
 */
public class Toolbar extends android.widget.Toolbar {

	/**
	 * Needs API 21, unlike the library.
	 */
	public Toolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
