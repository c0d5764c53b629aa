// Stand-in for MagicIndicator's BezierPagerIndicator (not served by any registry here): a small
// working replacement written for this project from its callers.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

/** A dot under the centre of the selected title, in the first colour given. */
public class BezierPagerIndicator extends View implements IPagerIndicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private View title;

    public BezierPagerIndicator(Context context) {
        super(context);
        radius = UIUtil.dip2px(context, 3.5);
    }

    /**
     * Only the first colour is used; the library blends between the colours as pages change.
     */
    public void setColors(Integer... colors) {
        paint.setColor(colors[0]);
        invalidate();
    }

    @Override
    public void onSelected(View title) {
        this.title = title;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (title == null) {
            return;
        }
        float cx = (title.getLeft() + title.getRight()) / 2f;
        canvas.drawCircle(cx, getHeight() - radius * 2, radius, paint);
    }
}
