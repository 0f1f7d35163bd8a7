/*
 * Hosts the three-tab Ozon section. onCreateView inflates fragment_ozon, puts an OzonPagerAdapter
 * on the ViewPager and links the TabLayout to it, so the tab labels come from the adapter's
 * getPageTitle. The adapter has to be set before setupWithViewPager, because the tab layout builds
 * its tabs from the pager's current adapter.
 */
package me.app.ozon.fragmenti.ozon;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import me.app.ozon.R;

public class OzonFragment extends Fragment {

    OzonPagerAdapter adapter;
    TabLayout tabLayout;
    ViewPager viewPager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout mItemRootLayout =(LinearLayout) inflater.inflate(R.layout.fragment_ozon, container,false);

        viewPager= mItemRootLayout.findViewById(R.id.viewpagerOzon);

        // The adapter receives this fragment's child FragmentManager, so the tab fragments live and
        // go with this fragment rather than staying in the activity's manager.
        adapter=new OzonPagerAdapter(getChildFragmentManager(),getContext());
        viewPager.setAdapter(adapter);
        // A limit of 1 keeps one page alive on each side of the current one; with three pages, all
        // of them stay created while the middle tab is showing.
        viewPager.setOffscreenPageLimit(1);

        tabLayout = mItemRootLayout.findViewById(R.id.sliding_tabs_ozon);
        tabLayout.setupWithViewPager(viewPager);


        return mItemRootLayout;
    }




}
