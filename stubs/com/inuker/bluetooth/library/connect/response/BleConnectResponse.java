// Stand-in for the BLE library's BleConnectResponse (not served by any registry here): a small
// replacement written for this project from its callers. Code 0 is success, -1 failure.
package com.inuker.bluetooth.library.connect.response;

import com.inuker.bluetooth.library.model.BleGattProfile;

public interface BleConnectResponse {
    void onResponse(int code, BleGattProfile data);
}
