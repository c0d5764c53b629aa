// Stand-in for the colour picker's ColorWheelView (not served by any registry here): a small
// working replacement written for this project from its callers.
package top.defaults.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A hue/saturation wheel at full value: hue 0 (red) to the right of the centre, growing
 * counter-clockwise; saturation 0 at the centre, 1 at the rim. A touch picks the colour under the
 * finger (outside the rim: the rim colour) and tells every observer, fromUser true.
 */
public class ColorWheelView extends View {
    private final Paint huePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint saturationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<ColorObserver> observers = new ArrayList<>();
    private final float[] hsv = new float[3];
    private float radius;
    private int color = Color.WHITE;

    public ColorWheelView(Context context) {
        this(context, null);
    }

    public ColorWheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        selectorPaint.setStyle(Paint.Style.STROKE);
        selectorPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        selectorPaint.setColor(Color.WHITE);
    }

    public void subscribe(ColorObserver observer) {
        observers.add(observer);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color, boolean fromUser) {
        this.color = color;
        invalidate();
        for (ColorObserver observer : observers) {
            observer.onColor(color, fromUser, true);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        float cx = w / 2f;
        float cy = h / 2f;
        radius = Math.min(w, h) / 2f;
        // the sweep runs clockwise on screen, so hues go in falling order to grow counter-clockwise
        huePaint.setShader(new SweepGradient(cx, cy, new int[]{Color.RED, Color.MAGENTA, Color.BLUE,
                Color.CYAN, Color.GREEN, Color.YELLOW, Color.RED}, null));
        saturationPaint.setShader(new RadialGradient(cx, cy, Math.max(radius, 1), Color.WHITE,
                0x00FFFFFF, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, radius, huePaint);
        canvas.drawCircle(cx, cy, radius, saturationPaint);
        Color.colorToHSV(color, hsv);
        double angle = Math.toRadians(hsv[0]);
        float distance = hsv[1] * radius;
        canvas.drawCircle(cx + (float) (Math.cos(angle) * distance), cy - (float) (Math.sin(angle) * distance),
                selectorPaint.getStrokeWidth() * 4, selectorPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - getWidth() / 2f;
                float dy = getHeight() / 2f - event.getY();
                float hue = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
                float saturation = Math.min(1f, (float) Math.hypot(dx, dy) / radius);
                setColor(Color.HSVToColor(new float[]{hue, saturation, 1f}), true);
                return true;
        }
        return super.onTouchEvent(event);
    }
}
