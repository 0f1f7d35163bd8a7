/*
 * Supplies the two news pages: both are Vijesti_Saopstenja_Fragment, told apart by a type byte,
 * with tab titles taken from string resources.
 */
package me.app.ozon.fragmenti.vijesti_fragment;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import me.app.ozon.R;
import me.app.ozon.fragmenti.vijesti_fragment.helper.vijesti.Vijesti_Saopstenja_Fragment;

public class VijestiFragmentPagerAdapter extends FragmentStatePagerAdapter {
    private Context mContext;

    public VijestiFragmentPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        mContext = context;
    }


    @Override
    public Fragment getItem(int position) {
        // Position 0 gets type 0 and any other position gets type 1. With getCount fixed at 2,
        // that means pages 0 and 1.
        return position==0 ? Vijesti_Saopstenja_Fragment.newInstance((byte)0) : Vijesti_Saopstenja_Fragment.newInstance((byte)1);
    }


    /**
     * Uses the same split as getItem: vijestiTab for page 0 and saopstenjaTab for the other page.
     */
    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Generate title based on item position
        return position==0?mContext.getString(R.string.vijestiTab) :mContext.getString(R.string.saopstenjaTab);
    }

    @Override
    public int getCount() {
        // Must match the two branches in getItem and getPageTitle.
        return 2;
    }
}
