/*
 * Ties the generic envelope details to the plain EnvelopeBundle type and adds nothing.
 */
package io.miao.ydchat.ui.im.bean;

public class EnvelopeDetails extends BaseEnvelopeDetails<EnvelopeBundle> {}
