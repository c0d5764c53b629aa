package com.welteno.light.entity;

import java.io.Serializable;

/**
 * A saved device. Serializable because it travels in the "deviceData" extra and inside GroupInfo.
 */
public class DeviceInfo implements Serializable {
    private String deviceName;
    private String mac;

    public DeviceInfo(String deviceName, String mac) {
        this.deviceName = deviceName;
        this.mac = mac;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getMac() {
        return mac;
    }
}
