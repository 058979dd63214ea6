package io.miao.ydchat.manager.config;

import java.io.Serializable;

/**
 * A city the server knows, as sent in the config (cityList / hotCity) and stored as the user's
 * location. Two areas are the same city when their ids match.
 */
public class ServerArea implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Server id of the city; sent back as cityId.
     */
    public String id;
    public String cityName;
    /**
     * Upper-case first letter of the city name in pinyin, e.g. "B" for 北京; groups the city list.
     */
    public String pinyin;

    public ServerArea() {
    }

    public ServerArea(String id, String cityName, String pinyin) {
        this.id = id;
        this.cityName = cityName;
        this.pinyin = pinyin;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ServerArea)) return false;
        ServerArea other = (ServerArea) o;
        if (id != null || other.id != null) {
            return id != null && id.equals(other.id);
        }
        // Neither has an id: fall back to the name.
        return cityName != null && cityName.equals(other.cityName);
    }

    @Override
    public int hashCode() {
        if (id != null) return id.hashCode();
        return cityName != null ? cityName.hashCode() : 0;
    }

    @Override
    public String toString() {
        return cityName;
    }
}
