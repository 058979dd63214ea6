/*
 * A single-method generic contract; DefaultDataUpdater implements it by copying fields
 * reflectively.
 */
package io.miao.ydchat.ui.home.home2.interfaces;

/**
 * 数据更新接口。
 * 用新的数据对象更新内存中对应的旧数据对象
 */
public interface DataUpdater<T> {

    void update(T older, T newer);

}
