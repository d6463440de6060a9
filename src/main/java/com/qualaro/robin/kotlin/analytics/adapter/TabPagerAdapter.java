/*
 * Holds the analytics tab fragments for a ViewPager. addFragment appends each fragment in order,
 * and the titles passed with them go into a parallel list. getCount is the number added, and
 * getItem returns fragments by position.
 */
package com.qualaro.robin.kotlin.analytics.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.Objects;

public final class TabPagerAdapter extends FragmentPagerAdapter {
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    private final ArrayList<String> titles = new ArrayList<>();

    public TabPagerAdapter(FragmentManager fm) {
        super(Objects.requireNonNull(fm), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public final void addFragment(Fragment fragment, String title) {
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

    // Tab titles are fixed by position, not taken from the added titles.
    @Override
    public CharSequence getPageTitle(int position) {
        String title = null;
        // Positions 0 to 3 map to the four tab names, and any other position returns null, so a
        // fifth fragment added here would get no title.
        switch (position) {
            case 0:
                title = "Event";
                break;
            case 1:
                title = "Push Notification";
                break;
            case 2:
                title = "Conversion Funnel";
                break;
            case 3:
                title = "Product";
                break;
        }
        return title;
    }
}
