/*
 * Serves a caller-supplied list of fragments to a view pager: page count is the list size and page
 * N is the fragment at index N.
 */
package com.garrofen.adapter.order;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class OrderListPagerAdapter extends FragmentPagerAdapter {
    private final ArrayList<Fragment> fragments;

    public OrderListPagerAdapter(@NonNull FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        // The list is stored by reference, so changes the caller makes to it later change what
        // getCount and getItem return.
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
