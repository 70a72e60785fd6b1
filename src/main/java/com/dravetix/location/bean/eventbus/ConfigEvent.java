/*
 * Fixed at construction with no setters, so a receiver switches on getType and reads getMap only
 * when the type is 2.
 */
package com.dravetix.location.bean.eventbus;

import java.util.Map;

/**
 * type 0: no data, 1: request failed, 2: map holds the configs.
 */
public class ConfigEvent {
    private int type;
    private Map<String, String> map;

    public ConfigEvent(int type, Map<String, String> map) {
        this.type = type;
        this.map = map;
    }

    public int getType() {
        return type;
    }

    public Map<String, String> getMap() {
        return map;
    }
}
