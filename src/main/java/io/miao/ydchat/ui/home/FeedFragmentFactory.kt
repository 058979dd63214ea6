/*
 * Factory whose every invocation calls FeedListFragment.newInstance with the page parameter from
 * FeedPageParam.browseSelf().
 */
package io.miao.ydchat.ui.home

import io.miao.ydchat.ui.home.home2.FeedListFragment
import io.miao.ydchat.ui.home.home2.beans.FeedPageParam

object FeedFragmentFactory : () -> FeedListFragment {

    override fun invoke(): FeedListFragment {
        return FeedListFragment.newInstance(FeedPageParam.browseSelf())
    }
}
