// Stand-in for the BLE library's SearchResult (not served by any registry here): a small
// replacement written for this project from its callers, which read only the device.
package com.inuker.bluetooth.library.search;

import android.bluetooth.BluetoothDevice;

public class SearchResult {
    public BluetoothDevice device;

    public SearchResult(BluetoothDevice device) {
        this.device = device;
    }
}
