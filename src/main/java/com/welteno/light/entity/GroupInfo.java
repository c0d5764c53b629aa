/*
 * Holds a named group of DeviceInfo entries with a deletable flag; as Serializable, its name, flag
 * and list are written out together.
 */
package com.welteno.light.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Function: 分组数据
 */
public class GroupInfo implements Serializable {

    private String name;
    /**
     * Starts true, so every new group is deletable until setCanDel(false) is called.
     */
    private boolean isCanDel = true;
    private List<DeviceInfo> deviceList = new ArrayList<>();

    public GroupInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the stored list itself, so adding to it changes this group.
     */
    public List<DeviceInfo> getDeviceList() {
        return deviceList;
    }

    public boolean isCanDel() {
        return isCanDel;
    }

    public void setCanDel(boolean canDel) {
        isCanDel = canDel;
    }

    public void setDeviceList(List<DeviceInfo> deviceList) {
        this.deviceList = deviceList;
    }

    @Override
    public String toString() {
        return "GroupInfo{" +
                "name='" + name + '\'' +
                ", isCanDel=" + isCanDel +
                ", deviceList=" + deviceList +
                '}';
    }
}
