/*
 * Serves ViewPager2 pages from a list fixed at construction: getItemCount gives its size and
 * createFragment returns the fragment at that position.
 */
package com.dorvivia.qjj.ui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

/**
 * Pages of a ViewPager2, one per fragment of the given list, in its order.
 */
public class SimpleFragmentStateAdapter extends FragmentStateAdapter {
    private List<Fragment> mFragments;

    public SimpleFragmentStateAdapter(@NonNull FragmentActivity activity, List<Fragment> fragments) {
        super(activity);
        this.mFragments = fragments;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Returns the list's own instance rather than building a new one, so each position maps to
        // one fragment object.
        return mFragments.get(position);
    }

    @Override
    public int getItemCount() {
        return mFragments.size();
    }
}
