package org.torletor.core.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over a fixed list of fragments. Only the current page is resumed, so a
 * BaseFragment's lazyLoad runs when its page is shown.
 */
public class GeneralFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * The caller's list, read on every call, so later changes followed by notifyDataSetChanged
     * are picked up.
     */
    private final List<? extends Fragment> fragments;

    public GeneralFragmentPagerAdapter(@NonNull FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments == null ? new ArrayList<Fragment>() : fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
