package io.miao.ydchat.ui.home.home2.beans;

import java.io.Serializable;

/**
 * A picked place: its name and coordinates. Note the constructor takes longitude before latitude.
 */
public class GeoInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String address;
    public double longitude;
    public double latitude;

    public GeoInfo(String address, double longitude, double latitude) {
        this.address = address;
        this.longitude = longitude;
        this.latitude = latitude;
    }
}
