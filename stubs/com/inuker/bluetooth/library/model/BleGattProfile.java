// Stand-in for the BLE library's BleGattProfile (not served by any registry here): a small
// replacement written for this project from its callers; the services a GATT server offered.
package com.inuker.bluetooth.library.model;

import android.bluetooth.BluetoothGattService;

import java.util.List;
import java.util.UUID;

public class BleGattProfile {
    private final List<BluetoothGattService> services;

    public BleGattProfile(List<BluetoothGattService> services) {
        this.services = services;
    }

    public BleGattService getService(UUID uuid) {
        for (BluetoothGattService s : services) {
            if (s.getUuid().equals(uuid)) {
                return new BleGattService();
            }
        }
        return null;
    }
}
