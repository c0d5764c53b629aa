// Stand-in for ArcSeekBar (not served by any registry here): a small working replacement written
// for this project from its callers.
package com.king.view.arcseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * An arc of 270 degrees open at the bottom, starting lower left (progress 0) and running clockwise
 * over the top to lower right (progress 100). A touch sets the progress from the angle of the
 * finger around the centre; in the gap it goes to the nearer end.
 */
public class ArcSeekBar extends View {
    private static final float START_ANGLE = 135;
    private static final float SWEEP_ANGLE = 270;
    private static final float MAX = 100;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private final float strokeWidth;
    private float progress;
    private boolean moved;
    private OnChangeListener listener;

    public ArcSeekBar(Context context) {
        this(context, null);
    }

    /**
     * Stroke width and colours are fixed here and any XML attributes are ignored, unlike the
     * library's ArcSeekBar, which reads them from its styled attributes.
     */
    public ArcSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = 12 * getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f - strokeWidth;
        arcRect.set(getWidth() / 2f - radius, getHeight() / 2f - radius,
                getWidth() / 2f + radius, getHeight() / 2f + radius);
        paint.setColor(Color.argb(60, 255, 255, 255));
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, paint);
        paint.setColor(Color.rgb(255, 196, 120));
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE * progress / MAX, false, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                if (listener != null) {
                    listener.onStartTrackingTouch(true);
                }
                setProgressFromTouch(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                moved = true;
                setProgressFromTouch(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    if (!moved) {
                        listener.onSingleTapUp();
                    }
                    listener.onStopTrackingTouch(true);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void setProgressFromTouch(float x, float y) {
        double angle = Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - getWidth() / 2f));
        double fromStart = ((angle - START_ANGLE) % 360 + 360) % 360;
        if (fromStart > SWEEP_ANGLE) {
            fromStart = fromStart > (360 + SWEEP_ANGLE) / 2 ? 0 : SWEEP_ANGLE;
        }
        // The maximum is always 100 in this stub, while the library's ArcSeekBar lets callers set
        // their own maximum.
        progress = (float) (fromStart / SWEEP_ANGLE * MAX);
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(progress, MAX, true);
        }
    }

    public interface OnChangeListener {
        void onStartTrackingTouch(boolean fromUser);

        void onStopTrackingTouch(boolean fromUser);

        void onSingleTapUp();

        void onProgressChanged(float progress, float max, boolean fromUser);
    }
}
