/*
 * Holds product fragments for a ViewPager, with a title for each page. addFragment appends to two
 * parallel lists, so a fragment and its title share an index, which getItem and getPageTitle read
 * back. The page count is the number of fragments added.
 */
package com.qualaro.robin.kotlin.analytics.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.qualaro.robin.kotlin.ui.appanalytics.fragment.ProductAnalyticsFragmentKt;

import java.util.ArrayList;
import java.util.Objects;

public final class ProductPagerAdapter extends FragmentPagerAdapter {
    private final ArrayList<ProductAnalyticsFragmentKt> fragments = new ArrayList<>();
    private final ArrayList<String> titles = new ArrayList<>();

    public ProductPagerAdapter(FragmentManager fm) {
        // With this behavior only the displayed page reaches the resumed state; the other pages
        // stop at started.
        super(Objects.requireNonNull(fm), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public final void addFragment(ProductAnalyticsFragmentKt fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
