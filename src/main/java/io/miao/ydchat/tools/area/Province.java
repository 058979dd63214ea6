package io.miao.ydchat.tools.area;

import java.io.Serializable;
import java.util.List;

/**
 * A province (first level of the area picker) with its cities, as delivered by getCityList.
 */
public class Province implements Serializable {
    public String name;
    public String code;
    public List<City> city;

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
