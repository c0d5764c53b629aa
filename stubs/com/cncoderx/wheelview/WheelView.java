// Stand-in for the cncoderx WheelView (not served by any registry here): a small working
// replacement written for this project from its callers.
package com.cncoderx.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A column of entries with the selected one in the middle. A vertical drag moves the selection
 * one entry per item height (finger up: later entries) and reports each change.
 */
public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float itemHeight;
    private final float textSize;
    private List<String> entries = new ArrayList<>();
    private int currentIndex;
    private OnWheelChangedListener listener;
    private float downY;
    private int downIndex;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        itemHeight = 40 * density;
        textSize = 18 * density;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setEntries(List<String> entries) {
        this.entries = new ArrayList<>(entries);
        currentIndex = 0;
        invalidate();
    }

    public void setOnWheelChangedListener(OnWheelChangedListener listener) {
        this.listener = listener;
    }

    /** Selects the entry at index (kept inside the list) and tells the listener if it changed. */
    public void setCurrentIndex(int index) {
        index = Math.max(0, Math.min(entries.size() - 1, index));
        if (index == currentIndex) {
            return;
        }
        int oldIndex = currentIndex;
        currentIndex = index;
        invalidate();
        if (listener != null) {
            listener.onChanged(this, oldIndex, index);
        }
    }

    /** Text size factor for an entry this many places from the middle. */
    protected float textScale(int distance) {
        return 1f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (itemHeight * VISIBLE_ITEMS), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
            int index = currentIndex + i;
            if (index < 0 || index >= entries.size()) {
                continue;
            }
            int distance = Math.abs(i);
            paint.setTextSize(textSize * textScale(distance));
            paint.setColor(distance == 0 ? Color.WHITE : Color.argb(255 - 70 * distance, 255, 255, 255));
            float y = centerY + i * itemHeight - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(entries.get(index), getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downIndex = currentIndex;
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                setCurrentIndex(downIndex + (int) ((downY - event.getY()) / itemHeight));
                return true;
        }
        return super.onTouchEvent(event);
    }
}
