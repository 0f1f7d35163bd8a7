/*
 * Tab fragment that lists the signed-in user's reported problems. onCreateView wires a
 * RecyclerView to a Moji_Problemi_Adapter built over this fragment's own list. Loading starts only
 * when a KalendarEvent with godina 1337 and pozicija 1 arrives on the EventBus while the fragment
 * is started. load_my_problems_network empties the list, asks the service for the problems tied to
 * the current Firebase user's email, and appends each returned item with an insert notification.
 * is_request_active keeps two requests from overlapping and is reset on both success and failure.
 */
package me.app.ozon.fragmenti.prijavi_problem_fragment.helper;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.animators.FadeInUpAnimator;

import me.app.ozon.R;
import me.app.ozon.global_helpers.KalendarEvent;
import me.app.ozon.global_helpers.network.EndPointInteface;
import me.app.ozon.global_helpers.network.MojiProblemiPojo;
import me.app.ozon.global_helpers.network.ServiceGenerator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Moji_Problemi_Fragment_tab extends Fragment implements AdapterView.OnItemSelectedListener {

    private RecyclerView.Adapter mAdapter;
    LinearLayoutManager mLayoutManager;
    RecyclerView recyclerViewMojiProblemi;
    /**
     * The same list object is handed to the adapter. It is cleared and refilled in place and never
     * replaced, so the adapter keeps seeing the current data.
     */
    private ArrayList<MojiProblemiPojo> list = new ArrayList<>();
    private ProgressBar progressBar;
    private Spinner vrsta_problema;
    /**
     * Set before a request is sent and cleared in both callbacks. While it is true, further load
     * calls return at once.
     */
    boolean is_request_active = false;

    /**
     * The type byte is stored in the arguments under "fragment_type".
     */
    public static Moji_Problemi_Fragment_tab newInstance(byte type) {
        Moji_Problemi_Fragment_tab moji_problemi_fragment_tab = new Moji_Problemi_Fragment_tab();
        Bundle args = new Bundle();
        args.putByte("fragment_type", type);
        moji_problemi_fragment_tab.setArguments(args);
        return moji_problemi_fragment_tab;
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup parentLayout = (ViewGroup) inflater.inflate(R.layout.moji_problemi_inner, container, false);
        recyclerViewMojiProblemi = parentLayout.findViewById(R.id.recyclerViewMojiProblemi);
        recyclerViewMojiProblemi.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getContext());
        recyclerViewMojiProblemi.setLayoutManager(mLayoutManager);

        progressBar = parentLayout.findViewById(R.id.loading_bar_moji_problemi);


        //Setting up recyclerviewMOji Problemi
        mAdapter = new Moji_Problemi_Adapter(list, getContext());
        recyclerViewMojiProblemi.setAdapter(mAdapter);
        // FadeInUpAnimator animates the rows that are added one at a time through
        // notifyItemInserted during loading.
        recyclerViewMojiProblemi.setItemAnimator(new FadeInUpAnimator());

        return parentLayout;
    }


    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        System.out.println("" + view.toString());
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Needs onCreateView to have run first, because it uses progressBar and mAdapter, which are
     * set there.
     */
    public void load_my_problems_network() {
        if (is_request_active)
            return;

        is_request_active = true;
        progressBar.setVisibility(View.VISIBLE);
        EndPointInteface client = ServiceGenerator.createService(EndPointInteface.class);
        // Old rows are removed and announced first, so that after the response the indexes start
        // again at 0.
        if (list.size() > 0) {
            int removedCount = list.size();
            list.clear();
            mAdapter.notifyItemRangeRemoved(0, removedCount);
            mAdapter.notifyDataSetChanged();

        }


        // Requires a signed-in Firebase user, because getCurrentUser is dereferenced here. The
        // request is keyed by that user's email.
        Call<List<MojiProblemiPojo>> call = client.get_my_problems(FirebaseAuth.getInstance().getCurrentUser().getEmail());
        // enqueue runs the call asynchronously. On Android, Retrofit delivers the callbacks on the
        // main thread, so they can touch views.
        call.enqueue(new Callback<List<MojiProblemiPojo>>() {
            @Override
            public void onResponse(Call<List<MojiProblemiPojo>> call, Response<List<MojiProblemiPojo>> response) {
                progressBar.setVisibility(View.GONE);

                // A null response or body leaves the list empty. Otherwise item i is added at
                // index i; with 3 items the inserts happen at 0, 1 and 2, which matches because
                // the list was emptied first.
                if (response != null)
                    if (response.body() != null)
                        for (int i = 0; i < response.body().size(); i++) {
                            list.add(response.body().get(i));
                            mAdapter.notifyItemInserted(i);
                        }
                // Cleared only after all items are added, so a new load cannot interleave with
                // this loop.
                is_request_active = false;
            }

            @Override
            public void onFailure(Call<List<MojiProblemiPojo>> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                is_request_active = false;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so load events are received only while
        // the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * ThreadMode.MAIN runs the handler on the UI thread, which the view updates in
     * load_my_problems_network require.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(KalendarEvent kalendarEvent) {
        // Only events with exactly this godina and pozicija pair start a reload; all other
        // KalendarEvents are ignored.
        if (kalendarEvent.getGodina() == 1337 && kalendarEvent.getPozicija() == 1) {
            load_my_problems_network();
        }
    }
}
