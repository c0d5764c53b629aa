// Stand-in for MagicIndicator's WrapPagerIndicator (not served by any registry here): a small
// working replacement written for this project from its callers.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

/** A filled pill around the selected title's text, wider than it by the horizontal padding. */
public class WrapPagerIndicator extends View implements IPagerIndicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final int verticalPadding;
    private int horizontalPadding;
    private View title;

    public WrapPagerIndicator(Context context) {
        super(context);
        verticalPadding = UIUtil.dip2px(context, 6);
        horizontalPadding = UIUtil.dip2px(context, 10);
    }

    public void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
    }

    public void setFillColor(int fillColor) {
        paint.setColor(fillColor);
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
        float contentWidth = title.getWidth();
        float contentHeight = title.getHeight();
        if (title instanceof TextView) {
            TextView text = (TextView) title;
            contentWidth = text.getPaint().measureText(text.getText().toString());
            contentHeight = text.getLineHeight();
        }
        float cx = (title.getLeft() + title.getRight()) / 2f;
        float cy = (title.getTop() + title.getBottom()) / 2f;
        rect.set(cx - contentWidth / 2 - horizontalPadding, cy - contentHeight / 2 - verticalPadding,
                cx + contentWidth / 2 + horizontalPadding, cy + contentHeight / 2 + verticalPadding);
        // The corner radius is always half the pill's height in this stub; the library's
        // WrapPagerIndicator uses a round radius that callers can set instead.
        float corner = rect.height() / 2;
        canvas.drawRoundRect(rect, corner, corner, paint);
    }
}
