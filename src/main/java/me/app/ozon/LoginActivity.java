/*
 * Signs the user in through Firebase Authentication, either with email and password or with
 * Facebook, and hands a result back to whichever screen started it. For Facebook, the
 * LoginButton's callback is registered with mCallbackManager, and onActivityResult must forward
 * every result to that manager for the callback to fire; the returned access token is then
 * exchanged for a Firebase credential in handleFacebookAccessToken. The email path checks the
 * fields locally before calling Firebase, and only closes the screen once the address is verified.
 * finish is overridden, so every exit, goBack included, returns RESULT_OK with a "logged_in"
 * extra.
 */
package me.app.ozon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;

import me.app.ozon.global_helpers.PrefUtil;
import me.app.ozon.global_helpers.Utils;

public class LoginActivity extends AppCompatActivity {

    CallbackManager callbackManager;
    String id;
    private ProgressBar loader;
    private FirebaseAuth mAuth;
    private EditText login_email;
    private EditText login_password;
    String email;
    String password;
    PrefUtil prefUtil;
    /**
     * Created in onCreate before the LoginButton callback is registered against it;
     * onActivityResult feeds it the Facebook SDK's activity results, which it routes to that
     * callback.
     */
    private CallbackManager mCallbackManager;
    private LoginButton loginButton;
    Context context;

