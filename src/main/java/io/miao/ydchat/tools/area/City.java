package io.miao.ydchat.tools.area;

import java.io.Serializable;
import java.util.List;

/**
 * A city (second level of the area picker) with its districts, as delivered by getCityList.
 */
public class City implements Serializable {
    public String name;
    public String code;
    public List<Area> area;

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
