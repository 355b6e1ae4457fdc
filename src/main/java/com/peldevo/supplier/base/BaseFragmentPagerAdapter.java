/*
 * Feeds a ViewPager from a list of Fragments held by reference. getItem casts the element at the
 * position, so every element must be a Fragment.
 */
package com.peldevo.supplier.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class BaseFragmentPagerAdapter extends FragmentPagerAdapter {
    private List mDataList;
    /**
     * Leaves the list null, so getCount reports zero pages.
     */
    public BaseFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }
    public BaseFragmentPagerAdapter(FragmentManager fm,List mDataList) {
        super(fm);
        this.mDataList = mDataList;
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) mDataList.get(position);
    }

    @Override
    public int getCount() {
        if (mDataList == null) return 0;
        return mDataList.size();
    }
}
