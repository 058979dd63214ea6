/* Stand-in for the Rong Cloud IM SDK (not served here): describes how a message provider shows its message type. */
package io.rong.imkit.model;

import io.rong.imlib.model.MessageContent;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Put on a MessageProvider class. messageContent is the type it renders; the flags tell the
 * message list whether to show portraits, centre the row, prefix the sender name in summaries, and
 * so on.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ProviderTag {
    Class<? extends MessageContent> messageContent();

    /** Group summaries are prefixed with the sender's name. */
    boolean showSummaryWithName() default true;

    boolean showPortrait() default true;

    /** The row is centred (system tips) instead of left/right by direction. */
    boolean centerInHorizontal() default false;

    /** Not shown in the message list at all. */
    boolean hide() default false;

    boolean showProgress() default true;

    boolean showWarning() default true;

    boolean showReadState() default false;
}
