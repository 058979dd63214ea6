/*
 * Serializable node of a profession tree; toString returns the name, so the object renders as its
 * label.
 */
package io.miao.ydchat.tools.profession;

import java.io.Serializable;
import java.util.List;

public class Profession implements Serializable {
    public String id;
    public String name;
    public String parentId;
    public List<Profession> professions;

    @Override
    public String toString() {
        return name;
    }
}
