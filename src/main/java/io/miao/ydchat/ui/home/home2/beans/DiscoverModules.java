/*
 * Lists the discover-page sections, each carrying the Chinese title shown for it.
 */
package io.miao.ydchat.ui.home.home2.beans;

public enum DiscoverModules {
    Note("笔记"),
    Party("活动聚会"),
    Album("精选写真"),
    BountyTask("赏金任务"),
    RankingList("Q+榜"),
    Club("社团");

    public String title;

    DiscoverModules(String title) {
        this.title = title;
    }
}
