/*
 * Lets the signed-in Firebase user change their display name, their password and their profile
 * photo. onCreate loads the current state: the photo is read from Firebase Storage under
 * "<email>.jpg" or replaced by a placeholder, and the photo and password controls are hidden for
 * accounts whose provider matches the external login domain checked in the code. sacuvaj_izmjene
 * updates the name when it has changed. For a password change it compares a hash of the typed old
 * password with the hash kept in SharedPreferences, validates the new fields, reauthenticates,
 * updates the password and stores the new hash. promijeni_sliku and onActivityResult pick an
 * image, set it on the profile and upload it as a JPEG, while ukloni_sliku deletes the stored
 * object. Every call to finish returns RESULT_OK to the caller.
 */
package me.app.ozon.fragmenti.vise_fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import me.app.ozon.R;
import me.app.ozon.global_helpers.GlideApp;
import me.app.ozon.global_helpers.Utils;

public class IzmjeniProfil extends AppCompatActivity {

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private EditText izmjeni_profil_ime, izmjeni_profil_lozinka_stara, nova_lozinka, nova_lozinka_ponovi;
    private LinearLayout slika_container_main;
    private ProgressBar loader;
    LinearLayout password_container;
    /**
     * Holds "user_password", a hash made by Utils.passwordHash from password and email; the
     * old-password check compares against it, and it is cleared for accounts without a password.
     */
    SharedPreferences prefs;
    /**
     * The display name as loaded in onCreate; sacuvaj_izmjene compares the field with it to decide
     * whether a name update is needed.
     */
    private String ucitano_ime;
    /**
     * Captured before the asynchronous reauthentication, so the inner callback stores the hash of
     * the same value that was sent to updatePassword.
     */
    private String nova_lozinka_txt;
    private Button izmijeni_sliku, ukloni_sliku;
    FirebaseStorage storage;
    StorageReference storageRef;
    FirebaseUser user;
    private ImageView slidza_profile;
    ProgressDialog ucitavanje_slike;
    /**
     * Assigned to this activity in onCreate, after the Storage listeners are registered; Glide in
     * their success callback and the permission checks read it.
     */
    private Context context;
    private Handler handler;

