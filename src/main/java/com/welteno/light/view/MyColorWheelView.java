/*
 * Extends the color wheel picker so that a listener hears when a finger touches the wheel and when
 * it lifts, while color selection stays with the parent class.
 */
package com.welteno.light.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import top.defaults.colorpicker.ColorWheelView;

public class MyColorWheelView extends ColorWheelView {
    private boolean flag = false;
    private TouchLisener touchLisener;

    public MyColorWheelView(Context context) {
        this(context, null);
    }

    public MyColorWheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyColorWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only DOWN and UP are reported, and before the parent sees the event. Moves, cancels and
        // other actions pass straight through, and the parent's return value is kept, so touch
        // handling itself is unchanged.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (touchLisener != null) {
                    touchLisener.onTouchDown();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touchLisener != null) {
                    touchLisener.onTouchUp();
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    public MyColorWheelView.TouchLisener getTouchLisener() {
        return touchLisener;
    }

    public void setTouchLisener(MyColorWheelView.TouchLisener touchLisener) {
        this.touchLisener = touchLisener;
    }

    /**
     * Each DOWN calls onTouchDown and each UP calls onTouchUp. With no listener set, touches are
     * still handled normally.
     */
    public interface TouchLisener {
        void onTouchDown();
        void onTouchUp();
    }
}
