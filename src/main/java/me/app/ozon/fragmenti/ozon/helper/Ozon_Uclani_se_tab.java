/*
 * Collects a membership sign-up. The send button checks name, surname, email and phone in order,
 * posts them through the Retrofit call EndPointInteface.insert_clan and shows the server's
 * response code as a toast. On the success code it starts SendEmail, an AsyncTask that mails a
 * confirmation to the entered address over SMTP. The is_request_active flag is shared by the click
 * handler, the Retrofit callbacks and SendEmail, and it makes further taps on send return early
 * while a registration is pending.
 */
package me.app.ozon.fragmenti.ozon.helper;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.content.res.AppCompatResources;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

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

public class Ozon_Uclani_se_tab extends Fragment implements AdapterView.OnItemSelectedListener  {

    /**
     * Assigned in onCreateView and read by the send click handler at tap time.
     */
    EditText   br_tel, ime, prezime,email;
    Button send;
    private Spinner vrsta_problema;
    /**
     * Copy of the entered email taken just before the request; together with ime_txt it gives the
     * confirmation mail the values that were actually submitted.
     */
    String email_txt;

    private String ime_txt;

    /**
     * Set true when the Retrofit call is enqueued and reset in both callbacks; SendEmail also
     * writes it from its background thread.
     */
    volatile boolean is_request_active=false;


