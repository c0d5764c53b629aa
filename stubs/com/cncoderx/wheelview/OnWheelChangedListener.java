// Stand-in for the cncoderx WheelView listener (not served by any registry here): a small working
// replacement written for this project from its callers.
package com.cncoderx.wheelview;

public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldIndex, int newIndex);
}
