package com.welteno.light.entity;

/**
 * Posted when a saved device is deleted; carries its MAC.
 */
public class DeleteDeviceEvent {
    private String mac;

    public DeleteDeviceEvent(String mac) {
        this.mac = mac;
    }

    public String getMac() {
        return mac;
    }
}
