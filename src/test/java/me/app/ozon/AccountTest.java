/*
 * Robolectric tests of the account flows: email login, forgotten password, Facebook login,
 * registration, the report section's login gate, the profile screen and profile editing. Each test
 * drives screens as a user would: helpers type into the EditTexts, tap a view by its text, and
 * click waits for the toast that follows, so most assertions compare the message the app shows.
 * FirebaseAuth state carries across the screens of one test; creating an account also signs it in,
 * which is why many tests sign out first. Results between separately built activities are handed
 * over by hand with receiveResult.
 */
package me.app.ozon;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.FacebookServerStandIn;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import me.app.ozon.fragmenti.vise_fragment.IzmjeniProfil;
import me.app.ozon.fragmenti.vise_fragment.Profil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * tap, waitUntil and startedActivity come from OzonTest.
 */
public class AccountTest extends OzonTest {

    @Test
    public void emailLoginChecksEachCaseThenSignsInAVerifiedAccount() {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        // Creating the account signs it in, so signOut lets the login screen start with nobody
        // signed in.
        auth.createUserWithEmailAndPassword("ana@example.com", "lozinka1");
        auth.signOut();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // The expected messages show the order of the checks: empty email, malformed address,
        // empty password, fewer than 6 characters ("12345" has 5), unknown user, wrong password,
        // then unverified account.
        assertEquals("Morate unijeti email!", login(login, "", "lozinka1"));
        assertEquals("Morate unijeti ispravnu adresu!", login(login, "ana@", "lozinka1"));
        assertEquals("Morate unijeti password!", login(login, "ana@example.com", ""));
        assertEquals("Password mora imati minimum 6 karaktera!", login(login, "ana@example.com", "12345"));
        assertEquals("Korisnik nije registrovan!", login(login, "niko@example.com", "lozinka1"));
        assertEquals("Pogrešna lozinka!", login(login, "ana@example.com", "lozinka2"));
        assertEquals("Morate potvrditi registraciju koja Vam je stigla na eMail adresu.", login(login, "ana@example.com", "lozinka1"));
        // A refused login leaves the screen open.
        assertFalse(login.isFinishing());

        // After this call the same credentials are accepted.
        auth.getCurrentUser().sendEmailVerification();
        assertEquals("Login uspješan.", login(login, "ana@example.com", "lozinka1"));
        // The default equals the password, so the check fails both when nothing was stored and
        // when the plain password was stored.
        assertNotEquals("lozinka1", PreferenceManager.getDefaultSharedPreferences(login).getString("user_password", "lozinka1"));
        assertTrue(login.isFinishing());
        // What LoginActivity hands back to its caller: RESULT_OK with the extra logged_in set to
        // "success".
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("success", shadowOf(login).getResultIntent().getStringExtra("logged_in"));
    }