    /**
     * Same arguments-Bundle factory pattern as the other tabs.
     */
    public static Ozon_Uclani_se_tab newInstance(byte fragment_type) {
        Ozon_Uclani_se_tab mOzon_Uclani_se_tab=new Ozon_Uclani_se_tab();
        Bundle args = new Bundle();
        args.putByte("fragment_type", fragment_type);
        mOzon_Uclani_se_tab.setArguments(args);
        return mOzon_Uclani_se_tab;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup mItemViewGroup = (ViewGroup) inflater.inflate(R.layout.uclani_se,
                container, false);

        ime = mItemViewGroup.findViewById(R.id.uclani_se_ime);
        prezime = mItemViewGroup.findViewById(R.id.uclani_se_prezime);
        email = mItemViewGroup.findViewById(R.id.uclani_se_email);
        br_tel= mItemViewGroup.findViewById(R.id.uclani_se_br_tel);

        send = mItemViewGroup.findViewById(R.id.uclani_se_send);
        // Puts the send drawable to the left of the button text. AppCompatResources loads it so
        // that vector drawables also work on older platform versions.
        send.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(getContext(),R.drawable.send),null,null,null);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in a fixed order and return at the first failure, so each tap
                // shows only one message. For example, an empty name with every other field filled
                // shows only the name-required toast.
                if (TextUtils.isEmpty(ime.getText())){
                    Toast.makeText (getContext(),"Morate unijeti ime!",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(prezime.getText())){
                    Toast.makeText (getContext(),"Morate unijeti prezime!",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(email.getText())){
                    Toast.makeText (getContext(),"Morate unijeti email!",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!Patterns.EMAIL_ADDRESS.matcher(email.getText()).matches()){
                    Toast.makeText (getContext(),"Morate unijeti ispravnu adresu!",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(br_tel.getText())){
                    Toast.makeText (getContext(),"Morate unijeti broj telefona!",Toast.LENGTH_SHORT).show();
                    return;
                }

                // Patterns.PHONE is loose, so the length test adds a minimum: "12345" matches the
                // pattern but has only 5 characters and is refused, while "1234567" passes.
                if (!Patterns.PHONE.matcher(br_tel.getText()).matches() || br_tel.getText().length()<7){
                    Toast.makeText (getContext(),"Morate unijeti ispravan broj telefona!",Toast.LENGTH_SHORT).show();
                    return;
                }

                // If there is a request active
                if (is_request_active) return;


                ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
                //   Send request
                ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
                email_txt=email.getText().toString();
                ime_txt=ime.getText().toString();
                // The four values are sent in the order name, surname, email, phone, and the
                // response body is parsed into NoviClan.
                Call<NoviClan>postcall= ServiceGenerator.createService(EndPointInteface.class).insert_clan(
                        ime.getText().toString(),prezime.getText().toString(),email.getText().toString(),br_tel.getText().toString()
                );
                // The flag is set before enqueue, so a second tap during the request stops at the
                // guard above.
                is_request_active=true;

                    // enqueue runs the request off the main thread. Retrofit on Android delivers
                    // these callbacks on the main thread, so they can show toasts directly.
                    postcall.enqueue(new Callback<NoviClan>() {
                        @Override
                        public void onResponse(Call<NoviClan> call, Response<NoviClan> response) {

                            // Code 13 shows the success message, 12 says the e-mail address
                            // already exists, and any other value reports wrongly entered data. A
                            // null body, for example on an error HTTP status, shows no toast, but
                            // the flag is still cleared below.
                            if (response.body()!=null){
                                Toast.makeText(getContext(), response.body().getResponse()==13?"Prijava uspješna":response.body().getResponse()==12?"E-mail adresa već postoji!":
                                        "Pogrešno uneseni podaci!", Toast.LENGTH_SHORT).show();

                                // Only code 13 triggers the confirmation mail; SendEmail receives
                                // the saved name first and the address second.
                                if (response.body().getResponse()==13) //after succesufully
                                    new SendEmail().execute(ime_txt,email_txt);}

                            is_request_active=false;
                        }

                        @Override
                        public void onFailure(Call<NoviClan> call, Throwable t) {

                            // Covers network and parsing failures: shows a generic
                            // registration-error toast and clears the flag so the user can tap
                            // send again.
                            Toast.makeText(getContext(), "Greška prilikom registracije!", Toast.LENGTH_SHORT).show();
                            is_request_active=false;

                        }
                    });



            }
        });


        return mItemViewGroup;

    }
    boolean isEmailValid(CharSequence email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //   Spiner izbor za problem
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        System.out.println(""+view.toString());
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * The mail is sent in doInBackground because Transport.send does blocking network I/O, which
     * Android does not allow on the main thread. user[1] is the recipient address. The returned
     * "Executed" or "ERROR" reaches onPostExecute, which only calls super.
     */
    private class SendEmail extends AsyncTask<String,Void,String> {

        @Override
        protected String doInBackground(String... user) {
            is_request_active=true;
            Properties props = new Properties();
            // SMTP with authentication over SSL from the first byte (the SSL socket factory), so on
            // the SMTPS port 465. The Authenticator below supplies the login when the session asks for it.
            props.put("mail.smtp.auth", "true");
            props.put("mail.smtp.starttls.enable", "true");
            props.put("mail.smtp.host", "smtp.gmail.com");
            props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
            props.put("mail.smtp.port", "465");

            Session session = Session.getInstance(props,
                    new Authenticator() {
                        @Override
                        protected PasswordAuthentication getPasswordAuthentication() {
                            return new PasswordAuthentication("SMTP_USER_PLACEHOLDER","SMTP_PASSWORD_PLACEHOLDER");
                        }
                    });
            try {
                Message message = new MimeMessage(session);
                message.setFrom(new InternetAddress("Server-MAIL.EXAMPLE"));
                // InternetAddress.parse accepts a comma-separated list and throws
                // AddressException, a MessagingException, for a malformed address; the first catch
                // handles that.
                message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(user[1]));
                message.setSubject("Ozon potvrda o učlanjenju ");
                // The body is HTML with the utf-8 charset, so its accented letters display
                // correctly.
                message.setContent("<p> Poštovani ,<p> </br> <p> Ovaj eMail je potvdra da ste uspješno učlanili i postali dio ekološkog pokreta OZON. </p>",
                        "text/html; charset=utf-8");

                is_request_active=false;
                // Blocks until the server accepts the message or an exception is thrown.
                Transport.send(message);
                System.out.println("poslata");
                return "Executed";
            }catch (MessagingException e){
                is_request_active=false;
                System.out.println("ERROR - " + e.toString());
                return "ERROR";
            }catch (Exception e){
                is_request_active=false;
                System.out.println("ERROR - "+e.getMessage());

                return "ERROR";
            }


        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);


        }
    }
}
