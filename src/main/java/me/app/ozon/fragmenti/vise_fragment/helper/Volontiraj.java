/*
 * A volunteer sign-up form. It checks name, surname, email and phone, then sends them with a
 * device id to the server through Retrofit. While the request is in flight, a progress bar shows
 * and is_request_active blocks repeat taps. When the reply has a body, the user sees its meaning
 * as a toast. A newly added volunteer also gets a confirmation email through SMTP in the
 * background. A volunteer added or already registered has the device subscribed to the "volonteri"
 * messaging topic and "status_volonter" set in default preferences. Either callback resets the flag
 * and hides the loader; a failed request also says so in a toast.
 */
package me.app.ozon.fragmenti.vise_fragment.helper;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import me.app.ozon.R;
import me.app.ozon.global_helpers.network.EndPointInteface;
import me.app.ozon.global_helpers.network.NoviClan;
import me.app.ozon.global_helpers.network.ServiceGenerator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Volontiraj extends AppCompatActivity {
   Button prijavi_se;
   EditText ime, prezime, email, br_tel;
   Context context;
   /**
    * Created in onCreate on the main thread, so posted work runs on the main thread's queue.
    */
   private Handler handler;
   /**
    * Keeps the submitted address so the later confirmation goes to what was sent to the server,
    * not to whatever the field holds by then.
    */
   String email_txt;
   ProgressBar loader;
   /**
    * True while the server call is in flight; repeat taps during that time return silently,
    * without the toast Kontakt shows.
    */
   volatile boolean is_request_active = false;
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volontiraj);
        Toolbar toolbar = findViewById(R.id.toolbarVolontiraj);
        setSupportActionBar(toolbar);
        handler = new Handler();
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        prijavi_se = findViewById(R.id.volontiraj_prijavi_se);
        prijavi_se.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(this,R.drawable.send),null,null,null);
        loader = findViewById(R.id.loader_volontiraj);
        ime = findViewById(R.id.volontiraj_ime);
        prezime = findViewById(R.id.volontiraj_prezime);
        email = findViewById(R.id.volontiraj_email);
        br_tel = findViewById(R.id.volontiraj_br_tel);
        context = this;
        prijavi_se.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(TextUtils.isEmpty(ime.getText())){
                    Toast.makeText(context,"Morate unijeti ime!",Toast.LENGTH_SHORT).show();
                }else if(TextUtils.isEmpty(prezime.getText())){
                    Toast.makeText(context,"Morate unijeti prezime!",Toast.LENGTH_SHORT).show();
                }else if(TextUtils.isEmpty(email.getText())){
                    Toast.makeText(context,"Morate unijeti email!",Toast.LENGTH_SHORT).show();
                }else if(!Patterns.EMAIL_ADDRESS.matcher(email.getText()).matches()){
                    Toast.makeText(context,"Morate unijeti ispravnu adresu!",Toast.LENGTH_SHORT).show();
                }else if(TextUtils.isEmpty(br_tel.getText())) {
                    Toast.makeText(context, "Morate unijeti broj telefona!", Toast.LENGTH_SHORT).show();
                }else if(!Patterns.PHONE.matcher(br_tel.getText()).matches() || !(br_tel.getText().length()>=7)){
                    Toast.makeText(context, "Morate unijeti ispravan broj telefona!", Toast.LENGTH_SHORT).show();
                }else {
                    if(is_request_active)
                        return;
                    String device_id;
                    // If reading ANDROID_ID throws, the current time in whole seconds since the
                    // epoch, as text, is sent instead.
                    try {
                        device_id = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
                    }catch (Exception e){
                        device_id = System.currentTimeMillis()/1000 + "";
                    }
                    loader.setVisibility(View.VISIBLE);
                    EndPointInteface apiService =
                            ServiceGenerator.createService(EndPointInteface.class);
                    email_txt = email.getText().toString();
                    Call<NoviClan> novi_clan = apiService.insert_volonter(ime.getText().toString(),prezime.getText().toString(),email_txt,br_tel.getText().toString(),device_id);
                    // Set before enqueue so a tap arriving before the callback is already blocked.
                    is_request_active = true;
                    novi_clan.enqueue(new Callback<NoviClan>() {
                        @Override
                        public void onResponse(Call<NoviClan> call, Response<NoviClan> response) {
                            // A null body skips the toast, the email and the subscription, but the
                            // flag and loader are still reset below.
                            if (response.body() != null) {
                                // 13: volunteer added, 12: volunteer already registered
                                Toast.makeText(context, response.body().getResponse() == 13 ? "Uspješno ste ušli u bazu podataka volontera Ekološkog pokreta „Ozon“ " : response.body().getResponse()==12? "Korisnik je već u bazi!":"Pogrešno uneseni podaci!", Toast.LENGTH_SHORT).show();
                                // Only code 13 sends the confirmation email, addressed to email_txt.
                                if(response.body().getResponse() == 13){
                                    new SendEmail().execute(email_txt);
                                }
                                // Posted to the main-thread handler; any exception from the
                                // subscription or preference write is only printed, so it never
                                // reaches the callback.
                                if (response.body().getResponse() == 13 || response.body().getResponse() == 12)
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // Runs only for a volunteer added (13) or already
                                            // registered (12).
                                            FirebaseMessaging.getInstance().subscribeToTopic("volonteri");
                                            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("status_volonter",true).apply();
                                        }catch (Exception e){
                                            System.out.println("KEYY-err" + e.getMessage());
                                        }
                                    }
                                });
                            }
                            is_request_active = false;
                            loader.setVisibility(View.INVISIBLE);
                        }
                        @Override
                        public void onFailure(Call<NoviClan> call, Throwable t) {
                            Toast.makeText(context, "Greška u konekciji!", Toast.LENGTH_SHORT).show();
                            is_request_active = false;
                            loader.setVisibility(View.INVISIBLE);
                        }
                    });
                }
            }
        });
    }

    public void goBack(View view) {
        finish();
    }

    /**
     * Sends a fixed confirmation text to the address in message[0]; onPostExecute ignores the
     * result, so failures appear only on standard output.
     */
    private class SendEmail extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... message) {
            is_request_active = true;
            Properties props = new Properties();
            props.put("mail.smtp.auth", "true");
            props.put("mail.smtp.starttls.enable", "true");
            props.put("mail.smtp.host", "smtp.gmail.com");
            props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
            props.put("mail.smtp.port", "465");
            Session session = Session.getInstance(props,
                    new Authenticator() {
                        protected PasswordAuthentication getPasswordAuthentication() {
                            return new PasswordAuthentication("sender@mailhost.example", "MAIL_PASSWORD_PLACEHOLDER");
                        }
                    });
            try {
                Message mail = new MimeMessage(session);
                mail.setFrom(new InternetAddress("Server-MAILHOST.EXAMPLE"));
                mail.setRecipients(Message.RecipientType.TO,
                        InternetAddress.parse(message[0]));
                mail.setSubject("Ozon potvrda o volonterstvu ");
                mail.setContent("<p> Poštovani ,<p> </br> <p> Ovaj eMail je potvdra da ste uspješno prijavili za opciju volonterstva ekološkog pokreta OZON. </p>", "text/html; charset=utf-8");
                is_request_active = false;
                Transport.send(mail);
                System.out.println("poslata");
                return "Executed";
            } catch (MessagingException e) {
                is_request_active = false;
                System.out.println("ERROR - "+e.toString());
                return  "ERROR";
            }catch (Exception e) {
                is_request_active = false;
                System.out.println("ERROR - "+e.getMessage());
                return  "ERROR";
            }
        }
        /**
         * Does nothing beyond the superclass call; neither success nor failure is shown to the
         * user.
         */
        protected void onPostExecute(String res) {
            super.onPostExecute(res);

        }
    }
}
