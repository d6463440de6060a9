/*
 * Backs a view pager with fragments and titles added in pairs through addFragment, so the two
 * lists stay index-aligned and position n yields fragment n and title n. Pages are meant to be
 * added before the pager first reads getCount.
 */
package com.qualaro.robin.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.qualaro.robin.fragment.ProductVPFragment;

import java.util.ArrayList;

/**
 * Implementation of {@link FragmentPagerAdapter} that holds
 * {@link ProductVPFragment} pages together with their titles.
 */
public class ProductPagerAdapter extends FragmentPagerAdapter {

    /**
     * Kept parallel to titles, so getItem and getPageTitle share the same indices.
     */
    private final ArrayList<ProductVPFragment> fragments = new ArrayList<ProductVPFragment>();
    private final ArrayList<String> titles = new ArrayList<String>();

    public ProductPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(ProductVPFragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

}
