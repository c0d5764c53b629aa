// Stand-in for the cncoderx Wheel3DView (not served by any registry here): a small working
// replacement written for this project from its callers.
package com.cncoderx.wheelview;

import android.content.Context;
import android.util.AttributeSet;

/** The wheel with entries shrinking away from the middle, as if on a drum. */
public class Wheel3DView extends WheelView {

    public Wheel3DView(Context context) {
        super(context);
    }

    public Wheel3DView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float textScale(int distance) {
        return (float) Math.cos(distance * 0.45);
    }
}
