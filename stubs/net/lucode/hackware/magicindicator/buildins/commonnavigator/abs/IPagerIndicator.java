// Stand-in for MagicIndicator's IPagerIndicator (not served by any registry here): a small working
// replacement written for this project from its callers.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

/**
 * A View behind the titles; it draws itself under the selected title. The title's bounds are in
 * the indicator's own coordinates (both fill the same frame).
 */
public interface IPagerIndicator {

    /**
     * The library's interface gets scroll offsets and title positions instead of this one call.
     */
    void onSelected(View title);
}
