/*
 * Supplies the three pages of OzonFragment's ViewPager: position 0 is the about tab, 1 the
 * organizations tab and any other position the join tab. The titles follow the same mapping and
 * are read through the stored Context. As a FragmentStatePagerAdapter it may destroy off-screen
 * fragments after saving their state, then call getItem again to rebuild them.
 */
package me.app.ozon.fragmenti.ozon;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import me.app.ozon.R;
import me.app.ozon.fragmenti.ozon.helper.Ozon_O_nama_tab;
import me.app.ozon.fragmenti.ozon.helper.Ozon_Organizacija_tab;
import me.app.ozon.fragmenti.ozon.helper.Ozon_Uclani_se_tab;

public class OzonPagerAdapter extends FragmentStatePagerAdapter{


    private Context mContext;

    public OzonPagerAdapter(FragmentManager fm,Context context) {
        super(fm);
        this.mContext=context;
    }

    @Override
    public Fragment getItem(int i) {


        // Every call builds a fresh fragment. Any position above 1 maps to the join tab, and
        // getCount keeps positions within 0..2.
        if (i==0)
            return Ozon_O_nama_tab.newInstance((byte) 4);
        else if (i==1)
            return Ozon_Organizacija_tab.newInstance((byte) 5);

        else return Ozon_Uclani_se_tab.newInstance((byte) 6);

    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {

        if (position==0)
            return mContext.getString(R.string.o_nama);
        else if (position==1)
            return mContext.getString(R.string.organizacija);
        else
            return mContext.getString(R.string.uclani_se);
    }


    @Override
    public int getCount() {
        // Must stay in step with the branches in getItem and getPageTitle; a larger count would
        // make every extra position another join tab with the uclani_se title.
        return 3;
    }
}