    @Test
    public void forgotPasswordAndFacebookLogin() {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.createUserWithEmailAndPassword("ana@example.com", "lozinka1");
        auth.signOut();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        assertEquals("Pogrešna lozinka!", login(login, "ana@example.com", "lozinka2"));
        ((EditText) login.findViewById(R.id.login_email)).setText("");
        // Forgotten password checks in order: empty email, unknown address, then the instructions
        // mail for the known account.
        assertEquals("Morate unijeti email adresu!", click(login, "Zaboravili ste lozinku?"));
        ((EditText) login.findViewById(R.id.login_email)).setText("niko@example.com");
        assertEquals("Korisnik nije registrovan!", click(login, "Zaboravili ste lozinku?"));
        ((EditText) login.findViewById(R.id.login_email)).setText("ana@example.com");
        assertEquals("Uspješno poslat email sa daljim instrukcijama!", click(login, "Zaboravili ste lozinku?"));

        // Facebook's address belongs to an email account: refused, Facebook logged out.
        auth.createUserWithEmailAndPassword(FacebookServerStandIn.EMAIL, "lozinka1");
        auth.signOut();
        // Facebook login whose address already belongs to a password account is refused, and the
        // app logs out of both Facebook and Firebase.
        assertEquals("Email adresa već u upotrebi.", click(login, "Prijava preko Facebook-a"));
        assertNull(AccessToken.getCurrentAccessToken());
        assertNull(auth.getCurrentUser());
        assertFalse(login.isFinishing());

        FirebaseAuth.reset();
        // Once the email account is gone after the reset, the same Facebook login succeeds.
        assertEquals("Login uspješan!", click(login, "Prijava preko Facebook-a"));
        assertEquals(FacebookServerStandIn.EMAIL, auth.getCurrentUser().getEmail());
        // The signed-in user holds the facebook.com provider, which marks a Facebook account.
        assertTrue(auth.getCurrentUser().getProviders().contains("facebook.com"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void registerChecksInOrderCreatesTheAccountAndReturnsToLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, "Nemate nalog? Registrujte se");
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        // The register link starts Register_user for a result with request code 15.
        assertEquals(15, started.requestCode);
        assertEquals(Register_user.class.getName(), started.intent.getComponent().getClassName());
        // Built from the started intent, so it runs as login launched it.
        Register_user register = Robolectric.buildActivity(Register_user.class, started.intent).setup().get();

        // Registration checks in order: email, address form, name, password, length ("12345" is
        // refused), matching repeat.
        assertEquals("Morate unijeti email!", register(register, "", "", "", ""));
        assertEquals("Morate unijeti ispravnu adresu!", register(register, "ana@", "", "", ""));
        assertEquals("Morate unijeti ime!", register(register, "ana@example.com", "", "", ""));
        assertEquals("Morate unijeti lozinku!", register(register, "ana@example.com", "Ana", "", ""));
        assertEquals("Lozinka mora imati minimum 6 karaktera!", register(register, "ana@example.com", "Ana", "12345", ""));
        assertEquals("Lozinke se ne poklapaju!", register(register, "ana@example.com", "Ana", "lozinka1", "lozinka2"));
        assertFalse(register.isFinishing());

        // Success asks for email confirmation, leaves nobody signed in, keeps only a hash of the
        // password and closes the screen.
        assertEquals("Provjerite Vaš email kako bi potvrdili registraciju.", register(register, "ana@example.com", "Ana", "lozinka1", "lozinka1"));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNotEquals("lozinka1", PreferenceManager.getDefaultSharedPreferences(register).getString("user_password", "lozinka1"));
        assertTrue(register.isFinishing());
        // Delivers register's result to login; login stays open because registering signs nobody
        // in.
        shadowOf(login).receiveResult(started.intent, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        assertFalse(login.isFinishing());

        Register_user again = Robolectric.buildActivity(Register_user.class).setup().get();
        // A second registration for the same address is refused.
        assertEquals("Email adresa već u upotrebi!", register(again, "ana@example.com", "Ana", "lozinka1", "lozinka1"));

        ((EditText) login.findViewById(R.id.login_email)).setText("ana@example.com");
        ((EditText) login.findViewById(R.id.login_password)).setText("lozinka1");
        assertEquals("Login uspješan.", click(login, "Prijavi se"));
        // The name typed at registration becomes the account's display name.
        assertEquals("Ana", FirebaseAuth.getInstance().getCurrentUser().getDisplayName());
    }

    @Test
    public void reportSectionAsksForLoginUntilAVerifiedOrFacebookUserIsSignedIn() {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.createUserWithEmailAndPassword("ana@example.com", "lozinka1");
        // Main starts with ana signed in but not verified.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationViewEx navigation = main.findViewById(R.id.navigation);

        // Signed in but not verified: signed out and sent to login.
        navigation.setCurrentItem(3);
        // loginFor runs the section's transaction and checks that login was started for request
        // 62.
        LoginActivity login = loginFor(main);
        assertNull(auth.getCurrentUser());
        // Without a usable sign-in the section shows the error container with its login button and
        // hides the tabs.
        assertEquals(View.VISIBLE, main.findViewById(R.id.error_container).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.login_from_fragment).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.sliding_tabs_pp).getVisibility());

        // Verifies the account, then signs out so that the login screen performs the sign-in
        // itself.
        auth.signInWithEmailAndPassword("ana@example.com", "lozinka1");
        auth.getCurrentUser().sendEmailVerification();
        auth.signOut();
        assertEquals("Login uspješan.", login(login, "ana@example.com", "lozinka1"));
        // Handing login's result back makes the section show its tabs; it is polled because the
        // switch can come after later looper work.
        shadowOf(main).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        waitUntil("tabs after login", () -> main.findViewById(R.id.sliding_tabs_pp).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.error_container).getVisibility());

