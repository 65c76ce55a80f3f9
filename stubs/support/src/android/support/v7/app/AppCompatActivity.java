// Stands in for the Android support library class android.support.v7.app.AppCompatActivity.
package android.support.v7.app;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

/**
 * An activity whose action bar is a toolbar of its layout. It needs a theme without a window
 * action bar (a NoActionBar theme).
 */
public class AppCompatActivity extends Activity {

	/**
	 * Makes the toolbar the action bar of this activity. Its navigation button then reaches
	 * onOptionsItemSelected as the item android.R.id.home.
	 */
	public void setSupportActionBar(Toolbar toolbar) {
		setActionBar(toolbar);
	}

	/**
	 * @return the action bar of this activity, or null if it has none
	 */
	public ActionBar getSupportActionBar() {
		android.app.ActionBar bar = getActionBar();
		// A new wrapper each call, unlike the library.
		return bar == null ? null : new ActionBar(bar);
	}
}
