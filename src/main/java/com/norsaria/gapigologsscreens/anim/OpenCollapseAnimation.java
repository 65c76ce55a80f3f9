package com.norsaria.gapigologsscreens.anim;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Opens or collapses a view by animating its height between its collapsed and its open height.
 */
public class OpenCollapseAnimation extends Animation {

	private View view;
	private int startHeight;
	private int endHeight;

	/**
	 * @param view
	 *            The view to open or collapse.
	 * @param fromHeight
	 *            The collapsed height.
	 * @param toHeight
	 *            The open height.
	 * @param visible
	 *            <code>true</code> to open the view, <code>false</code> to
	 *            collapse it.
	 */
	public OpenCollapseAnimation(View view, int fromHeight, int toHeight, boolean visible) {
		this.view = view;
		// Swapping the ends lets one class do both: with visible false it runs from toHeight down
		// to fromHeight.
		this.startHeight = visible ? fromHeight : toHeight;
		this.endHeight = visible ? toHeight : fromHeight;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Linear between the ends: going from 0 to 200, interpolatedTime 0.25 gives 50. The cast
		// drops the fraction.
		this.view.getLayoutParams().height = (int) (this.startHeight + (this.endHeight - this.startHeight) * interpolatedTime);
		this.view.requestLayout();
	}

	@Override
	public boolean willChangeBounds() {
		// The height changes on every frame, so the view's bounds change too.
		return true;
	}
}
