package io.miao.ydchat.events;

/**
 * Marker event with no fields. DialogBottomConfig posts it when the click code is 700001.
 */
public class ChangeEvent {
}
