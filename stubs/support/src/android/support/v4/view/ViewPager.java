// Stands in for the Android support library class android.support.v4.view.ViewPager.
package android.support.v4.view;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Shows one page of a PagerAdapter at a time, filling the pager. A horizontal swipe turns to the
 * next or previous page; the page follows the finger until it is released.
 */
public class ViewPager extends ViewGroup {

	/** Receives the page changes of a ViewPager. */
	public interface OnPageChangeListener {

		/**
		 * Called when the pager shows a page: the position, then the offset towards the next page
		 * as a fraction and in pixels (0 once at rest).
		 */
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		/** Called when another page becomes the current one. */
		void onPageSelected(int position);

		/** Called when the user starts dragging a page (1) and when the pager is at rest again (0). */
		void onPageScrollStateChanged(int state);
	}

	private final List<OnPageChangeListener> listeners = new ArrayList<OnPageChangeListener>();
	private final int touchSlop;
	private PagerAdapter adapter;
	private int currentItem;
	/** The page object of the current item, or null when there is none. */
	private Object currentPage;
	private float downX;
	private float downY;
	private boolean dragging;

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Shows the first page of the adapter, after removing the page of the previous one.
	 */
	public void setAdapter(PagerAdapter adapter) {
		if (currentPage != null) {
			this.adapter.destroyItem(this, currentItem, currentPage);
		}
		this.adapter = adapter;
		currentItem = 0;
		// Only one page is made; the library also keeps the neighbouring pages, one on each side
		// by default.
		currentPage = adapter != null && adapter.getCount() > 0 ? adapter.instantiateItem(this, 0) : null;
	}

	/**
	 * Adds a listener told of the page changes.
	 */
	public void addOnPageChangeListener(OnPageChangeListener listener) {
		listeners.add(listener);
	}

	/**
	 * Shows the page at the position (kept within the pages); the listeners hear of it if it was
	 * not the current one.
	 */
	public void setCurrentItem(int item) {
		if (currentPage == null) {
			return;
		}
		item = Math.max(0, Math.min(item, adapter.getCount() - 1));
		if (item == currentItem) {
			return;
		}
		adapter.destroyItem(this, currentItem, currentPage);
		currentItem = item;
		currentPage = adapter.instantiateItem(this, item);
		for (OnPageChangeListener listener : new ArrayList<OnPageChangeListener>(listeners)) {
			listener.onPageSelected(item);
			listener.onPageScrolled(item, 0, 0);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		int pageWidth = MeasureSpec.makeMeasureSpec(
				getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
		int pageHeight = MeasureSpec.makeMeasureSpec(
				getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(pageWidth, pageHeight);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		for (int i = 0; i < getChildCount(); i++) {
			View page = getChildAt(i);
			page.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + page.getMeasuredWidth(),
					getPaddingTop() + page.getMeasuredHeight());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return trackSwipe(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		trackSwipe(ev);
		return currentPage != null;
	}

	/**
	 * Follows a horizontal swipe: the current page moves with the finger and, on release, the
	 * pager turns to the page in the swipe's direction.
	 * @return true once the gesture is a swipe
	 */
	private boolean trackSwipe(MotionEvent ev) {
		float dx = ev.getX() - downX;
		View page = null;
		for (int i = 0; i < getChildCount(); i++) {
			if (currentPage != null && adapter.isViewFromObject(getChildAt(i), currentPage)) {
				page = getChildAt(i);
			}
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				dragging = false;
				return false;
			case MotionEvent.ACTION_MOVE:
				if (!dragging && page != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
					dragging = true;
					getParent().requestDisallowInterceptTouchEvent(true);
					for (OnPageChangeListener listener : new ArrayList<OnPageChangeListener>(listeners)) {
						listener.onPageScrollStateChanged(1);
					}
				}
				if (dragging && page != null) {
					page.setTranslationX(dx);
				}
				return dragging;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (!dragging) {
					return false;
				}
				dragging = false;
				if (page != null) {
					page.setTranslationX(0);
				}
				if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dx) > touchSlop) {
					// Any release past the slop turns the page; the library weighs fling speed and
					// distance, and animates the turn.
					setCurrentItem(currentItem + (dx < 0 ? 1 : -1));
				}
				for (OnPageChangeListener listener : new ArrayList<OnPageChangeListener>(listeners)) {
					// Goes straight to idle (0); the library reports settling (2) while the page
					// animates into place.
					listener.onPageScrollStateChanged(0);
				}
				return true;
			default:
				return dragging;
		}
	}
}
