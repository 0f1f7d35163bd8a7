/*
 * Shows the calendar events of one month as a column of cards. While the fragment is started, it
 * listens on the EventBus for KalendarEvent and reacts only to events naming its own month.
 * oglasi_se then clears previously added cards, fetches that month and year through Retrofit, and
 * inflates one card per result, keeping the results in kalendarPojos. Tapping a card opens a
 * dialog with that event's name and description. sacuvana_godina and is_added together skip
 * refetching a year that is already on screen.
 */
package me.app.ozon.fragmenti.kalendar_fragment.helper;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.app.ozon.R;
import me.app.ozon.global_helpers.KalendarEvent;
import me.app.ozon.global_helpers.Utils;
import me.app.ozon.global_helpers.network.EndPointInteface;
import me.app.ozon.global_helpers.network.KalendarPojo;
import me.app.ozon.global_helpers.network.ServiceGenerator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Kalendar_inner_Fragment_tab extends Fragment implements AdapterView.OnItemSelectedListener{
    /**
     * 1-based month taken from the arguments in onCreateView; it stays 0 until the view is
     * created.
     */
    private int my_mjesec;
    Context context;
    /**
     * Becomes true only after a non-empty response has produced cards for sacuvana_godina.
     */
    boolean is_added = false;
    private TextView nema_rezultata;
    /**
     * -1 means no year requested yet, so the first event never matches the early return.
     */
    int sacuvana_godina = -1;
    private ProgressBar loading_bar_kalendar;
    LinearLayout kalendar_container;

    ArrayList<KalendarPojo> kalendarPojos = new ArrayList<>();

    public void oglasi_se(int mjesec, final int godina){
        // Skips work only when the same year was already loaded and drawn; an empty or failed
        // earlier response leaves is_added false, so the same year is fetched again.
        if(this.sacuvana_godina == godina && is_added){
          return;
        }

        // Remove previously added cards, keeping the first two children
        if(kalendar_container.getChildCount()>2){
            // Walks down from the last child to index 2. Each removal is posted with the same
            // delay, so they run in posting order, highest index first, and lower indices never
            // shift. With 5 children, it removes 4, 3 and 2, leaving 0 and 1.
            for (int i = kalendar_container.getChildCount() - 1; i > 1; i--) {
                final int indeks = i;
                kalendar_container.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        kalendar_container.removeViewAt(indeks);
                    }
                }, 5);
            }

            // Old results are dropped only together with their cards, and is_added is cleared so
            // the new response may add cards.
            kalendarPojos = new ArrayList<>();
            is_added = false;
        }

        this.sacuvana_godina = godina;

        EndPointInteface restInterface = ServiceGenerator.createService(EndPointInteface.class);
        loading_bar_kalendar.setVisibility(View.VISIBLE);
        restInterface.get_kalendar_by_date(mjesec, godina).enqueue(new Callback<List<KalendarPojo>>() {
            @Override
            public void onResponse(Call<List<KalendarPojo>> call, Response<List<KalendarPojo>> response) {
                // A reply for a year no longer chosen, or one that comes after the tab has left
                // its screen, is dropped.
                if (godina != sacuvana_godina || !isAdded()) {
                    return;
                }

                // A missing body or an empty list shows the no-results text; is_added stays false,
                // so a later event for this year retries.
                if (response.body() == null || response.body().size() <= 0) {
                    loading_bar_kalendar.setVisibility(View.GONE);
                    nema_rezultata.setVisibility(View.VISIBLE);
                    return;
                }

                // Only the first successful response after a reset adds cards; later ones are
                // ignored while is_added is true.
                if(!is_added && response.body().size() > 0){
                    is_added = true;



                    nema_rezultata.setVisibility(View.GONE);
                    loading_bar_kalendar.setVisibility(View.GONE);
                    for(int i = 0; i < response.body().size(); i++){
                        // Inflated without a parent, so the width and height parameters are set by
                        // hand on the next line.
                        final LinearLayout kartica = (LinearLayout) getLayoutInflater().inflate(R.layout.kalendar_card, null, false);
                        kartica.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        ((TextView) kartica.findViewById(R.id.naslov_kalendar_dana)).setText(response.body().get(i).naziv);
                        ((TextView) kartica.findViewById(R.id.mjesecSmall)).setText(Utils.kalendar_mjeseci[my_mjesec - 1]);
                        ((TextView) kartica.findViewById(R.id.weekDay)).setText(response.body().get(i).nedeljni_dan);
                        ((TextView) kartica.findViewById(R.id.day)).setText(response.body().get(i).numericki_dan);
                        // Stores each result at index i, the same value placed in the card's tag,
                        // so the click handler can find its entry.
                        kalendarPojos.add(i, response.body().get(i));

                        kartica.setTag(i);
                        kartica.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                final Dialog dialog = new Dialog(context);
                                // The tag is read back through its string form to recover the
                                // card's index into kalendarPojos.
                                final int poss = Integer.parseInt(kartica.getTag() + "");

                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                // A transparent window background lets the dialog layout supply
                                // its own shape.
                                dialog.getWindow().setBackgroundDrawable(
                                        new ColorDrawable(Color.TRANSPARENT));
                                dialog.setContentView(R.layout.fragment_kalendar_dialog);
                                ((TextView) dialog.findViewById(R.id.eventTextNaslov)).setText(kalendarPojos.get(poss).naziv);
                                ((TextView) dialog.findViewById(R.id.eventText)).setText( kalendarPojos.get(poss).opis);
                                dialog.findViewById(R.id.btn_close_dialog).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                            }
                        });

                        // Adding is posted with an 8 ms delay at response time, which is later
                        // than the 5 ms removals posted before the request, so old cards go before
                        // new ones arrive.
                        kalendar_container.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                kalendar_container.addView(kartica);
                            }
                        }, 8);

                    }
                    System.out.println("INVALIDATE");

                }

            }

            @Override
            public void onFailure(Call<List<KalendarPojo>> call, Throwable t) {
                if (godina != sacuvana_godina) {
                    return;
                }
                // A failed request ends in the same no-results state as an empty one and leaves
                // is_added false.
                loading_bar_kalendar.setVisibility(View.GONE);
                nema_rezultata.setVisibility(View.VISIBLE);
                System.out.println("" + t.getMessage());
            }
        });
    }


    /**
     * The month goes into the arguments Bundle, which Android keeps when it re-creates the
     * fragment; onCreateView reads it back.
     */
    public static Kalendar_inner_Fragment_tab newInstance(int mjesec) {
        Kalendar_inner_Fragment_tab kalendarInnerFragmentTab = new Kalendar_inner_Fragment_tab();
        Bundle args = new Bundle();
        args.putInt("mjesec", mjesec);
        kalendarInnerFragmentTab.setArguments(args);
        return kalendarInnerFragmentTab;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        my_mjesec = getArguments().getInt("mjesec");
        context = getContext();
        LinearLayout rootView = (LinearLayout) inflater.inflate(
                R.layout.fragment_inner_kalendar_list, container, false);

        nema_rezultata = rootView.findViewById(R.id.nema_rezultata);
        kalendar_container = rootView.findViewById(R.id.kalendar_container);

        loading_bar_kalendar = rootView.findViewById(R.id.loading_bar_kalendar);

        return rootView;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        System.out.println("" + view.toString());
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onStart() {
        super.onStart();
        // The fragment receives events only between onStart and onStop; events posted while it is
        // stopped are lost, since they are posted rather than posted sticky.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    // Called on the main thread when a KalendarEvent is posted
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(KalendarEvent event) {
        // Every started tab receives each event, and only the tab whose month matches starts a
        // load.
        if(event.getPozicija() == my_mjesec){
            System.out.println("fajr HIRE " + my_mjesec);
            oglasi_se(my_mjesec, event.getGodina());
        }

    }
}
