/* Stand-in for the Rong Cloud IM SDK (not served here): answer to a history request of ConversationFragment. */
package io.rong.imkit.fragment;

/**
 * Gets the result, or null when the request failed.
 */
public interface IHistoryDataResultCallback<T> {
    void onResult(T data);
}
