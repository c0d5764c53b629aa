// Stand-in for the BLE library's BluetoothStateListener (not served by any registry here): a small
// replacement written for this project from its callers.
package com.inuker.bluetooth.library.connect.listener;

public interface BluetoothStateListener {
    void onBluetoothStateChanged(boolean openOrClosed);
}
