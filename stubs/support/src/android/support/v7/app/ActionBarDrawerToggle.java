// Stands in for the Android support library class android.support.v7.app.ActionBarDrawerToggle.
package android.support.v7.app;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

/**
 * Ties the home button of an activity's action bar to the start drawer of a DrawerLayout: while
 * the drawer indicator is enabled the button shows three bars and opens or closes the drawer;
 * otherwise it shows the theme's up arrow and is left to the activity.
 */
public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {

	private final Activity hostActivity;
	private final DrawerLayout drawerLayout;
	private final int openDrawerContentDescRes;
	private final int closeDrawerContentDescRes;
	private final Drawable drawerIndicator;
	private boolean drawerIndicatorEnabled = true;

	/**
	 * @param openDrawerContentDescRes description of the home button while the drawer is closed
	 * @param closeDrawerContentDescRes description of the home button while the drawer is open
	 */
	public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, int openDrawerContentDescRes,
			int closeDrawerContentDescRes) {
		this.hostActivity = activity;
		this.drawerLayout = drawerLayout;
		this.openDrawerContentDescRes = openDrawerContentDescRes;
		this.closeDrawerContentDescRes = closeDrawerContentDescRes;
		// The bars take the colour the theme gives the up arrow.
		TypedArray attributes = activity.obtainStyledAttributes(new int[] {android.R.attr.colorControlNormal});
		int color = attributes.getColor(0, Color.DKGRAY);
		attributes.recycle();
		// Fixed bars; the library's DrawerArrowDrawable turns into an arrow as the drawer opens.
		drawerIndicator = new BarsDrawable(color, (int) (24 * activity.getResources().getDisplayMetrics().density));
	}

	/**
	 * Sets the home button's icon and description to match the indicator setting and the
	 * drawer's state.
	 */
	public void syncState() {
		android.app.ActionBar actionBar = hostActivity.getActionBar();
		if (actionBar == null) {
			return;
		}
		// A null indicator brings back the theme's up arrow.
		actionBar.setHomeAsUpIndicator(drawerIndicatorEnabled ? drawerIndicator : null);
		if (!drawerIndicatorEnabled) {
			actionBar.setHomeActionContentDescription(0);
		} else if (drawerLayout.isDrawerOpen(Gravity.START)) {
			actionBar.setHomeActionContentDescription(closeDrawerContentDescRes);
		} else {
			actionBar.setHomeActionContentDescription(openDrawerContentDescRes);
		}
	}

	/**
	 * Shows the drawer indicator (true) or the up arrow (false) on the home button.
	 */
	public void setDrawerIndicatorEnabled(boolean enable) {
		drawerIndicatorEnabled = enable;
		syncState();
	}

	/**
	 * Opens or closes the drawer when the item is the home button and the drawer indicator is
	 * enabled.
	 * @return true if the item was handled
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item == null || item.getItemId() != android.R.id.home || !drawerIndicatorEnabled) {
			return false;
		}
		if (drawerLayout.isDrawerOpen(Gravity.START)) {
			drawerLayout.closeDrawer(Gravity.START);
		} else {
			drawerLayout.openDrawer(Gravity.START);
		}
		return true;
	}

	@Override
	public void onDrawerOpened(View drawerView) {
		syncState();
	}

	@Override
	public void onDrawerClosed(View drawerView) {
		syncState();
	}

	/**
	 * The drawer indicator: three horizontal bars.
	 */
	private static class BarsDrawable extends Drawable {

		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final int size;

		BarsDrawable(int color, int size) {
			paint.setColor(color);
			this.size = size;
		}

		@Override
		public void draw(Canvas canvas) {
			Rect bounds = getBounds();
			float barHeight = bounds.height() / 12f;
			for (int i = 0; i < 3; i++) {
				float middle = bounds.top + bounds.height() * (0.3f + 0.2f * i);
				canvas.drawRect(bounds.left + bounds.width() * 0.15f, middle - barHeight / 2,
						bounds.right - bounds.width() * 0.15f, middle + barHeight / 2, paint);
			}
		}

		@Override
		public int getIntrinsicWidth() {
			return size;
		}

		@Override
		public int getIntrinsicHeight() {
			return size;
		}

		@Override
		public void setAlpha(int alpha) {
			paint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {
			paint.setColorFilter(colorFilter);
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}
	}
}
