/* Stand-in for the Rong Cloud IM SDK (not served here): an event of the voice recording state machine. */
package io.rong.imkit.manager;

/**
 * what names the event (AudioRecordManager.MSG_*), obj carries an optional value.
 */
public class AudioStateMessage {
    public int what;
    public Object obj;

    public static AudioStateMessage obtain() {
        return new AudioStateMessage();
    }

    public static AudioStateMessage obtain(int what) {
        AudioStateMessage message = new AudioStateMessage();
        message.what = what;
        return message;
    }
}
