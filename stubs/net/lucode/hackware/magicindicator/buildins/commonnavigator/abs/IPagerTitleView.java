// Stand-in for MagicIndicator's IPagerTitleView (not served by any registry here): a small working
// replacement written for this project from its callers.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/** A title View in the navigator's row. */
public interface IPagerTitleView {

    /**
     * The library's title view also gets onEnter and onLeave during a swipe.
     */
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
