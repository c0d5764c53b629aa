// Stand-in for MagicIndicator's CommonNavigatorAdapter (not served by any registry here): a small
// working replacement written for this project from its callers.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

public abstract class CommonNavigatorAdapter {

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);

    /** Share of the row a title takes in adjust mode. */
    public float getTitleWeight(Context context, int index) {
        return 1;
    }
}
