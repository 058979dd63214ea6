/*
 * Holds one history entry: its text and the epoch-millisecond time used to order entries, with a
 * no-argument constructor for Gson.
 */
package io.miao.ydchat.tools.history;

public class SearchHistoryBean {
    public String content;
    public long time;

    public SearchHistoryBean() {

    }

    public SearchHistoryBean(String content) {
        this.content = content;
        this.time = System.currentTimeMillis();
    }
}
