/*
 * Supplies fragments for a tabbed pager: position 0 gets a new CDealAppListing, position 1 a new
 * COfferWallList, and the page count is whatever the caller passes.
 */
package com.lorletia.navigationview;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class CDealMainListingPager extends FragmentPagerAdapter
{
    private int m_n_NumOfTabs;

    public CDealMainListingPager(FragmentManager fm, int NumOfTabs)
    {
        super(fm);
        this.m_n_NumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position)
    {
        // Other positions return null, so only counts of 1 or 2 have a fragment for every page.
        Fragment fragment = null;

        switch (position)
        {
            case 0:
                fragment = new CDealAppListing();
                break;

            case 1:
                fragment =  new COfferWallList();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount()
    {
        return m_n_NumOfTabs;
    }
}
