/*
 * Shows one category of news in a paginated RecyclerView, with the category chosen by the
 * "pozicija" argument that newInstance stores. NoPaginate calls onLoadMore as the list scrolls
 * toward its end. Each call enqueues a Retrofit request for page number pager, appends the
 * returned items to the shared list and then advances pager. The request_happening flag lets only
 * one request run at a time, and a failed request swaps the loading row for CustomErrorItem.
 */
package me.app.ozon.fragmenti.vijesti_fragment.helper.vijesti;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.animators.FadeInUpAnimator;

import me.app.ozon.R;
import me.app.ozon.global_helpers.network.EndPointInteface;
import me.app.ozon.global_helpers.network.NewsPojo;
import me.app.ozon.global_helpers.network.ServiceGenerator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.alexbykov.nopaginate.callback.OnLoadMoreListener;
import ru.alexbykov.nopaginate.paginate.NoPaginate;

public class Vijesti_Saopstenja_Fragment extends Fragment {

    int pozicija_fragmenta;

    // fetch data via rest
    private NoPaginate noPaginate;
    /**
     * Set before the call is enqueued and cleared in every callback branch, so an onLoadMore that
     * arrives while a request is in flight is dropped rather than queued.
     */
    private boolean request_happening = false;

    // recycler
    private RecyclerView recyclerViewNajnovijeVijesti;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * The same list object is handed to the adapter, and items are only ever appended to it, which
     * is why each insert is reported by its index alone.
     */
    private ArrayList<NewsPojo> list = new ArrayList<>();
    /**
     * The page to ask for next starts at 1 and grows only after a response with a body, so a
     * failed or bodiless page is requested again on the next load.
     */
    private int pager = 1;

    public Vijesti_Saopstenja_Fragment() { // metoda za 'recycling' fragmenata.
    }

    /**
     * onCreateView reads the position back from the arguments under the key "pozicija", so
     * instances should be made through this factory.
     */
    public static Vijesti_Saopstenja_Fragment newInstance(int position) {
        Vijesti_Saopstenja_Fragment fragment = new Vijesti_Saopstenja_Fragment();
        Bundle args = new Bundle();
        args.putInt("pozicija", position);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {


        // Selects the category string below: 0 sends "vijesti", and any other value sends the
        // second category.
        pozicija_fragmenta = getArguments().getInt("pozicija");


        // The inflated layout's root is the RecyclerView itself, so it is cast directly and
        // returned as the fragment's view.
        recyclerViewNajnovijeVijesti = (RecyclerView) inflater.inflate(
                R.layout.fragment_najnovije_vijesti, container, false);
        recyclerViewNajnovijeVijesti.setHasFixedSize(true);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(getContext());
        recyclerViewNajnovijeVijesti.setLayoutManager(mLayoutManager);
        recyclerViewNajnovijeVijesti.setItemAnimator(new FadeInUpAnimator());

        // specify an mAdapter
        mAdapter = new Vijesti_Saopstenja_Adapter(list, getContext());
        recyclerViewNajnovijeVijesti.setAdapter(mAdapter);




        // ovaj dio koda poziva metodu u Retro interfejsu
        final String link;
                    if (pozicija_fragmenta == 0)
                        link = "vijesti";
                    else link = "Saopstenja za javnost";

        noPaginate = NoPaginate.with(recyclerViewNajnovijeVijesti)
                .setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        if (request_happening)
                           return;

                        request_happening = true;

                        // The link string and the current pager value are sent together, for
                        // example ("vijesti", 3) on the third successful load of the first tab.
                        Call<List<NewsPojo>> call = ServiceGenerator.createService(EndPointInteface.class).get_posts(link, pager);
                        call.enqueue(new Callback<List<NewsPojo>>() {
                            @Override
                            public void onResponse(Call<List<NewsPojo>> call, Response<List<NewsPojo>> response) {

                                // An empty body clears the guard but leaves pager unchanged, so
                                // the same page is retried on the next load.
                                if (response.body() == null) {
                                    request_happening = false;
                                    return;
                                }

                                // Each item is notified at its own new index; for example, a list
                                // of 10 that receives 3 items notifies positions 10, 11 and 12 in
                                // turn.
                                for (int i = 0; i < response.body().size(); i++) {
                                    list.add(response.body().get(i));
                                    mAdapter.notifyItemInserted(list.size() - 1);
                                }
                                pager++;
                                request_happening = false;
                            }

                            @Override
                            public void onFailure(Call<List<NewsPojo>> call, Throwable e) {
                                request_happening = false;
                                // The NoPaginate state change is posted to the current thread's
                                // looper, so it runs as a separate message after this callback
                                // returns.
                                new Handler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        noPaginate.showLoading(false);
                                        noPaginate.showError(true);
                                    }
                                });

                                System.out.println("error -- " + e.getMessage() + e.toString());
                            }
                        });


                    }
                })
                .setCustomErrorItem(new CustomErrorItem())
                .setLoadingTriggerThreshold(2)
                .build();

        return recyclerViewNajnovijeVijesti;
    }


    @Override
    public void onDestroy() {
        // noPaginate stays null if onCreateView never ran, for example when the fragment is
        // destroyed before its view is created.
        if (noPaginate != null) {
            noPaginate.unbind();
        }
        super.onDestroy();
    }
}
