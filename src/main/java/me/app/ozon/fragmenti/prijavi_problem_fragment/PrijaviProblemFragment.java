/*
 * Shows the problem-reporting tabs only to a signed-in user and otherwise shows an error container
 * with a login button. onCreateView checks the FirebaseAuth user: with no user, LoginActivity is
 * launched and the error container is shown. Facebook sign-ins are accepted as they are, while
 * other accounts must have a verified email or are signed out and sent to login. While the
 * fragment is started it listens on the EventBus, and a LoginEvent for a logged-in user switches
 * to the tabs.
 */
package me.app.ozon.fragmenti.prijavi_problem_fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.content.res.AppCompatResources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import me.app.ozon.LoginActivity;
import me.app.ozon.MainActivity;
import me.app.ozon.R;
import me.app.ozon.global_helpers.KalendarEvent;
import me.app.ozon.global_helpers.LoginEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PrijaviProblemFragment extends Fragment {
    ViewPager viewPager;
    LinearLayout error_container;
    TabLayout tabLayout;
    PrijaviProblemPagerAdapter adapter;
    Button login;
    LinearLayout root;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public PrijaviProblemFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        root = (LinearLayout) inflater.inflate(R.layout.fragment_prijavi_problem, container, false);
        ((TextView) root.findViewById(R.id.must_login_to_continue)).setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(getContext(), R.drawable.ic_info_black_24dp), null, null, null);
        viewPager = root.findViewById(R.id.viewpagerPrijaviProblem);
        error_container = root.findViewById(R.id.error_container);
        tabLayout = root.findViewById(R.id.sliding_tabs_pp);
        // Tabs stay hidden until views_visibiliy is called with VISIBLE.
        tabLayout.setVisibility(View.GONE);
        login = root.findViewById(R.id.login_from_fragment);

        login.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    start_login_screen();
                }
            }
        );

        try {
            if (FirebaseAuth.getInstance().getCurrentUser() == null){
                start_login_screen();
            } else {
                // If the provider list, as text, contains "facebook.com", the user is accepted
                // without an email-verification check.
                if (FirebaseAuth.getInstance().getCurrentUser().getProviders() != null
                        && FirebaseAuth.getInstance().getCurrentUser().getProviders().toString().contains("facebook.com")) {
                    views_visibiliy(View.VISIBLE);
                } else {
                    if (FirebaseAuth.getInstance().getCurrentUser().isEmailVerified() == false) {
                        // Signing out first means the next check in onCreateView again finds no
                        // user and asks for login.
                        FirebaseAuth.getInstance().signOut();
                        start_login_screen();
                    } else {
                        views_visibiliy(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e){

        }
        return root;
    }

    /**
     * GONE shows only the error container. Any other value hides it, builds a new adapter and page
     * listener each call, links the tabs to the pager and applies that value to both.
     */
    public void views_visibiliy(int visibility) {
        if(visibility == View.GONE){
            error_container.setVisibility(View.VISIBLE);
        } else {
            error_container.setVisibility(View.GONE);



            // Uses this fragment's child manager for the tab fragments, so they go with it.
            adapter = new PrijaviProblemPagerAdapter(getChildFragmentManager(), getContext());
            viewPager.setAdapter(adapter);

            // Give the TabLayout the ViewPager
            tabLayout.setupWithViewPager(viewPager);

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    // Selecting page 1, the second tab, posts KalendarEvent(1, 1337) on the
                    // default bus.
                    if(i == 1){
                        EventBus.getDefault().post(new KalendarEvent(1, 1337));
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
            viewPager.setVisibility(visibility);
            tabLayout.setVisibility(visibility);
        }

    }




    /**
     * The result for request code 62 goes to MainActivity, not this fragment, and the cast throws
     * if the host is another activity. The error container is shown while the login screen is
     * open.
     */
    public void start_login_screen() {
        // cekamo rezultat koj daje od login ekrana
        ((MainActivity) getActivity()).startActivityForResult(new Intent(getActivity(), LoginActivity.class), 62);
        views_visibiliy(View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with unregister in onStop, so LoginEvent is handled only while
        // the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread so it can change views. A LoginEvent whose user is not logged in
     * changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginEvent data) {
        if(data.isUser_logged()){
            views_visibiliy(View.VISIBLE);
        }
    }
}
