/*
 * Supplies the pages of a ViewPager2 rewards screen; fragmentList's length sets the page count,
 * and its strings are not otherwise read here. Page 0 and pages from 2 on get a GetRewardsFragment
 * with a callback that forwards an integer to the onUpdateUI function. Both callback classes
 * forward the value the same way, so every GetRewardsFragment reports to the same listener.
 */
package com.qualaro.robin.kotlin.rewards;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.qualaro.robin.kotlin.ui.growaverewards.fragment.EarnRewardsFragment;
import com.qualaro.robin.kotlin.ui.growaverewards.fragment.GetRewardsFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class RewardsPagerAdapter extends FragmentStateAdapter {
    private final ViewPager2 viewPager;
    /**
     * Caller's UI-update function; the wildcard type is cast to Function1<Integer, Unit> so the
     * callbacks can invoke it with a boxed int.
     */
    private final Function1<Integer, Unit> updateListener;
    private final String[] fragmentList;

    public RewardsPagerAdapter(Fragment fragment, String[] mFragmentList, ViewPager2 viewPager, Function1<? super Integer, Unit> onUpdateUI) {
        super(fragment);
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        Intrinsics.checkNotNullParameter(mFragmentList, "mFragmentList");
        Intrinsics.checkNotNullParameter(viewPager, "viewPager");
        Intrinsics.checkNotNullParameter(onUpdateUI, "onUpdateUI");
        fragmentList = mFragmentList;
        this.viewPager = viewPager;
        this.updateListener = (Function1<Integer, Unit>) onUpdateUI;
    }

    /**
     * Passed to the page-0 fragment; invoke unboxes the Number it is given and forwards it to
     * updateListener.
     */
    private final class GetRewardsCallback extends Lambda implements Function1 {

        GetRewardsCallback() {
            super(1);
        }

        public void onValueChanged(int position) {
            updateListener.invoke(position);
        }

        @Override
        public Object invoke(Object value) {
            onValueChanged(((Number) value).intValue());
            return Unit.INSTANCE;
        }
    }

    // Page 1 is the earn page; every other page gets a GetRewardsFragment
    @Override
    public Fragment createFragment(int position) {
        // For example, with three titles: position 0 gets GetRewardsCallback, position 1 gets
        // EarnRewardsFragment, and position 2 gets GetRewardsAltCallback.
        return position != 0 ? (position != 1 ? new GetRewardsFragment(viewPager, new GetRewardsAltCallback()) : new EarnRewardsFragment()) : new GetRewardsFragment(viewPager, new GetRewardsCallback());
    }

    @Override
    public int getItemCount() {
        return fragmentList.length;
    }

    /**
     * Passed to the GetRewardsFragment pages from position 2 on; it forwards values exactly like
     * GetRewardsCallback.
     */
    private final class GetRewardsAltCallback extends Lambda implements Function1 {

        GetRewardsAltCallback() {
            super(1);
        }

        public void onValueChanged(int position) {
            updateListener.invoke(position);
        }

        @Override
        public Object invoke(Object value) {
            onValueChanged(((Number) value).intValue());
            return Unit.INSTANCE;
        }
    }
}
