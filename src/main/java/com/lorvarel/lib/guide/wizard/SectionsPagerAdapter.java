package com.lorvarel.lib.guide.wizard;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

class SectionsPagerAdapter extends FragmentPagerAdapter {
    private HelpGuide guide;

    public SectionsPagerAdapter(FragmentManager fm) {
        super(fm);
        // Passing null works because HelpGuide.getInstance was already called with the layouts,
        // by the caller or by WizardGuideActivity from its intent.
        guide = HelpGuide.getInstance(null);
    }

    @Override
    public Fragment getItem(int position) {
        int layout = guide.getLayout(position);

        // Steps shown to the user are numbered from 1, while pager positions start at 0.
        return WizardStepFragment.newInstance(position + 1, layout);
    }

    @Override
    public int getCount() {
        Log.i("PgrAdptr:getCount:300","guide.getCount()="+guide.getCount());
        return guide.getCount();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return null;
    }
}
