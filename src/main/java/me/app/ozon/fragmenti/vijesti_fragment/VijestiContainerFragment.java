/*
 * Builds the news screen: a ViewPager filled by VijestiFragmentPagerAdapter's two pages, with a
 * TabLayout linked to it so that each tab takes its label from the adapter's page titles.
 */
package me.app.ozon.fragmenti.vijesti_fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import me.app.ozon.R;

public class VijestiContainerFragment extends Fragment {

    TabLayout tabLayout;
    ViewPager viewPager;
    VijestiFragmentPagerAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        LinearLayout parentLayout = (LinearLayout) inflater.inflate(R.layout.fragment_vijesti,container,false);
        viewPager = parentLayout.findViewById(R.id.viewpagerVijesti);
        // The adapter is given this fragment's child manager, so the page fragments go with it.
        adapter = new VijestiFragmentPagerAdapter(getChildFragmentManager(), getContext());
        viewPager.setAdapter(adapter);

        tabLayout = parentLayout.findViewById(R.id.sliding_tabs);
        // Must come after setAdapter: setupWithViewPager creates one tab per adapter page and
        // keeps the selection in sync.
        tabLayout.setupWithViewPager(viewPager);
        return parentLayout;
    }


}
