package com.welteno.light.entity;

/**
 * One timer setting on a 12-hour clock: hour 0..11, minute 0..59, time 0 morning or 1 afternoon.
 * A new bean is 00:00 in the morning.
 */
public class AlertBean {
    private int hour;
    private int minute;
    private int time;

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
