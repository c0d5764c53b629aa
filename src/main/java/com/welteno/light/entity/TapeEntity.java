package com.welteno.light.entity;

/**
 * One recording row: name, duration and creation date, all as display text.
 */
public class TapeEntity {
    private String name;
    private String duration;
    private String creatDate;

    public TapeEntity(String name, String duration, String creatDate) {
        this.name = name;
        this.duration = duration;
        this.creatDate = creatDate;
    }

    public String getName() {
        return name;
    }

    public String getDuration() {
        return duration;
    }

    public String getCreatDate() {
        return creatDate;
    }
}
