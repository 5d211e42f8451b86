/*
 * Supplies a pager with one page, which is a new MainFragment. Because the adapter is built with
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the fragment currently on screen is moved to the
 * resumed state.
 */
package com.renlebex.network.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.renlebex.network.ui.MainFragment;

public class WhitePagerAdapter extends FragmentPagerAdapter {
    private static final int NUM_PAGES = 1;

    public WhitePagerAdapter(@NonNull FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        // getCount returns 1, so the pager only ever asks for position 0.
        if (position == 0) {
            return new MainFragment();
        }
        return null;
    }

    @Override
    public int getCount() {
        return NUM_PAGES;
    }
}
