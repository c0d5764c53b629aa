/*
 * Checks ChartUtils.calcArcEndPointXY on a circle of radius 10 centred at (100, 50), for angles in
 * all four quadrants and for a start angle plus a sweep. It also checks
 * CustomAttrValueUtil.getAttrColorValue with a themed context, for an attribute the theme sets and
 * one it is expected not to set.
 */
package com.welteno.light;

import android.content.Context;
import android.graphics.PointF;

import androidx.appcompat.view.ContextThemeWrapper;

import com.welteno.light.tool.ChartUtils;
import com.welteno.light.tool.CustomAttrValueUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** Job 16: the point on a circle for an angle, and a theme colour or its default. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    private static void assertPoint(float x, float y, PointF p) {
        // A tolerance of 0.01 lets the expected values be rounded to two places.
        assertEquals(x, p.x, 0.01f);
        assertEquals(y, p.y, 0.01f);
    }

    @Test
    public void arcEndPointInEveryQuadrant() {
        // Angles run from the positive x axis towards larger y, which points downward on screen.
        // So 30° gives 100 + 10·cos 30 ≈ 108.66 and 50 + 10·sin 30 = 55.
        assertPoint(108.66f, 55f, ChartUtils.calcArcEndPointXY(100, 50, 10, 30));
        assertPoint(100f, 60f, ChartUtils.calcArcEndPointXY(100, 50, 10, 90));
        assertPoint(95f, 58.66f, ChartUtils.calcArcEndPointXY(100, 50, 10, 120));
        assertPoint(90f, 50f, ChartUtils.calcArcEndPointXY(100, 50, 10, 180));
        assertPoint(92.93f, 42.93f, ChartUtils.calcArcEndPointXY(100, 50, 10, 225));
        assertPoint(100f, 40f, ChartUtils.calcArcEndPointXY(100, 50, 10, 270));
        // 315° gives 100 + 10·cos 315 ≈ 107.07 and 50 − 10·sin 45 ≈ 42.93.
        assertPoint(107.07f, 42.93f, ChartUtils.calcArcEndPointXY(100, 50, 10, 315));
        // start 300 + 90 wraps round to 30
        assertPoint(108.66f, 55f, ChartUtils.calcArcEndPointXY(100, 50, 10, 300, 90));
    }

    @Test
    public void themeColourOrDefault() {
        // The application is wrapped in AppTheme so that the attributes resolve against that
        // theme.
        Context themed = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        // colorPrimary in AppTheme must resolve to the same colour as R.color.appBG.
        assertEquals(themed.getColor(R.color.appBG), CustomAttrValueUtil.getAttrColorValue(R.attr.colorPrimary, 7, themed));
        // AppTheme is expected to give no kswThumbColor, so the default of 7 comes back unchanged.
        assertEquals(7, CustomAttrValueUtil.getAttrColorValue(R.attr.kswThumbColor, 7, themed));
    }
}
