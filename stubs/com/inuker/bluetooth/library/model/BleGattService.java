// Stand-in for the BLE library's BleGattService (not served by any registry here): a small
// replacement written for this project from its callers, which only test it for null.
package com.inuker.bluetooth.library.model;

public class BleGattService {
}
