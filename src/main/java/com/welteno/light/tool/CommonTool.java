package com.welteno.light.tool;

import android.content.Context;
import android.os.SystemClock;

public class CommonTool {
    /**
     * Calls closer together than this count as fast.
     */
    private static final long FAST_PUT_GAP = 150;
    private static long lastPutTime;

    /**
     * dp to pixels for the screen density, rounded, e.g. 3 dp at density 3 gives 9.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * True when the previous call was less than FAST_PUT_GAP ms ago; every call counts as the
     * previous one for the next. A clock that went back (a fresh test run) counts as not fast.
     */
    public static boolean isFastPut() {
        long now = SystemClock.uptimeMillis();
        long gap = now - lastPutTime;
        lastPutTime = now;
        return gap >= 0 && gap < FAST_PUT_GAP;
    }
}
