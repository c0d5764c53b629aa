// Stand-in for the BLE library's BleConnectStatusListener (not served by any registry here): a small
// replacement written for this project from its callers. Status 16 is connected, 32 disconnected.
package com.inuker.bluetooth.library.connect.listener;

public interface BleConnectStatusListener {
    void onConnectStatusChanged(String mac, int status);
}
