/*
 * A DatePicker that, at the start of each touch, asks its parents not to intercept the gesture.
 * This lets a surrounding ScrollView, as in the custom date dialog, leave vertical drags on the
 * spinners to the picker.
 */
package com.norsaria.gapimood.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.DatePicker;

class CustomDatePicker extends DatePicker {

    public CustomDatePicker(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CustomDatePicker(Context context) {
        super(context);
    }

    public CustomDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomDatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only ACTION_DOWN is handled, because the framework clears the request when a gesture ends.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Disallow ScrollView to intercept touch events once we're down
                final ViewParent ancestor = getParent();
                if (ancestor != null) {
                    ancestor.requestDisallowInterceptTouchEvent(true);
                }
                break;
        }


        // Handle DatePicker's touch events as usual
        return false;
    }
}
