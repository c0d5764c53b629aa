// Stand-in for IndicatorSeekBar (not served by any registry here): a small working replacement
// written for this project from its callers.
package com.warkiz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with progress 0..100 and the value shown above the thumb. A touch (DOWN) or drag (MOVE) sets
 * the progress from x (the track runs from one thumb radius in from each edge) and reports each change.
 */
public class IndicatorSeekBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final float thumbRadius;
    private int progress;
    private OnSeekChangeListener listener;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    /**
     * The range is always 0 to 100 here and XML attributes such as a minimum or maximum are
     * ignored, unlike the library's IndicatorSeekBar, which reads them from its styled attributes.
     */
    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * density);
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (44 * density), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float trackY = getHeight() - thumbRadius - 2 * density;
        float x = thumbRadius + (getWidth() - 2 * thumbRadius) * progress / 100f;
        paint.setStrokeWidth(3 * density);
        paint.setColor(Color.argb(80, 255, 255, 255));
        canvas.drawLine(x, trackY, getWidth() - thumbRadius, trackY, paint);
        paint.setColor(Color.WHITE);
        canvas.drawLine(thumbRadius, trackY, x, trackY, paint);
        canvas.drawCircle(x, trackY, thumbRadius, paint);
        canvas.drawText(String.valueOf(progress), x, trackY - thumbRadius - 4 * density, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                seekTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                seekTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void seekTo(float x) {
        float fraction = (x - thumbRadius) / (getWidth() - 2 * thumbRadius);
        int newProgress = Math.round(Math.max(0f, Math.min(1f, fraction)) * 100);
        if (newProgress == progress) {
            return;
        }
        progress = newProgress;
        invalidate();
        if (listener != null) {
            listener.onSeeking(new SeekParams(this, progress));
        }
    }
}
