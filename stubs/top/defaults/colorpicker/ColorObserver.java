// Stand-in for the colour picker's ColorObserver (not served by any registry here): a small working
// replacement written for this project from its callers.
package top.defaults.colorpicker;

public interface ColorObserver {

    void onColor(int color, boolean fromUser, boolean shouldPropagate);
}
