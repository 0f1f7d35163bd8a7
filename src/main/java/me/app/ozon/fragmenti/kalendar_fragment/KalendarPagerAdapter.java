/*
 * Supplies the calendar ViewPager with one Kalendar_inner_Fragment_tab per entry in
 * Utils.kalendar_mjeseci. Each tab is built for a 1-based month and titled from the same array, so
 * the page count and the titles stay aligned. It also remembers whichever page fragment is
 * currently primary.
 */
package me.app.ozon.fragmenti.kalendar_fragment;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import me.app.ozon.fragmenti.kalendar_fragment.helper.Kalendar_inner_Fragment_tab;
import me.app.ozon.global_helpers.Utils;

public class KalendarPagerAdapter extends FragmentStatePagerAdapter {

    private Context mContext;
    private Fragment mCurrentFragment;

    public KalendarPagerAdapter(FragmentManager fm, Context context) {
        super(fm);

        mContext = context;
    }

    public Fragment getCurrentFragment() {
        return mCurrentFragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // setPrimaryItem is called on every pager update; the field is replaced only when the
        // primary fragment actually changes.
        if (getCurrentFragment() != object) {
            mCurrentFragment = ((Fragment) object);
        }
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public Fragment getItem(int position) {
        // Page positions start at 0 and months at 1, so position 0 builds month 1.
        int mjesec = position + 1;
        return Kalendar_inner_Fragment_tab.newInstance(mjesec);
    }

    /**
     * The same array backs getCount, so every position the pager asks about is a valid index here.
     */
    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Generate title based on item position
        return Utils.kalendar_mjeseci[position];
    }

    @Override
    public int getCount() {
        return Utils.kalendar_mjeseci.length;
    }

}
