/*
 * Pages through a list of fragments built by the caller, one page per entry, and returns the
 * Fragment instance already stored at a position instead of creating a new one.
 */
package com.garrofen.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class PrePhonePicAdapter extends FragmentPagerAdapter {

    /**
     * Held by reference; getCount reads its current size.
     */
    private final ArrayList<Fragment> fragments;

    public PrePhonePicAdapter(@NonNull FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
