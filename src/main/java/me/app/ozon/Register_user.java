/*
 * Registers a new account with Firebase email/password authentication from a form with name,
 * email, password and repeated password. register validates the fields in order and stops at the
 * first failure with a toast. On success it stores a hash of the password in default preferences,
 * sets the display name and requests a verification email. It then signs out of Firebase and
 * Facebook and closes the screen. The overridden finish reports RESULT_OK with a "register" extra
 * to the caller on every path that closes the screen, including goBack.
 */
package me.app.ozon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.facebook.login.LoginManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;

import me.app.ozon.global_helpers.Utils;

public class Register_user extends AppCompatActivity {

    private Context context;
    private ProgressBar register_loader;
    private EditText email, lozinka, lozinka_ponovi, ime;

    private FirebaseAuth mAuth;

    /**
     * Captured before the asynchronous call so the callback hashes exactly the password that was
     * submitted.
     */
    private String lozinka_txt;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_user);

        context = this;

        mAuth = FirebaseAuth.getInstance();
        load_views();
    }

    private void load_views(){
        ime = findViewById(R.id.register_ime);
        email = findViewById(R.id.register_email);
        lozinka = findViewById(R.id.regiser_password);
        register_loader = findViewById(R.id.register_loader);
        lozinka_ponovi = findViewById(R.id.regiser_password_ponovi);
    }

    /**
     * goBack and successful registration both end here, so the caller cannot tell from the result
     * code alone whether an account was created.
     */
    @Override
    public void finish() {
        //Vraca rezultat pozivaocu da je registracija zavrsena
        Intent result_tent = new Intent();
        result_tent.putExtra("register","register");
        setResult(Activity.RESULT_OK, result_tent);
        super.finish();
    }

    public void goBack(View v){
        finish();
    }

    /**
     * The checks run in order (email empty, email format, name, password empty, length, repeat
     * match); nothing is sent to Firebase until all pass.
     */
    public void register(View v){
        //Validacije
        if(TextUtils.isEmpty(email.getText())){
            Toast.makeText(context, "Morate unijeti email!", Toast.LENGTH_SHORT).show();
            email.requestFocus();
            return;
        }

        // The pattern must match the whole text, so surrounding spaces make an otherwise valid
        // address fail.
        if(!Patterns.EMAIL_ADDRESS.matcher(email.getText()).matches()){
            Toast.makeText(context, "Morate unijeti ispravnu adresu!", Toast.LENGTH_SHORT).show();
            email.requestFocus();
            return;
        }

        if(TextUtils.isEmpty(ime.getText())){
            ime.requestFocus();
            Toast.makeText(context, "Morate unijeti ime!", Toast.LENGTH_SHORT).show();
            return;
        }

        if(TextUtils.isEmpty(lozinka.getText())){
            lozinka.requestFocus();
            Toast.makeText(context, "Morate unijeti lozinku!", Toast.LENGTH_SHORT).show();
            return;
        }
        // Counts characters: five are rejected and six pass, the same minimum that Firebase
        // enforces for passwords.
        if(lozinka.getText().length() < 6){
            lozinka.requestFocus();
            Toast.makeText(context, "Lozinka mora imati minimum 6 karaktera!", Toast.LENGTH_SHORT).show();
            return;
        }

        lozinka_txt = lozinka.getText().toString();

        // Unlike the other checks, a mismatch only shows a toast and moves focus nowhere.
        if(!lozinka_ponovi.getText().toString().equals(lozinka.getText().toString())){
            Toast.makeText(context, "Lozinke se ne poklapaju!", Toast.LENGTH_SHORT).show();
            return;
        }

        // The loader is hidden again at the end of the callback on both success and failure.
        register_loader.setVisibility(View.VISIBLE);

        mAuth.createUserWithEmailAndPassword(email.getText().toString(), lozinka_txt)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {

                            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
                            // Stores whatever Utils.passwordHash returns for this password and
                            // email under "user_password".
                            edit.putString("user_password", Utils.passwordHash(lozinka_txt, email.getText().toString()));
                            edit.apply();
                            FirebaseUser user = mAuth.getCurrentUser();

                            //Dodati displayname useru
                            UserProfileChangeRequest profileUpdates = new UserProfileChangeRequest.Builder()
                                    .setDisplayName("" + ime.getText()).build();

                            if (user != null) {
                                // The Task this returns is not observed, so a failed name update
                                // goes unreported.
                                user.updateProfile(profileUpdates);
                            }

                            Toast.makeText(Register_user.this, "Provjerite Vaš email kako bi potvrdili registraciju.", Toast.LENGTH_LONG).show();
                            // Requested before the sign-out below, while the new account is still
                            // the current user.
                            FirebaseAuth.getInstance().getCurrentUser().sendEmailVerification();

                            // Signing out of both Firebase and the Facebook LoginManager means the
                            // user has to log in again after verifying; any exception here is
                            // ignored.
                            try {
                                FirebaseAuth.getInstance().signOut();
                                LoginManager.getInstance().logOut();
                            }catch (Exception ex){}

                            finish();
                        } else {
                            // If registration fails, display a message to the user.
                            if(task.getException() != null && task.getException().getMessage() != null && task.getException().getMessage().contains("A network error ")){
                                // Only a message containing that network-error text gets this
                                // toast; every other failure shows the address-in-use message.
                                Toast.makeText(Register_user.this, "Greška u konekciji!", Toast.LENGTH_SHORT).show();

                            }else {
                                Toast.makeText(Register_user.this, "Email adresa već u upotrebi!", Toast.LENGTH_SHORT).show();
                            }
                        }
                        register_loader.setVisibility(View.INVISIBLE);
                    }
                });
    }

}
