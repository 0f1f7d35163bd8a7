/*
 * Supplies the two tabs of the problem screen: position 0 is the report form and every other
 * position is the user's own reports. Titles come from string resources through the stored
 * context, and getCount fixes the pager at two pages.
 */
package me.app.ozon.fragmenti.prijavi_problem_fragment;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import me.app.ozon.R;
import me.app.ozon.fragmenti.prijavi_problem_fragment.helper.Moji_Problemi_Fragment_tab;
import me.app.ozon.fragmenti.prijavi_problem_fragment.helper.Prijavi_Problem_Fragment_tab;

public class PrijaviProblemPagerAdapter extends FragmentStatePagerAdapter {
    private Context mContext;

    public PrijaviProblemPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        mContext = context;
    }

    /**
     * Called by the pager for each position; FragmentStatePagerAdapter may call it again to
     * recreate a page, so each call builds a new tab fragment.
     */
    @Override
    public Fragment getItem(int position) {
        // create a new fragment based on position
        if(position == 0){
            return Prijavi_Problem_Fragment_tab.newInstance((byte) 2);
        } else { // 1
            return Moji_Problemi_Fragment_tab.newInstance((byte) 3);
        }
    }

    // This determines the title for each tab
    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Any position other than 0 gets the second title, which is safe because getCount limits
        // positions to 0 and 1.
        if(position == 0){
            return mContext.getString(R.string.prijavi_problem_tab);
        } else { // 1
            return mContext.getString(R.string.moje_prijave_tab);
        }
    }

    @Override
    public int getCount() {
        return 2;
    }
}
