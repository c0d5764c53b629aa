// Stand-in for MagicIndicator's ViewPagerHelper (not served by any registry here): a small working
// replacement written for this project from its callers.
package net.lucode.hackware.magicindicator;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerHelper {

    /** The indicator follows the pager's selected page, starting with the current one. */
    public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager) {
        // Only selections are forwarded, not the scroll offsets the library also passes.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }
        });
        magicIndicator.onPageSelected(viewPager.getCurrentItem());
    }
}
