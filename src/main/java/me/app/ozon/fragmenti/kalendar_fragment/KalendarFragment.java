/*
 * Hosts the calendar screen: a ViewPager with one tab per entry of Utils.kalendar_mjeseci, plus a
 * spinner that offers the current year and the two after it. Whenever the visible page or the
 * chosen year changes, it posts a KalendarEvent carrying a 1-based month and the year on the
 * default EventBus. The month tab fragments subscribe to that event and load their own data, so
 * this class never fetches anything itself.
 */
package me.app.ozon.fragmenti.kalendar_fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.app.ozon.R;
import me.app.ozon.global_helpers.KalendarEvent;
import me.app.ozon.global_helpers.network.EndPointInteface;

import org.greenrobot.eventbus.EventBus;

public class KalendarFragment extends Fragment implements AdapterView.OnItemSelectedListener{
    TabLayout tabLayout;
    ViewPager viewPager;
    KalendarPagerAdapter adapter;
    EndPointInteface endPointInterface;
    Spinner godina;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout rootView = (LinearLayout) inflater.inflate(R.layout.fragment_kalendar, container, false);

        viewPager = rootView.findViewById(R.id.viewpagerKalendar);
        adapter = new KalendarPagerAdapter(getChildFragmentManager(), getContext());
        viewPager.setAdapter(adapter);
        // Keeps up to ten pages on each side alive, so those tab fragments stay started and
        // registered for EventBus events while offscreen.
        viewPager.setOffscreenPageLimit(10);
        // Calendar.MONTH is zero-based, so for March it returns 2, which opens the third tab; that
        // tab handles month 3.
        viewPager.setCurrentItem(Calendar.getInstance().get(Calendar.MONTH));
        tabLayout = rootView.findViewById(R.id.sliding_tabs_kalendar);
        tabLayout.setupWithViewPager(viewPager);

        // With current year Y the spinner lists "Y", "Y+1", "Y+2"; trenutna_godina+i is added as
        // integers before the empty string turns the sum into text.
        int trenutna_godina = Calendar.getInstance().get(Calendar.YEAR);

        // Current year and the two following ones
        List<String> godine = new ArrayList<>();
        for(int i = 0; i < 3; i++){
            godine.add(trenutna_godina+i+ "");
        }

        godina = rootView.findViewById(R.id.spinner_godina);
        // This local adapter shadows the pager adapter field of the same name; it only feeds the
        // year spinner.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, godine);
        godina.setAdapter(adapter);
        godina.setOnItemSelectedListener(this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The page index is converted to the 1-based month the tabs compare against. For
                // example, page 0 with "Y" selected posts (1, Y).
                EventBus.getDefault().post(new KalendarEvent(position + 1, Integer.parseInt(godina.getSelectedItem().toString())));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        return rootView;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Changing the year reloads only the visible month. For example, page 4 with Y+1 chosen
        // posts (5, Y+1). Because setCurrentItem runs before the page listener is added, the first
        // load of the opening month also arrives through this method when the spinner reports its
        // initial selection.
        EventBus.getDefault().post(new KalendarEvent(viewPager.getCurrentItem() + 1, Integer.parseInt(adapterView.getSelectedItem().toString())));
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
