/*
 * Shows the organizations tab as three cards, each with an image loaded by Glide, and sends every
 * card tap to OrganizacijaClanak. The fragment is the one click listener for all three cards.
 * onClick passes the tapped card's view id as the "card" extra, and OrganizacijaClanak compares it
 * against the same R.id constants. The card ids in the layout and the comparisons in that activity
 * must therefore stay in step.
 */
package me.app.ozon.fragmenti.ozon.helper;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import me.app.ozon.R;
import me.app.ozon.fragmenti.ozon.OrganizacijaClanak;
import me.app.ozon.global_helpers.GlideApp;

public class Ozon_Organizacija_tab extends Fragment implements View.OnClickListener {




    public static Ozon_Organizacija_tab newInstance(byte fragment_type) {
        Ozon_Organizacija_tab mOzon_Organizacija_tab=new Ozon_Organizacija_tab();
        Bundle args = new Bundle();
        args.putByte("fragment_type", fragment_type);
        mOzon_Organizacija_tab.setArguments(args);
        return mOzon_Organizacija_tab;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup mItemViewGroup = (ViewGroup) inflater.inflate(R.layout.ozon_organizacija,
                container, false);

        // All three loads use the same options: half-size decoding, automatic disk caching and
        // fitCenter, which scales each image to fit inside its view while keeping its aspect
        // ratio.
        GlideApp
                .with(this)
                .load(R.drawable.perovic_v2)
                .apply(new RequestOptions().
                        diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).sizeMultiplier(0.5f).fitCenter())
                .into((ImageView) mItemViewGroup.findViewById(R.id.imageView1));

        GlideApp
                .with(this)
                .load(R.drawable.arhus_centar)
                .apply(new RequestOptions().
                        diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).sizeMultiplier(0.5f).fitCenter())
                .into((ImageView) mItemViewGroup.findViewById(R.id.acentar));

        GlideApp
                .with(this)
                .load(R.drawable.cia)
                .apply(new RequestOptions().
                        diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).sizeMultiplier(0.5f).fitCenter())
                .into((ImageView) mItemViewGroup.findViewById(R.id.ciaaacard));

        // Only these three card views get the listener, so onClick can treat any view it receives
        // as a card.
        mItemViewGroup.findViewById(R.id.card_arhus).setOnClickListener(this);
        mItemViewGroup.findViewById(R.id.card_cia).setOnClickListener(this);
        mItemViewGroup.findViewById(R.id.card_perovic).setOnClickListener(this);


        return mItemViewGroup;
    }



    // Opens the detail screen for the tapped card
    @Override
    public void onClick(View view) {
        // Example: tapping card_cia sends R.id.card_cia, which the detail screen maps to the
        // centar_za_istrazivanja title, the cia_full header and the abot_cia text. getContext() is
        // non-null here only while the fragment is attached.
        startActivity(new Intent(getContext(),OrganizacijaClanak.class).putExtra("card",view.getId()));
    }
}
