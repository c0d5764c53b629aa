package com.welteno.light.tool;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Mode names shown on the mode page's wheel, one map per style tab, each name mapped to the loop
 * code setRGB sends. The maps keep insertion order, which is the order on the wheel.
 */
public class Tool {

    // 基础
    public static Map<String, Integer> getNorModelValue() {
        Map<String, Integer> map = new LinkedHashMap<>();
        map.put("七彩频闪", 1);
        map.put("红色频闪", 2);
        map.put("绿色频闪", 3);
        map.put("蓝色频闪", 4);
        map.put("白色频闪", 5);
        return map;
    }

    // 渐变
    public static Map<String, Integer> getHCModelValue() {
        Map<String, Integer> map = new LinkedHashMap<>();
        map.put("七彩渐变", 1);
        map.put("三色渐变", 2);
        map.put("红绿渐变", 3);
        map.put("红蓝渐变", 4);
        map.put("绿蓝渐变", 5);
        return map;
    }

    // 跳变
    public static Map<String, Integer> getBGModelValue() {
        Map<String, Integer> map = new LinkedHashMap<>();
        map.put("七彩跳变", 1);
        map.put("三色跳变", 2);
        map.put("红绿跳变", 3);
        map.put("红蓝跳变", 4);
        map.put("绿蓝跳变", 5);
        return map;
    }
}
