package com.welteno.light.view.voicewaveview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A row of vertical bars, evenly spread over the width and centred vertically. Each body value is
 * a bar height in percent of the view height. While started, the bars shift one place to the
 * right every duration ms, the last one coming round to the front.
 */
public class VoiceWaveView extends View {
    private final List<Integer> bodyWaveList = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long duration = 200;

    private final Runnable waveRunnable = new Runnable() {
        @Override
        public void run() {
            // Rotating by 1 moves the last bar to the front, e.g. [10, 20, 30] becomes [30, 10,
            // 20].
            Collections.rotate(bodyWaveList, 1);
            invalidate();
            // The runnable reposts itself, so the bars keep shifting until stop() removes it.
            postDelayed(this, duration);
        }
    };

    public VoiceWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Round caps lengthen each bar by half the stroke width at both ends.
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setLineColor(int color) {
        paint.setColor(color);
    }

    public void setLineWidth(float width) {
        paint.setStrokeWidth(width);
    }

    public void addBody(int height) {
        bodyWaveList.add(height);
        invalidate();
    }

    public void setDuration(long duration) {
        // Takes effect from the next repost; a delay already queued is not changed.
        this.duration = duration;
    }

    public void start() {
        // Removing first keeps at most one runnable queued, so calling start() twice does not
        // double the speed.
        removeCallbacks(waveRunnable);
        postDelayed(waveRunnable, duration);
    }

    public void stop() {
        removeCallbacks(waveRunnable);
    }

    /**
     * The live list: changes by the caller show at the next draw.
     */
    public List<Integer> getBodyWaveList() {
        return bodyWaveList;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = bodyWaveList.size();
        if (count == 0) {
            return;
        }
        // Example: width 300 with 3 bars gives slot 100 and bar x at 50, 150 and 250.
        float slot = (float) getWidth() / count;
        float centerY = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            // Half the bar lies above the centre and half below. At height 200, a value of 50
            // draws from y 50 to 150. Values over 100 reach past the view.
            float half = getHeight() * bodyWaveList.get(i) / 200f;
            float x = slot * i + slot / 2;
            canvas.drawLine(x, centerY - half, x, centerY + half, paint);
        }
    }
}
