// Stand-in for the iOS-style check box library's SwitchListener (not served by any registry here):
// written for this project from its callers, it only carries the one callback they implement.
package com.jackwang.ioscheck;

public interface SwitchListener {
    void changeCheck(boolean flag);
}
