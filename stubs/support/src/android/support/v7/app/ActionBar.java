// Stands in for the Android support library class android.support.v7.app.ActionBar.
package android.support.v7.app;

import android.graphics.drawable.Drawable;

/**
 * The action bar of an AppCompatActivity: hands every call on to the framework action bar the
 * activity's toolbar provides.
 */
public class ActionBar {

	private final android.app.ActionBar bar;

	ActionBar(android.app.ActionBar bar) {
		this.bar = bar;
	}

	/** Shows the bar. */
	public void show() {
		bar.show();
	}

	/** Hides the bar. */
	public void hide() {
		bar.hide();
	}

	/** Sets the title the bar shows. */
	public void setTitle(CharSequence title) {
		bar.setTitle(title);
	}

	/** Shows the home button as an up button (or the drawer indicator set by a drawer toggle). */
	public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
		bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
	}

	/** Lets the home button be clicked. */
	public void setHomeButtonEnabled(boolean enabled) {
		bar.setHomeButtonEnabled(enabled);
	}

	/** Shows the home element of the bar. */
	public void setDisplayShowHomeEnabled(boolean showHome) {
		bar.setDisplayShowHomeEnabled(showHome);
	}

	/** Sets the background of the bar. */
	public void setBackgroundDrawable(Drawable drawable) {
		bar.setBackgroundDrawable(drawable);
	}
}
