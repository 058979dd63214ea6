/*
 * Provides the single search-history store, backed by AbsHistoryHelper under the name
 * "search_history".
 */
package io.miao.ydchat.tools.history;

public class SearchHistoryHelper extends AbsHistoryHelper {
    private static final AbsHistoryHelper INSTANCE = new SearchHistoryHelper();

    public static AbsHistoryHelper instance() {
        return INSTANCE;
    }

    @Override
    protected String getSpName() {
        return "search_history";
    }
}