    /**
     * Names the Storage object "<email>.jpg" that is used for downloading and deleting the photo;
     * uploads build the same name from the current user's email.
     */
    String my_email;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.izmjeni_profil);

        izmjeni_profil_ime = findViewById(R.id.izmjeni_profil_ime);
        slika_container_main = findViewById(R.id.slika_container_main);
        izmjeni_profil_lozinka_stara = findViewById(R.id.stara_lozinka);
        nova_lozinka = findViewById(R.id.nova_lozinka);
        nova_lozinka_ponovi = findViewById(R.id.nova_lozinka_ponovi);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        izmijeni_sliku = findViewById(R.id.promijeni_sliku);
        slidza_profile = findViewById(R.id.slidza_profile);
        ukloni_sliku = findViewById(R.id.ukloni_sliku);

        storage = FirebaseStorage.getInstance();
        storageRef = storage.getReference();
        // A signed-in user is a precondition, because getCurrentUser() is dereferenced here and in
        // several later places without a null check.
        my_email = FirebaseAuth.getInstance().getCurrentUser().getEmail();

        // biram odgovarajucu sliku profila ili placeholder
        if (FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl() != null &&
                (FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl().toString().contains("facebook.com"))) {

           // znaci da je ulogovan preko fejsbook-a, ne dozvoljavam promjenu slike
            slika_container_main.setVisibility(View.GONE);

        } else if (FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl() != null) { // slika postoji

            // Only a download URL is fetched here, and Glide loads the image from it. On success
            // the image is shown circle-cropped and the remove button appears; on failure, for
            // example when the object does not exist, the button reads "Dodaj sliku" and the
            // placeholder is shown.
            storageRef.child(my_email + ".jpg").getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                @Override
                public void onSuccess(Uri uri) {
                    if (isDestroyed()) return; // the screen was left before the address came
                    Glide.with(context)
                            .load(uri)
                            .apply(RequestOptions.circleCropTransform()
                                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(slidza_profile);

                    izmijeni_sliku.setText("Promjeni sliku");
                    ukloni_sliku.setVisibility(View.VISIBLE);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    // This is the same check as in the success callback, so the views of a
                    // destroyed activity are never touched.
                    if (isDestroyed()) return;
                    izmijeni_sliku.setText("Dodaj sliku");
                    show_placeholder();
                }
            });

        } else {
            izmijeni_sliku.setText("Dodaj sliku");
            show_placeholder();
        }
        // kraj biranje odgovarajuce slike

        handler = new Handler();
        context = this;

        password_container = findViewById(R.id.password_container);
        loader = findViewById(R.id.izmjeni_profil_loader);

        // The provider list is turned into a string and searched for the domain. On a match the
        // old-password field and the password container are hidden, and sacuvaj_izmjene later
        // treats the hidden container as "name change only".
        if (FirebaseAuth.getInstance().getCurrentUser().getProviders() != null &&
                (FirebaseAuth.getInstance().getCurrentUser().getProviders().toString().contains("facebook.com"))) {

            /** ako je user ulogovan preko fejsbuka, ne pokazuj mu polja lozinka.
             * ovo jer je login taj uradjen preko fejsbook id samim tim, ne postoji nikakva lozinka koja bi se mogla promijeniti
             */

            izmjeni_profil_lozinka_stara.setVisibility(View.GONE);
            password_container.setVisibility(View.GONE);
            // An empty stored hash marks that this account has no locally checked password.
            prefs.edit().putString("user_password", "").apply();
        }

        user = FirebaseAuth.getInstance().getCurrentUser();
        ucitano_ime = user.getDisplayName();
        izmjeni_profil_ime.setText(ucitano_ime);

    }

    // sklanjam sliku ukoliko ne postoji, i postavljam placeholder
    private void show_placeholder() {
        // The bundled drawable is loaded centered inside the view without the circle crop used for
        // real photos; ukloni_sliku also reuses this after a delete.
        Glide.with(this)
                .load(R.drawable.user)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .dontAnimate()
                        .sizeMultiplier(1.0f)
                        .centerInside())
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(slidza_profile);
    }

    @Override
    public void finish() {
        // Every call to finish, including those from goBack and sacuvaj_izmjene, returns RESULT_OK
        // with the "register" extra.
        Intent data = new Intent();
        // Activity finished ok, return the data
        data.putExtra("register", "register");
        setResult(RESULT_OK, data);
        super.finish();
    }

    public void goBack(View v) {
        finish();
    }

    /**
     * The steps run in order: the quick exit when nothing changed, the empty-name check, the
     * asynchronous name update, a stop when there is no password section, a stop when all three
     * password fields are empty, then the old-password check, the new-password checks and the
     * reauthenticate-then-update chain.
     */
    public void sacuvaj_izmjene(View v) {

        if (izmjeni_profil_ime.getText().toString().equals(ucitano_ime) &&
                TextUtils.isEmpty(izmjeni_profil_lozinka_stara.getText()) &&
                TextUtils.isEmpty(nova_lozinka.getText()) && TextUtils.isEmpty(nova_lozinka_ponovi.getText())) {
            // ime isto kao ranije, i niko ne kuca promjenu lozinke, zatvori
            finish();
        }

        // An empty name is rejected before any network call is made, so neither the name nor the
        // password is updated in that case.
        if (TextUtils.isEmpty(izmjeni_profil_ime.getText())) {
            Toast.makeText(this, "Morate unijeti ime!", Toast.LENGTH_SHORT).show();
            izmjeni_profil_ime.requestFocus();
            return;
        }

        // The name update runs on its own, without waiting, and a password change can follow in
        // the same call; both operations show and hide the same loader.
        if (!izmjeni_profil_ime.getText().toString().equals(ucitano_ime)) {

            // ime promijenjeno, idi sa postavljanjem
            loader.setVisibility(View.VISIBLE);

            UserProfileChangeRequest profileUpdate = new UserProfileChangeRequest.Builder()
                    .setDisplayName("" + izmjeni_profil_ime.getText().toString())
                    .build();
            FirebaseAuth.getInstance().getCurrentUser().updateProfile(profileUpdate) // bitno samo displayName, photoUrl preskacem
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) { // sve dobro proslo
                                Toast.makeText(IzmjeniProfil.this, "Ime promijenjeno!", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(IzmjeniProfil.this, "Greška!", Toast.LENGTH_SHORT).show();
                            }
                            loader.setVisibility(View.GONE);
                        }
                    });
        }


        // provjeravam sve uslove dok ne ostane samo moja lozinka za mjenjanje...

        if (password_container.getVisibility() == View.GONE) {

            // uradi samo promjenu imena, user je ulogovan preko fejsbuka
            return;
        }

        // nastavi i postavi novu lozinku
        if (TextUtils.isEmpty(izmjeni_profil_lozinka_stara.getText()) &&
                TextUtils.isEmpty(nova_lozinka.getText()) && TextUtils.isEmpty(nova_lozinka_ponovi.getText()))
            return;

        // The old password is checked locally by hashing the typed text with the account email and
        // comparing it with the stored hash. If they differ, the "Stara lozinka pogrešna!" branch
        // runs and no Firebase call is made.
        if (Utils.passwordHash(izmjeni_profil_lozinka_stara.getText().toString(), user.getEmail()).equals(prefs.getString("user_password", ""))) {
            // ok, staro lozinka tacna!

            // provjeri ostala dva polja sad
            if (TextUtils.isEmpty(nova_lozinka.getText())) {
                // nema lozinke - grdno
                Toast.makeText(this, "Morate unijeti novu lozinku!", Toast.LENGTH_SHORT).show();
                nova_lozinka.requestFocus();
                return;
            }

            // The length is counted in characters, so "abc12" (5) is rejected and "abc123" (6) is
            // accepted.
            if (nova_lozinka.getText().toString().length() < 6) {
                Toast.makeText(this, "Lozinka mora imati minimum 6 karaktera!", Toast.LENGTH_SHORT).show();
                return;
            }

            if (TextUtils.isEmpty(nova_lozinka_ponovi.getText())) {
                // nema ponovljene lozinke - iz sve grede
                Toast.makeText(this, "Morate ponoviti novu lozinku!", Toast.LENGTH_SHORT).show();
                nova_lozinka_ponovi.requestFocus();
                return;
            }

            // The comparison is exact and case-sensitive on the raw text, with no trimming.
            if (!nova_lozinka.getText().toString().equals(nova_lozinka_ponovi.getText().toString())) {
                Toast.makeText(this, "Nove lozinke se ne poklapaju!", Toast.LENGTH_SHORT).show();
                return;
            }

            // ako se dodje ovdje, i sve ispunjeno, i lozinke se poklapaju, hayde frendovi

            nova_lozinka_txt = nova_lozinka.getText().toString();

            // pokazi loader prije poziva ka firebaseu
            loader.setVisibility(View.VISIBLE);

            // Get auth credentials from the user for re-authentication
            AuthCredential credential = EmailAuthProvider
                    .getCredential(user.getEmail(), izmjeni_profil_lozinka_stara.getText().toString());

            /**
             *
             * Prompt the user to re-provide their sign-in credentials
            * */
            user.reauthenticate(credential)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                                // The update is nested in the reauthentication callback, so it
                                // runs only after reauthentication succeeds; a failure at either
                                // step shows "Greška!" and hides the loader.
                                user.updatePassword(nova_lozinka_txt)
                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(@NonNull Task<Void> task) {
                                                if (task.isSuccessful()) {
                                                    // The stored hash is replaced only after Firebase
                                                    // accepts the new password, so the next old-password
                                                    // check expects the new one.
                                                    prefs.edit().putString("user_password", Utils.passwordHash(nova_lozinka_txt, user.getEmail())).apply();
                                                    Toast.makeText(IzmjeniProfil.this, "Lozinka promijenjena!", Toast.LENGTH_SHORT).show();
                                                } else {
                                                    System.out.println("greska " + task.getException().getMessage());
                                                    Toast.makeText(IzmjeniProfil.this, "Greška!", Toast.LENGTH_SHORT).show();
                                                }
                                                loader.setVisibility(View.GONE);
                                            }
                                        });
                            } else {
                                Toast.makeText(IzmjeniProfil.this, "Greška!", Toast.LENGTH_SHORT).show();
                                loader.setVisibility(View.GONE);
                            }
                        }
                    });

        } else {
            Toast.makeText(this, "Stara lozinka pogrešna!", Toast.LENGTH_SHORT).show();
            izmjeni_profil_lozinka_stara.requestFocus();
        }

    }

    /**
     * Request code 102 comes from the permission flow, and 66 is the image picker result started
     * by promijeni_sliku.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {

        if (requestCode == 102) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA}, 102);
            }
        }

        // A null Intent, such as when the picker returns no result, skips the whole photo update.
        if (requestCode == 66 && data != null) {
            // The picked image is shown at once, before the profile update or upload has finished.
            GlideApp.with(this)
                    .load(data.getData())
                    .apply(RequestOptions.circleCropTransform())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(slidza_profile);

           // storage postojeca slika na storagu ce automatski biti overwrittena na upload
            izmijeni_sliku.setText("Promjeni sliku");

            // zamjenjen jpeg sa uspješnim uploadom...
            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
            // The profile's photo URI is set to the content URI returned by the picker. onCreate
            // only checks whether this URI is present and reads the image itself from Storage.
            UserProfileChangeRequest profileUpdate = new UserProfileChangeRequest.Builder()
                    .setPhotoUri(data.getData())
                    .build();

            // The dialog cannot be cancelled, and it is dismissed on every path: a failed profile
            // update, a decode error, a failed upload and a successful upload.
            ucitavanje_slike = new ProgressDialog(context);
            ucitavanje_slike.setTitle("Čuvanje slike");
            ucitavanje_slike.setMessage("Molimo sačekajte...");
            ucitavanje_slike.setCancelable(false);
            ucitavanje_slike.show();

            user.updateProfile(profileUpdate)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) { // sve dobro proslo
                                try {
                                    // The image is decoded in full, compressed as a JPEG at
                                    // quality 60 and uploaded as bytes to "<email>.jpg", which
                                    // replaces any existing object with that name.
                                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
                                    byte[] photo_bytes = baos.toByteArray();

                                    UploadTask uploadTask = storageRef.child(FirebaseAuth.getInstance().getCurrentUser().getEmail() + ".jpg").putBytes(photo_bytes);
                                    uploadTask
                                            .addOnFailureListener(new OnFailureListener() {
                                                @Override
                                                public void onFailure(@NonNull Exception exception) {
                                                    // A failed upload dismisses the dialog without
                                                    // showing a message; the profile photo URI set above
                                                    // stays in place.
                                                    hide_loader();
                                                    ucitavanje_slike.dismiss();
                                                }
                                            }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                                @Override
                                                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                                    Toast.makeText(IzmjeniProfil.this, "Slika promjenjena!", Toast.LENGTH_SHORT).show();
                                                    ucitavanje_slike.dismiss();
                                                    ukloni_sliku.setVisibility(View.VISIBLE);

                                                }
                                            });

                                } catch (IOException e) {
                                    e.printStackTrace();
                                    Toast.makeText(IzmjeniProfil.this, "Greška!", Toast.LENGTH_SHORT).show();
                                    ucitavanje_slike.dismiss();
                                }

                            } else {
                                ucitavanje_slike.dismiss();
                            }
                        }
                    });


        }

    }

    /**
     * The work is posted through the handler created in onCreate. INVISIBLE hides the loader but
     * keeps its layout space, unlike the GONE used in sacuvaj_izmjene.
     */
    private void hide_loader() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loader.setVisibility(View.INVISIBLE);
            }
        });
    }

    public void promijeni_sliku(View v) {

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA}, 102);

        } else {

            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, 66);
        }
    }

    /**
     * Only the Storage object is deleted. On success the placeholder is shown and the remove
     * button is hidden; on failure only the loader is hidden and nothing is reported.
     */
    public void ukloni_sliku(View v) {
        // Create a reference to the file to delete
        StorageReference photoRef = storageRef.child(my_email + ".jpg");
        loader.setVisibility(View.VISIBLE);
        // Delete the file
        photoRef.delete().addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // File deleted successfully
                hide_loader();
                show_placeholder();
                ukloni_sliku.setVisibility(View.GONE);

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                // Uh-oh, an error occurred!
                hide_loader();
            }
        });

    }


}
