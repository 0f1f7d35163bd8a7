/*
 * Builds the main screen: a bottom navigation bar that swaps fragments into main_container, and a
 * city spinner that drives a weather lookup shown as an icon and a temperature. Choosing a city
 * calls weather_request, whose Retrofit callback fills the temperature and description fields that
 * show_new_weather then renders and saves to default shared preferences. On the next start,
 * check_temp_on_load reads those saved values back, so the last weather appears before any new
 * request finishes. onActivityResult relays results from other screens to subscribers through
 * EventBus, after a short delay.
 */
package me.app.ozon;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.facebook.login.LoginManager;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import me.app.ozon.fragmenti.kalendar_fragment.KalendarFragment;
import me.app.ozon.fragmenti.ozon.OzonFragment;
import me.app.ozon.fragmenti.prijavi_problem_fragment.PrijaviProblemFragment;
import me.app.ozon.fragmenti.vijesti_fragment.VijestiContainerFragment;
import me.app.ozon.fragmenti.vise_fragment.ViseFragment;
import me.app.ozon.global_helpers.LoginEvent;
import me.app.ozon.global_helpers.LokacijaEvent;
import me.app.ozon.global_helpers.UriEvent;
import me.app.ozon.global_helpers.network.EndPointInteface;
import me.app.ozon.global_helpers.network.ServiceGenerator;
import me.app.ozon.global_helpers.network.TemperaturaPojo;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    private BottomNavigationViewEx bnve;
    private FragmentManager fragmentManager;
    private Fragment fragment;
    private Uri file;
    Spinner grad_picker;
    Context context;
    private ImageButton temperatura_img_btn;
    private TextSwitcher temperatura_text;
    EndPointInteface endpoint;
    Handler handler;
    String selected_weather;
    SharedPreferences prefs;
    /**
     * Loaded from the same R.array.Grad_array that backs the spinner adapter, so an index into
     * this array is also a spinner position.
     */
    String gradovi[];


    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Each selection builds a fresh fragment instance, so the previous tab's fragment and its
     * state are discarded by the replace below.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {

            switch (item.getItemId()) {
                case R.id.vijesti:
                    fragment = new VijestiContainerFragment();
                    break;
                case R.id.eko_kalendar:
                    fragment = new KalendarFragment();
                    break;
                case R.id.ozon:
                    fragment = new OzonFragment();
                    break;
                case R.id.prijavi_problem:
                    fragment = new PrijaviProblemFragment();
                    break;
                case R.id.vise:
                    fragment = new ViseFragment();
                    break;
            }

            fragmentManager.beginTransaction().replace(R.id.main_container, fragment).commit();
            return true;
        }
    };

    /**
     * Stays empty until check_temp_on_load reads a saved city; empty means nothing was saved yet.
     */
    String selektovani_grad = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        gradovi = getResources().getStringArray(R.array.Grad_array);
        // Order matters: set_up_spinner must create grad_picker, and set_up_additional_stuff must
        // set context and the weather views, before check_temp_on_load uses all of them.
        setup_bottom_navigation();
        clear_image_cache();
        set_up_spinner();
        set_up_additional_stuff();
        check_temp_on_load();
        register_push();

    }

    private void register_push() {
        try {
            // Subscribes this device to the "korisnici" messaging topic so that pushes sent to
            // that topic reach it; a failure is only logged and does not stop startup.
            FirebaseMessaging.getInstance().subscribeToTopic("korisnici");
        } catch (Exception e){
            System.out.println("KEYY-err" + e.getMessage());
        }
    }

    private void set_up_additional_stuff() {
        context = this;
        // endpoint must exist before the spinner's first selection callback calls weather_request,
        // and the Handler is created here on the main thread so show_new_weather's posts run
        // there.
        endpoint = ServiceGenerator.createService(EndPointInteface.class);
        handler = new Handler();

        temperatura_img_btn = findViewById(R.id.temperature_img);
        temperatura_text = findViewById(R.id.temperatura_text);
        // The switcher creates its text views through this factory, so both the outgoing and
        // incoming text get white Montserrat styling during the fade.
        temperatura_text.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView textView = new TextView(context);
                textView.setTextColor(Color.WHITE);
                textView.setTypeface(ResourcesCompat.getFont(context, R.font.montserrat));
                return textView;
            }
        });

        temperatura_text.setInAnimation(this, android.R.anim.fade_in);
        temperatura_text.setOutAnimation(this, android.R.anim.fade_out);
    }

    /**
     * Restores the last weather shown for the saved city, defaulting to the sun icon and "15" when
     * a value is missing, then moves the spinner to that city.
     */
    private void check_temp_on_load() {
        selektovani_grad = prefs.getString("temperatura_selektovan_grad", "");
        if(!selektovani_grad.equalsIgnoreCase("")){
            //we have some saved data
            temperatura_img_btn.setImageDrawable(ContextCompat.getDrawable(context, prefs.getInt("posljednja_ikonica", R.drawable.weather_sun)));
            temperatura_text.setText(prefs.getString("posljednja_temperautra", "15") + "°");

            // The match ignores case; setSelection triggers onItemSelected, which starts a fresh
            // weather request for the restored city. If no entry matches, the spinner keeps its
            // default position.
            for (int i = 0; i < gradovi.length; i++) {
                if (gradovi[i].equalsIgnoreCase(selektovani_grad)){
                    grad_picker.setSelection(i, true);
                    return;
                }
            }

        }
    }

    private void set_up_spinner() {
        grad_picker = findViewById(R.id.gradovi_chooser);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.Grad_array, R.layout.spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        grad_picker.setAdapter(adapter);
        grad_picker.setOnItemSelectedListener(this);
    }


    public void clicl_on_vijesti() {
        // Selects the tab at index 0 of the bottom navigation bar.
        bnve.setCurrentItem(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        System.out.println("QODE " + requestCode);

        // Returns after posting, so none of the checks below run for this request code; a null
        // data intent is ignored.
        if (requestCode == 90 && data != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new LokacijaEvent(data.getExtras().getString("lokacija_mapa"),
                            data.getExtras().getString("lokacija_rucna")));
                }
            }, 333);
            return;
        }

        if(requestCode == 68){

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Posts a UriEvent with a null URI, whatever the result code or data.
                    EventBus.getDefault().post(new UriEvent(null));
                }
            }, 333);
        }

        if (requestCode == 66 && data != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Passes on the URI carried by the returned intent's data.
                    EventBus.getDefault().post(new UriEvent(data.getData()));
                }
            }, 333);
        }
        if(requestCode == 62){

            System.out.println("AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA");

            if(FirebaseAuth.getInstance().getCurrentUser() != null) {


                // Provider ids are matched on the list's string form; a user linked to
                // facebook.com gets the login event without any email-verification check.
                if (FirebaseAuth.getInstance().getCurrentUser().getProviders() != null &&
                        FirebaseAuth.getInstance().getCurrentUser().getProviders().toString().contains("facebook.com")) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new LoginEvent(true));

                        }
                    }, 333);
                }else if (!FirebaseAuth.getInstance().getCurrentUser().isEmailVerified()) {
                    // An unverified email account is signed out of both Firebase and Facebook, and
                    // no LoginEvent is posted.
                    FirebaseAuth.getInstance().signOut();
                    LoginManager.getInstance().logOut();
                } else {

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new LoginEvent(true));
                        }
                    }, 333);

                }
            }

        }
    }

    /**
     * Counts launches in the "glidee" preference and clears Glide's disk cache once the count
     * exceeds 3. Starting from 0, the count is raised to 1, 2, 3 and then 4; on the fifth call it
     * is 4, so the cache is cleared and the task resets it to 0, which means a clear happens every
     * fifth call.
     */
    public void clear_image_cache() {

        if (PreferenceManager.getDefaultSharedPreferences(this).getInt("glidee", 0) > 3) {
            new task_clear_image_cache().execute(getApplicationContext());

        } else {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("glidee", PreferenceManager.getDefaultSharedPreferences(this).getInt("glidee", 0) + 1).apply();
        }
    }

    /**
     * Glide's clearDiskCache must not run on the main thread, hence the background task; it is
     * given the application context, so it holds no reference to the activity.
     */
    private class task_clear_image_cache extends AsyncTask<Context, Void, Void> {
        @Override
        protected Void doInBackground(Context... params) {
            Glide.get(params[0]).clearDiskCache();
            System.out.println("cleared");
            PreferenceManager.getDefaultSharedPreferences(params[0]).edit().putInt("glidee", 0).apply();

            return null;
        }
    }

    public void setup_bottom_navigation(){
        fragmentManager = getSupportFragmentManager();
        bnve = findViewById(R.id.navigation);
        bnve.enableItemShiftingMode(false);
        bnve.enableShiftingMode(false);
        bnve.setTextSize(8);
        // A null tint list draws the menu icons in their own colours instead of tinting them.
        bnve.setItemIconTintList(null);
        bnve.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        bnve.setCurrentItem(0);
    }

    public void activate_spinner(View view) {
        grad_picker.performClick();
    }

    /**
     * Maps the weather description to an icon, updates the views on the main thread through
     * handler, and saves the temperature and icon id under the keys check_temp_on_load reads.
     */
    public void show_new_weather() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // temp_opis starts empty, so a failed request before any successful one leaves the
                // views untouched; after a success, a failure just shows the previous values
                // again.
                if(TextUtils.isEmpty(temp_opis)){return;}
                switch (temp_opis){
                    case "Clear": drawable_id = R.drawable.weather_sun; break;
                    case "Clouds": drawable_id = R.drawable.weather_cloud; break;
                    case "Rain": drawable_id = R.drawable.weather_rain; break;
                    case "Drizzle": drawable_id = R.drawable.weather_rain; break;
                    case "Snow": drawable_id = R.drawable.weather_snow; break;
                    case "Atmosphere": drawable_id = R.drawable.weather_cloud; break;
                    case "Thunderstorm": drawable_id = R.drawable.weather_storm; break;
                    // Any description not listed, including an unknown one, falls back to the sun
                    // icon.
                    default: drawable_id = R.drawable.weather_sun; break;
                }
                try {
                    Glide.with(context).load(drawable_id).transition(DrawableTransitionOptions.withCrossFade()).into(temperatura_img_btn);
                } catch (Exception e){
                    System.out.println("" + e.getMessage());
                }
                temperatura_text.setText(aktivna_temperatura + "°");
                prefs.edit().putString("posljednja_temperautra", aktivna_temperatura).apply();
                prefs.edit().putInt("posljednja_ikonica", drawable_id).apply();
            }
        });
    }

    /**
     * Shared between the Retrofit callback and show_new_weather: the callback writes the values
     * and the posted runnable reads them later.
     */
    int drawable_id;
    String aktivna_temperatura = "";
    String temp_opis = "";
    public void weather_request(final String selected_weather) {
        // The spinner's "Izaberite grad" entry is ignored, so selecting it neither saves a city
        // nor sends a request.
        if(selected_weather.equalsIgnoreCase("Izaberite grad")){return;}
        // The city is saved before the request, so it is restored on the next start even if this
        // request fails.
        prefs.edit().putString("temperatura_selektovan_grad", selected_weather).apply();
            this.selected_weather = selected_weather;
        Call<TemperaturaPojo> temperatura = endpoint.get_temp(selected_weather);
        temperatura.enqueue(new Callback<TemperaturaPojo>() {
            @Override
            public void onResponse(Call<TemperaturaPojo> call, Response<TemperaturaPojo> response) {
                // A response without a body, such as a non-2xx reply, leaves the previous values
                // and views unchanged.
                if(response == null || response.body() == null) return;

                aktivna_temperatura = response.body().getTemp();
                temp_opis = response.body().getOpis();

                show_new_weather();
            }
            @Override
            public void onFailure(Call<TemperaturaPojo> call, Throwable t) {
               show_new_weather();
                System.out.println("" + t.getMessage());
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
       // Sends the selected item's text as the city name to the weather service.
       weather_request(adapterView.getSelectedItem().toString());
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
