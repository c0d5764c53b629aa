/*
 * Reads one color from the context's current theme by attribute id, returning defaultValue when
 * the theme does not define that attribute.
 */
package com.welteno.light.tool;

import android.content.Context;
import android.content.res.TypedArray;

public class CustomAttrValueUtil {
    /**
     * 获取颜色值
     *
     * @param attrId        资源id
     * @param defaultValue  默认值
     * @param context       上下文
     */
    public static int getAttrColorValue(int attrId,int defaultValue, Context context){
        int result;
        int[] attrsArray = {attrId};
        TypedArray typedArray = context.obtainStyledAttributes(attrsArray);
        result = typedArray.getColor(0, defaultValue);
        // The TypedArray is recycled right after the read and must not be used afterward.
        typedArray.recycle();
        return result;
    }
}