    static {
        // Runs once when the class loads, before any instance exists, so AppCompat can inflate
        // vector drawable resources referenced from other drawables on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mAuth = FirebaseAuth.getInstance();

        login_email = findViewById(R.id.login_email);
        login_password = findViewById(R.id.login_password);

        context = this;
        mAuth = FirebaseAuth.getInstance();
        mCallbackManager = CallbackManager.Factory.create();
        loader = findViewById(R.id.loader_login_screen);
        loginButton = findViewById(R.id.login_button);
        // These permissions are requested when the Facebook login starts; the token they grant is
        // the one onSuccess passes to handleFacebookAccessToken.
        loginButton.setReadPermissions("email", "public_profile");
        loginButton.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d("TTTTTT", "facebook:onSuccess:" + loginResult);
                handleFacebookAccessToken(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                Log.d("TTTTTTTTTTT", "facebook:onCancel");
            }

            @Override
            public void onError(FacebookException error) {
                Log.d("TTTTTTTTTTT", "facebook:onError", error);
            }
        });

        // Only logs an existing Firebase session; the screen stays open even when a user is
        // already signed in.
        if(mAuth.getCurrentUser() != null){
            System.out.println("USER LOGGED IN " + mAuth.getCurrentUser().getEmail());
        }
    }

    /**
     * Turns the Facebook access token string into a Firebase credential and signs in with it; the
     * listener is scoped to this activity, so it is dropped if the activity stops first.
     */
    private void handleFacebookAccessToken(AccessToken token) {
        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        mAuth.signInWithCredential(credential).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if(task.isSuccessful()){
                    mAuth.getCurrentUser();

                    Toast.makeText(LoginActivity.this, "Login uspješan!", Toast.LENGTH_SHORT).show();
                    // This is the overridden finish, so the caller receives RESULT_OK with the
                    // "logged_in" extra.
                    finish();
                } else {
                    try {
                        // Ends the Facebook session after a failed Firebase sign-in, so the next
                        // press starts a fresh Facebook login; any exception from the logout is
                        // swallowed.
                        LoginManager.getInstance().logOut();
                    } catch (Exception e){

                    }
                    // The case is found by substring on the exception's string form, and it
                    // returns early, so only other failures reach the log line below.
                    if(task.getException().toString().contains("account already exists with the same email address")){
                        Toast.makeText(LoginActivity.this, "Email adresa već u upotrebi.", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        Toast.makeText(LoginActivity.this, "Greška.", Toast.LENGTH_SHORT).show();
                    }
                    System.out.println("AAAAAAAAAAA " + task.getException().toString());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Must run on every result, whatever the request code, or the Facebook callback registered
        // in onCreate never receives the login outcome.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);

        // 15 is the request code registruj_se uses when starting Register_user; a signed-in user
        // on return means registration also signed them in.
        if(requestCode == 15){
            if(mAuth.getCurrentUser() != null){
                System.out.println("USER LOGGED IN " + mAuth.getCurrentUser().getEmail());

                Intent intent = new Intent();
                intent.putExtra("register", "register");
                setResult(RESULT_OK, intent);
                finish();
            } else {
                System.out.println("did not register");
            }
        }
    }

    public void goBack(View view) {
        finish();
    }

    public void facebook_login(View view) {
        if(view.getId() == R.id.fb){
            // Delegates to the SDK's LoginButton so its registered callback and requested
            // permissions apply; clicks from any view other than fb are ignored.
            loginButton.performClick();
        }
    }


    public void registruj_se(View v){

        startActivityForResult(new Intent(context, Register_user.class), 15);
    }




    public void email_login(View v){

        email = "" + login_email.getText().toString();
        password = "" + login_password.getText().toString();

        if (TextUtils.isEmpty(email)) {
            Toast.makeText(context, "Morate unijeti email!", Toast.LENGTH_SHORT).show();
            login_email.requestFocus();
            return;
        }

        // Runs only after the emptiness check, so an empty field gets the "must enter" toast and
        // focus rather than the format message.
        if (!android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            Toast.makeText(context, "Morate unijeti ispravnu adresu!", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(password)) {
            login_password.requestFocus();
            Toast.makeText(context, "Morate unijeti password!", Toast.LENGTH_SHORT).show();
            return;
        }
        // Reads the length straight from the field, which holds the same text as password; for
        // example, a 5-character entry stops here before any network call.
        if (login_password.getText().length() < 6){
            Toast.makeText(context, "Password mora imati minimum 6 karaktera!", Toast.LENGTH_SHORT).show();
            return;
        }

        // The loader stays visible until the completion listener hides it at the end of
        // onComplete, on success and on failure alike.
        loader.setVisibility(View.VISIBLE);
        mAuth.signInWithEmailAndPassword(email, password).addOnCompleteListener(LoginActivity.this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if(task.isSuccessful() ){

                    // Firebase has already signed the user in at this point; an unverified account
                    // only gets a long toast, the screen stays open and the session is not signed
                    // out here.
                    if (FirebaseAuth.getInstance().getCurrentUser().isEmailVerified()){
                        // Stores the value Utils.passwordHash derives from the password and email
                        // under "user_password" in the default shared preferences, and only for
                        // verified accounts.
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("user_password", Utils.passwordHash(password, email)).apply();
                        Toast.makeText(LoginActivity.this, "Login uspješan.", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(LoginActivity.this, "Morate potvrditi registraciju koja Vam je stigla na eMail adresu.", Toast.LENGTH_LONG).show();
                    }

                } else {

                    // Failures are classified by substrings of the message; any other non-null
                    // message is reported as a wrong password, while a null exception or message
                    // shows no toast at all.
                    if (task.getException() != null && task.getException().getMessage() != null) {
                        if (task.getException().getMessage().contains("There is no user record")) {
                            Toast.makeText(LoginActivity.this, "Korisnik nije registrovan!", Toast.LENGTH_SHORT).show();
                        } else if (task.getException().getMessage().contains("A network error ")) {
                            Toast.makeText(LoginActivity.this, "Greška u konekciji!", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(LoginActivity.this, "Pogrešna lozinka!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                loader.setVisibility(View.INVISIBLE);

            }
        });

    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("logged_in", "success");
        setResult(RESULT_OK, intent);
        super.finish();
    }

    public void forgot_password(View view) {
        // Uses the same address pattern as email_login, so a reset email is only requested for a
        // well-formed address.
        if(TextUtils.isEmpty(login_email.getText()) || !android.util.Patterns.EMAIL_ADDRESS.matcher(login_email.getText()).matches()){
            Toast.makeText(context, "Morate unijeti email adresu!", Toast.LENGTH_SHORT).show();
            login_email.requestFocus();
        } else {

            loader.setVisibility(View.VISIBLE);
            FirebaseAuth auth = FirebaseAuth.getInstance();
            auth.sendPasswordResetEmail(login_email.getText().toString())
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            // A network failure is detected by message substring; every other
                            // failure is reported as an unregistered user.
                            if (task.isSuccessful()) {
                                Toast.makeText(context, "Uspješno poslat email sa daljim instrukcijama!", Toast.LENGTH_SHORT).show();
                            } else if (task.getException() != null && task.getException().getMessage() != null
                                    && task.getException().getMessage().contains("A network error ")) {
                                Toast.makeText(LoginActivity.this, "Greška u konekciji!", Toast.LENGTH_SHORT).show();
                            } else {
                                System.out.println("rrrrrrrrrr" + task.getException().getMessage());
                                Toast.makeText(context, "Korisnik nije registrovan!", Toast.LENGTH_SHORT).show();
                            }

                            loader.setVisibility(View.INVISIBLE);
                        }
                    });
        }
    }
}
