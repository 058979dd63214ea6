/* Stand-in for the Rong Cloud IM SDK (not served here): clicks on the built-in emoji page. */
package io.rong.imkit.emoticon;

/**
 * The emoji page reports a picked emoji or the delete key.
 */
public interface IEmojiItemClickListener {
    void onEmojiClick(String emoji);

    void onDeleteClick();
}
