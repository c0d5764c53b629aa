// Stand-in for the BLE library's BleWriteResponse (not served by any registry here): a small
// replacement written for this project from its callers. Code 0 is success, -1 failure.
package com.inuker.bluetooth.library.connect.response;

public interface BleWriteResponse {
    void onResponse(int code);
}
