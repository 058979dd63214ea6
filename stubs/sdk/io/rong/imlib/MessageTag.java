/* Stand-in for the Rong Cloud IM SDK (not served here): marks a MessageContent class with its object name and storage flags. */
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The object name (value) identifies the message type on the wire; flag says whether the message
 * is stored in its conversation and whether it counts as unread.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
    /** Neither stored nor counted. */
    int NONE = 0;
    /** Stored in the conversation. */
    int ISPERSISTED = 1;
    /** Counted as unread (stored as well). */
    int ISCOUNTED = 2;
    /** A status message: delivered to listeners only, never stored. */
    int STATUS = 16;

    String value();

    int flag() default NONE;
}