        // Nobody signed in: the button opens login again; a Facebook user sees the tabs at once.
        auth.signOut();
        navigation.setCurrentItem(3);
        // With nobody signed in, selecting the section starts login; the section's button then
        // starts it a second time, and that screen signs in with Facebook.
        loginFor(main);
        main.findViewById(R.id.login_from_fragment).performClick();
        tap(loginFor(main), "Prijava preko Facebook-a");
        navigation.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        // With a Facebook user signed in, selecting the section starts no login and shows the
        // tabs.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertEquals(View.VISIBLE, main.findViewById(R.id.sliding_tabs_pp).getVisibility());
    }

    @Test
    public void profileShowsTheSignedInUserAndLogsOut() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        BottomNavigationViewEx navigation = main.findViewById(R.id.navigation);
        navigation.setCurrentItem(4);
        shadowOf(Looper.getMainLooper()).idle();
        // Item 4 is Vise; with nobody signed in its profile card is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.card_profil).getVisibility());

        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ana@example.com", "lozinka1");
        FirebaseAuth.getInstance().getCurrentUser().updateProfile(new UserProfileChangeRequest.Builder().setDisplayName("Ana").build());
        // Selecting the tab again makes Vise reread the user now signed in.
        navigation.setCurrentItem(4);
        shadowOf(Looper.getMainLooper()).idle();
        // performClick returns true only if a click listener ran.
        assertTrue(main.findViewById(R.id.card_profil).performClick());
        Profil profil = startedActivity(Profil.class);
        assertEquals("Ana", ((TextView) profil.findViewById(R.id.moj_profile_ime)).getText().toString());
        assertEquals("ana@example.com", ((TextView) profil.findViewById(R.id.moj_profile_email)).getText().toString());
        ImageView photo = profil.findViewById(R.id.profile_photo);
        // The photo view gets a drawable only once loading ends, so it is polled.
        waitUntil("placeholder", () -> photo.getDrawable() != null);

        tap(profil, "Izmijeni profil");
        ShadowActivity.IntentForResult started = shadowOf(profil).getNextStartedActivityForResult();
        // Edit profile is started for result 98.
        assertEquals(98, started.requestCode);
        IzmjeniProfil izmjeni = Robolectric.buildActivity(IzmjeniProfil.class, started.intent).setup().get();
        // Only the name changes when the password fields stay empty.
        assertEquals("Ime promijenjeno!", izmjeni(izmjeni, "Ana Anić", "", "", ""));
        // RESULT_OK makes Profil show the new name.
        shadowOf(profil).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals("Ana Anić", ((TextView) profil.findViewById(R.id.moj_profile_ime)).getText().toString());

        // A Facebook user's logout signs out of both, and back in Vise the card hides.
        FirebaseAuth.getInstance().signOut();
        tap(Robolectric.buildActivity(LoginActivity.class).setup().get(), "Prijava preko Facebook-a");
        assertTrue(main.findViewById(R.id.card_profil).performClick());
        profil = startedActivity(Profil.class);
        // Profil shows the name of the Facebook account.
        assertEquals(FacebookServerStandIn.NAME, ((TextView) profil.findViewById(R.id.moj_profile_ime)).getText().toString());
        tap(profil, "Odjavi se");
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(AccessToken.getCurrentAccessToken());
        assertTrue(profil.isFinishing());
        // Pausing and resuming main lets Vise recheck the signed-in user.
        controller.pause().resume();
        assertNotEquals(View.VISIBLE, main.findViewById(R.id.card_profil).getVisibility());
    }

    @Test
    public void editProfileRefusesBadInputChangesPasswordAndPhoto() {
        // The storage keeps the photo as a file named by the email; deleting it first keeps an
        // earlier run from satisfying isFile.
        File stored = new File(System.getProperty("java.io.tmpdir"), "firebase-storage-standin/ana@example.com.jpg");
        stored.delete();
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.createUserWithEmailAndPassword("ana@example.com", "lozinka1");
        auth.getCurrentUser().updateProfile(new UserProfileChangeRequest.Builder().setDisplayName("Ana").build());
        auth.getCurrentUser().sendEmailVerification();
        // Logging in through the screen stores the password hash the edit screen checks the old
        // password against.
        assertEquals("Login uspješan.", login(Robolectric.buildActivity(LoginActivity.class).setup().get(), "ana@example.com", "lozinka1"));
        IzmjeniProfil izmjeni = Robolectric.buildActivity(IzmjeniProfil.class).setup().get();
        ImageView photo = izmjeni.findViewById(R.id.slidza_profile);
        waitUntil("placeholder", () -> photo.getDrawable() != null);

        // Edit checks in order: name, old password (before any new one), new password present, at
        // least 6 characters ("nova" has 4), repeat present, repeat matches.
        assertEquals("Morate unijeti ime!", izmjeni(izmjeni, "", "", "", ""));
        assertEquals("Stara lozinka pogrešna!", izmjeni(izmjeni, "Ana", "lozinka2", "novalozinka", "novalozinka"));
        assertEquals("Morate unijeti novu lozinku!", izmjeni(izmjeni, "Ana", "lozinka1", "", ""));
        assertEquals("Lozinka mora imati minimum 6 karaktera!", izmjeni(izmjeni, "Ana", "lozinka1", "nova", ""));
        assertEquals("Morate ponoviti novu lozinku!", izmjeni(izmjeni, "Ana", "lozinka1", "novalozinka", ""));
        assertEquals("Nove lozinke se ne poklapaju!", izmjeni(izmjeni, "Ana", "lozinka1", "novalozinka", "novalozinkb"));
        assertEquals("Lozinka promijenjena!", izmjeni(izmjeni, "Ana", "lozinka1", "novalozinka", "novalozinka"));
        assertTrue(auth.signInWithEmailAndPassword("ana@example.com", "novalozinka").isSuccessful());
        assertNotEquals("novalozinka", PreferenceManager.getDefaultSharedPreferences(izmjeni).getString("user_password", "novalozinka"));
        // The old password is now refused, so the stored hash was replaced.
        assertEquals("Stara lozinka pogrešna!", izmjeni(izmjeni, "Ana", "lozinka1", "trecalozinka", "trecalozinka"));

        // With both permissions granted, "Dodaj sliku" goes straight to the picker, started for 66
        // with ACTION_GET_CONTENT.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        tap(izmjeni, "Dodaj sliku");
        ShadowActivity.IntentForResult started = shadowOf(izmjeni).getNextStartedActivityForResult();
        assertEquals(66, started.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
        // Kept to tell when the uploaded photo replaces the placeholder.
        Drawable placeholder = photo.getDrawable();
        ShadowToast.reset();
        // Answers the picker with a local PNG.
        shadowOf(izmjeni).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("stubs/server/data/uploads/ozon1.png").getAbsoluteFile())));
        waitUntil("upload", () -> "Slika promjenjena!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(stored.isFile());
        waitUntil("photo shown", () -> photo.getDrawable() != null && photo.getDrawable() != placeholder);
        Drawable shown = photo.getDrawable();
        assertEquals(View.VISIBLE, izmjeni.findViewById(R.id.ukloni_sliku).getVisibility());
        Robolectric.buildActivity(Profil.class).create().destroy(); // left before the photo's address came
        Robolectric.buildActivity(IzmjeniProfil.class).create().destroy();
        // Runs whatever those two screens left posted on the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        // Removing the photo deletes the stored file, hides the remove button and brings a
        // placeholder back.
        tap(izmjeni, "Ukloni sliku");
        waitUntil("removed", () -> izmjeni.findViewById(R.id.ukloni_sliku).getVisibility() == View.GONE);
        assertFalse(stored.exists());
        waitUntil("placeholder again", () -> photo.getDrawable() != null && photo.getDrawable() != shown);

        auth.signOut();
        tap(Robolectric.buildActivity(LoginActivity.class).setup().get(), "Prijava preko Facebook-a");
        IzmjeniProfil facebook = Robolectric.buildActivity(IzmjeniProfil.class).setup().get();
        // For a Facebook account the edit screen hides the photo section and every password field.
        assertEquals(View.GONE, facebook.findViewById(R.id.slika_container_main).getVisibility());
        assertEquals(View.GONE, facebook.findViewById(R.id.stara_lozinka).getVisibility());
        assertEquals(View.GONE, facebook.findViewById(R.id.password_container).getVisibility());
    }

    /**
     * Fills name, old, new and repeated password, then saves and returns the toast.
     */
    private static String izmjeni(Activity izmjeni, String ime, String stara, String nova, String ponovi) {
        ((EditText) izmjeni.findViewById(R.id.izmjeni_profil_ime)).setText(ime);
        ((EditText) izmjeni.findViewById(R.id.stara_lozinka)).setText(stara);
        ((EditText) izmjeni.findViewById(R.id.nova_lozinka)).setText(nova);
        ((EditText) izmjeni.findViewById(R.id.nova_lozinka_ponovi)).setText(ponovi);
        return click(izmjeni, "Sačuvaj izmjene");
    }

    /**
     * Fills email, name, password and repeat, then registers and returns the toast.
     */
    private static String register(Activity register, String email, String ime, String lozinka, String ponovi) {
        ((EditText) register.findViewById(R.id.register_email)).setText(email);
        ((EditText) register.findViewById(R.id.register_ime)).setText(ime);
        ((EditText) register.findViewById(R.id.regiser_password)).setText(lozinka);
        ((EditText) register.findViewById(R.id.regiser_password_ponovi)).setText(ponovi);
        return click(register, "Registruj se");
    }

    private static String login(LoginActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.login_email)).setText(email);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        // Fills email and password, signs in and returns the toast.
        return click(login, "Prijavi se");
    }

    /** Runs the section's fragment transaction and builds the LoginActivity it started for request 62. */
    private static LoginActivity loginFor(MainActivity main) {
        // Idling first runs the pending fragment transaction that starts login.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(62, started.requestCode);
        assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
    }

    /** Clicks the view showing that text and returns the toast it leads to. */
    private static String click(Activity activity, String text) {
        // Resetting keeps a toast from an earlier step from ending the wait.
        ShadowToast.reset();
        tap(activity, text);
        // Returns once any toast has appeared after the tap.
        waitUntil("toast after " + text, () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }
}
