// Stands in for the Android support library class android.support.v4.widget.DrawerLayout.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A layout whose first child is the content and whose children with a layout_gravity of start,
 * left, end or right are drawers. A closed drawer is gone; an open one is shown over the content
 * along its edge. The user opens a drawer by swiping in from its edge (unless it is locked
 * closed) and closes it by tapping beside it.
 */
public class DrawerLayout extends FrameLayout {

	/** The user may open and close the drawer. */
	public static final int LOCK_MODE_UNLOCKED = 0;

	/** The drawer is closed and stays closed. */
	public static final int LOCK_MODE_LOCKED_CLOSED = 1;

	/** Width of the strip along a drawer's edge where a swipe opens it, in dp. */
	private static final int EDGE_SIZE = 20;

	/** Receives the openings and closings of the drawers. */
	public interface DrawerListener {

		/** Called when a drawer has opened. */
		void onDrawerOpened(View drawerView);

		/** Called when a drawer has closed. */
		void onDrawerClosed(View drawerView);
	}

	private final int touchSlop;
	private final int edgeSize;
	/** Lock mode of each edge (Gravity.LEFT or Gravity.RIGHT). */
	private final SparseIntArray lockModes = new SparseIntArray();
	private DrawerListener listener;
	/** The closed drawer whose edge the current gesture started on, if any. */
	private View swipedDrawer;
	/** True while the current gesture started beside an open drawer. */
	private boolean tapOutside;
	private float downX;

	public DrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		edgeSize = (int) (EDGE_SIZE * getResources().getDisplayMetrics().density);
	}

	/**
	 * Sets the listener told of the openings and closings.
	 */
	public void setDrawerListener(DrawerListener listener) {
		this.listener = listener;
	}

	/**
	 * Drawers cast their shadow by elevation, so the given shadow drawable is not used.
	 */
	public void setDrawerShadow(int resId, int gravity) {
	}

	/**
	 * Closes the given drawer.
	 */
	public void closeDrawer(View drawerView) {
		close(checkDrawer(drawerView));
	}

	/**
	 * Closes the drawer on the given edge.
	 */
	public void closeDrawer(int gravity) {
		close(findDrawer(gravity));
	}

	/**
	 * Opens the drawer on the given edge, unless it is locked closed.
	 */
	public void openDrawer(int gravity) {
		open(findDrawer(gravity));
	}

	/**
	 * @return true if there is a drawer on the given edge and it is open
	 */
	public boolean isDrawerOpen(int gravity) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (edgeOf(child) == absoluteEdge(gravity)) {
				return child.getVisibility() == VISIBLE;
			}
		}
		return false;
	}

	/**
	 * Sets the lock mode of the given drawer's edge; LOCK_MODE_LOCKED_CLOSED also closes it.
	 */
	public void setDrawerLockMode(int lockMode, View drawerView) {
		lockModes.put(edgeOf(checkDrawer(drawerView)), lockMode);
		if (lockMode == LOCK_MODE_LOCKED_CLOSED) {
			close(drawerView);
		}
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		if (edgeOf(child) != 0) {
			// Drawers start closed, above the content.
			child.setVisibility(GONE);
			child.setElevation(10 * getResources().getDisplayMetrics().density);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return handleTouch(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return handleTouch(ev) || swipedDrawer != null;
	}

	/**
	 * Opens a drawer swiped in from its edge, and closes the open drawers on a gesture that starts
	 * beside them.
	 * @return true if the gesture is the layout's own
	 */
	private boolean handleTouch(MotionEvent ev) {
		float x = ev.getX();
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = x;
				swipedDrawer = null;
				tapOutside = false;
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					int edge = edgeOf(child);
					if (edge == 0) {
						continue;
					}
					if (child.getVisibility() == VISIBLE) {
						tapOutside |= x < child.getLeft() || x >= child.getRight();
					} else if (lockModes.get(edge, LOCK_MODE_UNLOCKED) == LOCK_MODE_UNLOCKED
							&& (edge == Gravity.LEFT ? x < edgeSize : x >= getWidth() - edgeSize)) {
						swipedDrawer = child;
					}
				}
				return tapOutside;
			case MotionEvent.ACTION_MOVE:
				if (swipedDrawer != null
						&& (edgeOf(swipedDrawer) == Gravity.LEFT ? x - downX : downX - x) > touchSlop) {
					// Opens at once past the slop; the library's drawer follows the finger.
					open(swipedDrawer);
					swipedDrawer = null;
					return true;
				}
				return tapOutside;
			case MotionEvent.ACTION_UP:
				// Closes on release however far the finger moved; the library closes only on a tap
				// within the touch slop.
				if (tapOutside) {
					for (int i = 0; i < getChildCount(); i++) {
						if (edgeOf(getChildAt(i)) != 0) {
							close(getChildAt(i));
						}
					}
				}
				// fall through
			default:
				boolean own = tapOutside;
				swipedDrawer = null;
				tapOutside = false;
				return own;
		}
	}

	private void open(View drawer) {
		// A drawer locked closed stays shut even when opened from code; the library's lock only
		// stops the user.
		if (drawer.getVisibility() == VISIBLE
				|| lockModes.get(edgeOf(drawer), LOCK_MODE_UNLOCKED) == LOCK_MODE_LOCKED_CLOSED) {
			return;
		}
		drawer.setVisibility(VISIBLE);
		if (listener != null) {
			listener.onDrawerOpened(drawer);
		}
	}

	private void close(View drawer) {
		if (drawer.getVisibility() != VISIBLE) {
			return;
		}
		drawer.setVisibility(GONE);
		if (listener != null) {
			listener.onDrawerClosed(drawer);
		}
	}

	/**
	 * @return Gravity.LEFT or Gravity.RIGHT for a drawer, 0 for any other child
	 */
	private int edgeOf(View child) {
		int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
		int edge = gravity == LayoutParams.UNSPECIFIED_GRAVITY ? 0 : absoluteEdge(gravity);
		return edge == Gravity.LEFT || edge == Gravity.RIGHT ? edge : 0;
	}

	private int absoluteEdge(int gravity) {
		return Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
	}

	private View findDrawer(int gravity) {
		for (int i = 0; i < getChildCount(); i++) {
			if (edgeOf(getChildAt(i)) == absoluteEdge(gravity)) {
				return getChildAt(i);
			}
		}
		throw new IllegalArgumentException("No drawer view found with gravity " + gravity);
	}

	private View checkDrawer(View view) {
		if (view.getParent() != this || edgeOf(view) == 0) {
			throw new IllegalArgumentException("View " + view + " is not a drawer");
		}
		return view;
	}
}
