/*
 * Shows a splash screen and opens MainActivity after four seconds of the screen being visible. It
 * picks one of eight splash strings at random and loads the background and logo with Glide at
 * reduced size. It also asks the server, using the device's ANDROID_ID, whether this device
 * belongs to a volunteer. When the reply has status_code 1, the device subscribes to the
 * "volonteri" topic and stores "status_volonter" true, which MyFirebaseMessagingService reads.
 * onResume schedules the delayed launch and onPause cancels it, so the shared handler's timer
 * restarts on every return to the screen.
 */
package me.app.ozon;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Random;

import me.app.ozon.global_helpers.network.EndPointInteface;
import me.app.ozon.global_helpers.network.ServiceGeneratorFast;
import me.app.ozon.global_helpers.network.Status_volontera_pojo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashScreen extends AppCompatActivity {

    private ImageView logo, bg;
    private Context mContext;
    private Handler handler;

    /**
     * Indexed by nextInt(textovi.length), which yields 0 to 7 here, so each string is equally
     * likely.
     */
    private int textovi[] = {
            R.string.splash_1,
            R.string.splash_2,
            R.string.splash_3,
            R.string.splash_4,
            R.string.splash_5,
            R.string.splash_6,
            R.string.splash_7,
            R.string.splash_8
    };
    private Runnable main_activity_runnable = new Runnable() {
        @Override
        public void run() {
            // finish() only marks the splash for closing, so starting MainActivity from this
            // context afterwards still works and keeps the splash out of the back stack.
            finish();
            mContext.startActivity(new Intent(mContext, MainActivity.class));
        }
    };

    static {
        // Runs once when the class loads, before any layout is inflated, so vector resources can
        // be used on older versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_screen);

        TextView splash_text = findViewById(R.id.splash_text);
        splash_text.setText(getResources().getString(textovi[new Random().nextInt(textovi.length)]));

        mContext = this;

        // sizeMultiplier loads the background at 30% of the target size and the logo at 80%.
        Glide.with(this).load(R.drawable.splash_durmitor)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .sizeMultiplier(.3f)
                        .fitCenter())
                .into((ImageView) findViewById(R.id.bgImgSplash));

        Glide.with(this).load(R.drawable.ozon_logo)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .sizeMultiplier(0.8f))
                .into((ImageView) findViewById(R.id.ozon_logo_img_));


        check_volonter();
    }

    private void check_volonter(){

            try {


                // The ANDROID_ID is the only identifier sent to the server for the volunteer
                // lookup.
                String unique_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

                System.out.println("uq = "+unique_id);

                ServiceGeneratorFast.createService(EndPointInteface.class).get_status_volontera(unique_id).enqueue(new Callback<Status_volontera_pojo>() {
                    @Override
                    public void onResponse(Call<Status_volontera_pojo> call, Response<Status_volontera_pojo> response) {
                        try {
                            // A null body throws here and is caught and logged below. Any status
                            // other than 1 changes nothing, so a stored true flag is never reset
                            // by this screen.
                            if (response != null && response.body().status_code == 1) {
                                // Posting runs the subscription and preference write on the
                                // handler's main-thread queue.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        System.out.println("Ovo je registrovan device");
                                        FirebaseMessaging.getInstance().subscribeToTopic("volonteri");
                                        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
                                        edit.putBoolean("status_volonter",true).apply();
                                    }
                                });

                            }


                        }catch (Exception ex){
                            System.out.println("KEYY-err"+ex.getMessage());
                        }

                    }

                    // A failed request leaves the subscription and stored flag as they were.
                    @Override
                    public void onFailure(Call<Status_volontera_pojo> call, Throwable t) {

                    }
                });

            }catch (Exception ex){


            }



    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels the pending launch so leaving the splash screen does not open MainActivity in
        // the background.
        handler.removeCallbacks(main_activity_runnable);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The handler is created once. Each resume then posts a fresh 4000 ms delay, so after a
        // pause the full four seconds start over.
        if(handler == null) {
            handler = new Handler();
            handler.postDelayed(main_activity_runnable, 4000);
        }else {
            handler.postDelayed(main_activity_runnable, 4000);
        }

    }
}
