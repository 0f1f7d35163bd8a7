/*
 * Shows the signed-in user's name, email and a round profile photo, or opens the login screen when
 * no Firebase user exists. onCreate binds the views and Firebase instances, then check_user picks
 * the photo source. A Facebook photo URL is loaded directly at a larger size. Other accounts look
 * up a JPEG in Firebase Storage named after their email. A missing photo or a failed lookup falls
 * back to a placeholder. Editing opens a second screen with request code 98, and its return reruns
 * check_user; logout signs out of both Firebase and Facebook, then closes.
 */
package me.app.ozon.fragmenti.vise_fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.content.res.AppCompatResources;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.login.LoginManager;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import me.app.ozon.LoginActivity;
import me.app.ozon.R;

public class Profil extends AppCompatActivity {
    private FirebaseAuth mAuth;
    private TextView ime,email;
    private ImageView profile_photo;
    /**
     * Holds the activity so the anonymous Storage listener can pass it to Glide.
     */
    Context context;

    FirebaseStorage storage;
    /**
     * Root of the default bucket; check_user resolves photo files as direct children of it.
     */
    StorageReference storageRef;
    static {
        // Lets AppCompatResources inflate vector drawables on older platforms; being static, it
        // runs once at class load, before any instance's onCreate.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profil);
        mAuth = FirebaseAuth.getInstance();
        ime = findViewById(R.id.moj_profile_ime);
        email = findViewById(R.id.moj_profile_email);
        profile_photo = findViewById(R.id.profile_photo);
        storage = FirebaseStorage.getInstance();
        storageRef = storage.getReference();
        // Must be assigned before check_user, whose Glide calls read context.
        context = this;
        ((TextView) findViewById(R.id.logout)).setCompoundDrawablesWithIntrinsicBounds(null, AppCompatResources.getDrawable(this, R.drawable.logout),null,null);
        ((Button) findViewById(R.id.izmijeni_btn_profil)).setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(this, R.drawable.edit),null,null,null);
        // Runs last because it needs every view and the Storage reference assigned above.
        check_user();
    }

    public void check_user(){
        if(mAuth.getCurrentUser() != null){
            ime.setText(mAuth.getCurrentUser().getDisplayName());
            email.setText(mAuth.getCurrentUser().getEmail());
            Uri photo_uri;
            // A null photo URI means the account has no picture, which goes straight to the
            // placeholder.
            if((photo_uri= FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl()) !=null){
                // The source is chosen by the URL text: only URLs containing the Facebook host
                // take this branch.
                if(photo_uri.toString().contains("facebook.com")){
                    FirebaseAuth.getInstance().getCurrentUser().getUid();
                    // ask Facebook for the larger version of the profile picture
                    String photo_url = FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl().toString()+"?type=large";
                    Glide.with(context).load(photo_url)
                            .apply(RequestOptions.circleCropTransform().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(profile_photo);
                }else {
                    StorageReference pathReference = storageRef.child(FirebaseAuth.getInstance().getCurrentUser().getEmail()+".jpg");
                    pathReference.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(Uri uri) {
                            if (isDestroyed()) return; // the screen was left before the address came
                            Glide.with(context).load(uri)
                                    .apply(RequestOptions.circleCropTransform().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                                    .transition(DrawableTransitionOptions.withCrossFade())
                                    .into(profile_photo);

                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            if (isDestroyed()) return;
                            load_placeholder();
                        }
                    });
                }
            }else {
                load_placeholder();
            }
        }else {
            // With no user, no fields are filled and the login screen opens instead.
            startActivityForResult(new Intent(this, LoginActivity.class),62);
        }
    }

    public void goBack(View view) {
        finish();
    }


    /**
     * Shows the bundled outline icon centred and uncropped whenever no user photo can be shown.
     */
    private void load_placeholder() {
        Glide.with(this)
                .load(R.drawable.user_white_outline)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .dontAnimate()
                        .sizeMultiplier(1).centerInside()
                )
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(profile_photo);
    }

    public void logout(View view) {
        // Exceptions from either sign-out are swallowed so that finish always runs.
        try{
            FirebaseAuth.getInstance().signOut();
            LoginManager.getInstance().logOut();
        }catch (Exception ignored){

        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the edit screen's code reloads the profile; result code and data are ignored, so a
        // cancelled edit also reloads.
        if(requestCode == 98){
            check_user();
        }
    }

    public void izmijeni(View view) {
        // Code 98 is what onActivityResult matches to rerun check_user after editing.
        startActivityForResult(new Intent(this, IzmjeniProfil.class),98);
    }
}
