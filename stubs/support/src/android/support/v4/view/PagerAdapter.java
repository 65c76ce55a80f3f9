// Stands in for the Android support library class android.support.v4.view.PagerAdapter.
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the pages of a ViewPager. The adapter makes a page object for a position and adds the
 * page's view to the pager; isViewFromObject tells which of the pager's children shows it.
 */
public abstract class PagerAdapter {

	/**
	 * @return the number of pages
	 */
	public abstract int getCount();

	/**
	 * Makes the page at the position and adds its view to the container.
	 * @return the page object
	 */
	public abstract Object instantiateItem(ViewGroup container, int position);

	/**
	 * Removes the page at the position, made by instantiateItem, from the container.
	 */
	public abstract void destroyItem(ViewGroup container, int position, Object object);

	/**
	 * @return true if the view shows the page object
	 */
	public abstract boolean isViewFromObject(View view, Object object);

	/**
	 * @return the position of the page object after the data changed, or -1 when it is unchanged
	 */
	public int getItemPosition(Object object) {
		return -1;
	}
}
