/*
 * Shows three cards that open the volunteer form, the contact form and the profile screen. The
 * fragment is its own click listener and dispatches by view id. The profile card is made visible
 * and clickable only when a Firebase user exists as the view is built. After a pause, onResume
 * hides that card again if the user has signed out meanwhile, for example through Profil's logout.
 */
package me.app.ozon.fragmenti.vise_fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.auth.FirebaseAuth;

import me.app.ozon.R;
import me.app.ozon.fragmenti.vise_fragment.helper.Kontakt;
import me.app.ozon.fragmenti.vise_fragment.helper.Volontiraj;

public class ViseFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onPause so that onResume rechecks sign-in only when returning, not on the first
     * resume after onCreateView.
     */
    boolean is_paused = false;
    ViewGroup root;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.fragment_vise, container, false);
        root.findViewById(R.id.card_volontiraj).setOnClickListener(this);
        root.findViewById(R.id.card_kontakt).setOnClickListener(this);
        // Only a signed-in user gets a shown, clickable profile card.
        if(FirebaseAuth.getInstance().getCurrentUser() != null){
            root.findViewById(R.id.card_profil).setVisibility(View.VISIBLE);
            root.findViewById(R.id.card_profil).setOnClickListener(this);
        }
        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        is_paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(is_paused){
            // This only hides the card; a user who signs in while away does not see it until the
            // view is rebuilt.
            if(FirebaseAuth.getInstance().getCurrentUser() == null){
                root.findViewById(R.id.card_profil).setVisibility(View.INVISIBLE);
            }
            is_paused = false;
        }
    }

    @Override
    public void onClick(View view) {
        // Each card id maps to one activity; other ids fall through and do nothing.
        switch (view.getId()){
            case R.id.card_profil:
                startActivity(new Intent(getContext(), Profil.class));
                break;
            case R.id.card_kontakt:
                startActivity(new Intent(getContext(), Kontakt.class));
                break;
            case R.id.card_volontiraj:
                startActivity(new Intent(getContext(), Volontiraj.class));
                break;

        }
    }
}
