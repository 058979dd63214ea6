package io.miao.ydchat.tools.area;

import java.io.Serializable;

/**
 * A district (third level of the area picker), as delivered by getCityList.
 */
public class Area implements Serializable {
    public String name;
    public String code;

    public Area() {
    }

    public Area(String name, String code) {
        this.name = name;
        this.code = code;
    }

    /**
     * Label shown in the picker wheel.
     */
    public String getPickerViewText() {
        return name == null ? "" : name;
    }

    @Override
    public String toString() {
        return getPickerViewText();
    }
}
