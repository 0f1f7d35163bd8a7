/*
 * A contact form that emails the entered name, address and message as HTML through Gmail's SMTP
 * server, with a dial button and a back button. The send button validates the fields in order and
 * shows a toast for the first problem. It refuses a new send while is_request_active is set, and
 * otherwise starts SendEmail with the three texts. SendEmail builds and sends the message off the
 * main thread. Its result string then drives onPostExecute, which reports the outcome and clears
 * the form on success.
 */
package me.app.ozon.fragmenti.vise_fragment.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

public class Kontakt extends AppCompatActivity {

    private EditText  ime, email, tekst;
    private Context context;
    /**
     * Shared by the click handler on the main thread and doInBackground on a worker thread; set
     * when a send starts and cleared once Transport.send has returned or failed.
     */
    private volatile boolean is_request_active = false;
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kontakt);
        Toolbar toolbar = findViewById(R.id.toolbarKontant);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ime = findViewById(R.id.kontakt_ime);
        email = findViewById(R.id.kontakt_email);
        tekst = findViewById(R.id.kontakt_tekst);
        Button posalji_btn = findViewById(R.id.kontakt_posalji);
        posalji_btn.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(this, R.drawable.send),null,null,null);
        context = this;
        posalji_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Checks stop at the first failure, so only one toast shows; e.g. an empty name
                // plus a bad email reports only the name.
                if(TextUtils.isEmpty(ime.getText())){
                    Toast.makeText(context,"Morate unijeti ime!",Toast.LENGTH_SHORT).show();
                }else if(TextUtils.isEmpty(email.getText())){
                    Toast.makeText(context,"Morate unijeti email!",Toast.LENGTH_SHORT).show();
                }else if(!Patterns.EMAIL_ADDRESS.matcher(email.getText()).matches()){
                    Toast.makeText(context,"Morate unijeti ispravnu adresu!",Toast.LENGTH_SHORT).show();
                }else if(TextUtils.isEmpty(tekst.getText())) {
                    Toast.makeText(context, "Morate unijeti poruku!", Toast.LENGTH_SHORT).show();
                }else {
                    if(is_request_active){
                        Toast.makeText(context,"Poruka se šalje!",Toast.LENGTH_SHORT).show();
                    }else {
                        // Order matters: doInBackground reads message[0] as name, message[1] as
                        // email and message[2] as the message text. The flag is set here, before the
                        // task starts, so a second tap is refused at once.
                        is_request_active = true;
                        new SendEmail().execute(ime.getText().toString(),email.getText().toString(),tekst.getText().toString());
                    }
                }
            }
        });
    }

    public void direct_call(View view) {
        // ACTION_DIAL only fills in the dialer, so the user still confirms the call and no call
        // permission is needed.
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:+15550100"));
        startActivity(callIntent);
    }

    public void goBack(View view) {
        finish();
    }

    /**
     * Runs the blocking SMTP send off the main thread and returns "Executed" or "ERROR", which
     * onPostExecute compares on the main thread.
     */
    private class SendEmail extends AsyncTask<String,Void,String> {
        @Override
        protected String doInBackground(String... message) {
            is_request_active = true;
            // SMTP settings: authentication on, SSL from the first byte (the SSL socket factory), so
            // the Gmail host's SMTPS port 465.
            Properties props = new Properties();
            props.put("mail.smtp.auth", "true");
            props.put("mail.smtp.starttls.enable", "true");
            props.put("mail.smtp.host", "smtp.gmail.com");
            props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
            props.put("mail.smtp.port", "465");
            // The Authenticator supplies the sending account's login only when the transport asks
            // for it.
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
                        InternetAddress.parse("office@mailhost.example"));
                mail.setSubject("Android Kontakt Forma");
                // htmlEncode escapes the user's text, so characters such as < or & show literally
                // instead of changing the HTML body.
                mail.setContent("<p><b>Ime i prezime: </b> "+TextUtils.htmlEncode(message[0])+" </p> <p><b>Email: </b> "+TextUtils.htmlEncode(message[1])+" </p> <p> <b>Poruka : </b> "+TextUtils.htmlEncode(message[2])+" </p> ", "text/html; charset=utf-8");
                Transport.send(mail);
                is_request_active =false;
                System.out.println("poslata");
                return "Executed";
            } catch (MessagingException e) {
                is_request_active =false;
                System.out.println("ERROR - "+e.toString());
                return "ERROR";
            }catch (Exception e) {
                is_request_active =false;
                System.out.println("ERROR - "+e.getMessage());
                return  "ERROR";
            }
        }
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            // Any result other than "ERROR", ignoring case, counts as success.
            if(!res.equalsIgnoreCase("ERROR")){
                Toast.makeText(context,"Poruka poslata!",Toast.LENGTH_SHORT).show();
                ime.getText().clear();
                email.getText().clear();
                tekst.getText().clear();
            }else {
                Toast.makeText(context,"Greška. Pokušajte kasnije!",Toast.LENGTH_SHORT).show();
            }
        }
    }

}
