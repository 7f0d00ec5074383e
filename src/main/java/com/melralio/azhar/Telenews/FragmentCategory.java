/*
 * Supplies a pager with nine category tabs, pairing each position with a new category fragment and
 * a title from string resources. getItem and getPageTitle follow the same position order, so
 * adding, removing or moving a tab means changing both chains and getCount together.
 */
package com.melralio.azhar.Telenews;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class FragmentCategory extends FragmentPagerAdapter {
    /**
     * Only used to read the tab title strings.
     */
    private Context mContext;

    public FragmentCategory(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
    }

    @Override
    public int getCount() {
        // Nine tabs, positions 0 to 8; this count bounds the positions the pager asks for.
        return 9;
    }

    @Override
    public Fragment getItem(int position) {
        // Each call creates a new fragment; FragmentPagerAdapter calls getItem only when it holds
        // no fragment for that position. The final SportFragment fallback is reached only for a
        // position outside 0–8.
        Fragment fragment =
                position == 0 ? new TopFragment() :
                        position == 1 ? new SciTechFragment() :
                                position == 2 ? new BusinessFragment() :
                                        position == 3 ? new InnovationFragment() :
                                                position == 4 ? new HealthFragment() :
                                                        position == 5 ? new AutoMotiveFragment() :
                                                                position == 6 ? new SportFragment() :
                                                                        position == 7 ? new TravelFragment() :
                                                                                position == 8 ? new OthersFragment() : new SportFragment();
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Position 3 gives the innova string; any position outside 0–8 falls back to app_name.
        String tabtitle =
                position == 0 ? mContext.getString(R.string.topfragment) :
                        position == 1 ? mContext.getString(R.string.scitech) :
                                position == 2 ? mContext.getString(R.string.business) :
                                        position == 3 ? mContext.getString(R.string.innova) :
                                                position == 4 ? mContext.getString(R.string.health) :
                                                        position == 5 ? mContext.getString(R.string.automotive) :
                                                                position == 6 ? mContext.getString(R.string.sport) :
                                                                        position == 7 ? mContext.getString(R.string.travel) :
                                                                                position == 8 ? mContext.getString(R.string.others) : mContext.getString(R.string.app_name);
        return tabtitle;
    }
}
