package io.miao.ydchat.events;

/**
 * Marker event with no fields; receivers react to its type alone.
 */
public class WithdrawalSuccessEvent {
}
