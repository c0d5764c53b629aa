package com.welteno.light.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.jackwang.ioscheck.SwitchListener;

/**
 * iOS-style switch: a rounded track (green when on, grey when off) with a white knob at the right
 * when on and at the left when off. A tap flips it and tells the listener.
 */
public class MyIOSSwitchButton extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mCheck;
    private SwitchListener switchListener;

    public MyIOSSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this a tap never reaches performClick, so the switch would not flip.
        setClickable(true);
    }

    public void setSwitchListener(SwitchListener switchListener) {
        this.switchListener = switchListener;
    }

    /**
     * Sets the state without calling the listener.
     */
    public void setmCheck(boolean check) {
        mCheck = check;
        invalidate();
    }

    @Override
    public boolean performClick() {
        // The state flips before the listener runs, so changeCheck always gets the new value.
        // setmCheck alone never calls the listener.
        setmCheck(!mCheck);
        if (switchListener != null) {
            switchListener.changeCheck(mCheck);
        }
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // wrap_content gets 52 x 30 dp
        float density = getResources().getDisplayMetrics().density;
        // At density 2, wrap_content gives 104 x 60 px. An exact size from the parent is kept, and
        // AT_MOST caps the size.
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float radius = h / 2;
        paint.setColor(mCheck ? Color.parseColor("#4CD964") : Color.parseColor("#E5E5E5"));
        canvas.drawRoundRect(0, 0, w, h, radius, radius, paint);
        // The knob is 2 dp smaller than half the track height and is centred one radius from the
        // edge, leaving a 2 dp rim. Example: h = 60 px at density 2 gives radius 30 and knob 26.
        float knob = radius - 2 * getResources().getDisplayMetrics().density;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(mCheck ? w - radius : radius, radius, knob, paint);
    }
}
