// Stand-in for IndicatorSeekBar's SeekParams (not served by any registry here): a small working
// replacement written for this project from its callers.
package com.warkiz.widget;

/**
 * Holds only the bar and progress; the library's also carries fromUser and a float progress.
 */
public class SeekParams {
    public IndicatorSeekBar seekBar;
    public int progress;

    SeekParams(IndicatorSeekBar seekBar, int progress) {
        this.seekBar = seekBar;
        this.progress = progress;
    }
}
