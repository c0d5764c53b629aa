package com.welteno.light.entity;

/**
 * Link state posted by BluetoothManager. code 1: connected (mac set), 2: connect failed after the
 * retries, 3: link dropped (mac set), 4: adapter turned on.
 */
public class BluetoothEventMessage {
    private int code;
    private String mac;

    public BluetoothEventMessage(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
