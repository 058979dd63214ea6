package io.miao.ydchat.tools.recylcerview.section;

/**
 * Header of a group of list items. Items with equal sections (same title) form one group.
 */
public class Section {

    public String title;

    public Section(String title) {
        this.title = title;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Section)) return false;
        Section other = (Section) o;
        return title == null ? other.title == null : title.equals(other.title);
    }

    @Override
    public int hashCode() {
        return title == null ? 0 : title.hashCode();
    }
}
