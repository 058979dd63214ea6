package io.miao.ydchat.manager.im.events;

/**
 * 刷新通讯录
 */
public class RefreshContactEvent { }
