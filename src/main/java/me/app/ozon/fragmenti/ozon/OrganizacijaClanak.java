/*
 * Shows the detail screen for one organization card. onCreate reads the "card" int extra, which
 * Ozon_Organizacija_tab sets to the tapped card's view id, and uses it to pick a title string, a
 * header drawable and an HTML body string. Each pick is the same three-way chain: the first-tested
 * id, then R.id.card_cia, and any other value falls through to the arhus resources. goBack has the
 * View-parameter signature of a click handler and only finishes the activity.
 */
package me.app.ozon.fragmenti.ozon;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import me.app.ozon.R;
import me.app.ozon.global_helpers.GlideApp;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class OrganizacijaClanak extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.organizacija_clanak);
        setSupportActionBar(findViewById(R.id.toolbar));
        // The default toolbar title is turned off; the organization name is shown in
        // naslov_organizacije instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The starting intent must carry extras, or getExtras() returns null. A "card" int missing
        // from the Bundle reads as 0, which matches none of the card ids, so the arhus title,
        // image and text are shown.
        int int_extra = getIntent().getExtras().getInt("card");
        ((TextView)findViewById(R.id.naslov_organizacije)).setText(getResources().getString(
                int_extra==R.id.card_perovic?R.string.Aleksandar_Perovic:int_extra==R.id.card_cia?R.string.centar_za_istrazivanja:R.string.arhus_centar_nk
        ));
        // Show the executive director label only for this card
        if (int_extra==R.id.card_perovic)
            findViewById(R.id.text_izvrsni_direktor).setVisibility(View.VISIBLE);


        // Same chain as the title, so one card id always selects a matching title, header and
        // body; for example R.id.card_cia gives cia_full here.
        int int_image = int_extra==R.id.card_perovic?R.drawable.perovic_full:int_extra==R.id.card_cia?R.drawable.cia_full:R.drawable.arhus_centar_full;
        // The header cross-fades in and is center-cropped to fill the view. skipMemoryCache(true)
        // keeps this full-size image out of Glide's memory cache, while the disk cache may still
        // store it.
        GlideApp
                .with(this)
                .load(int_image)
                .transition(DrawableTransitionOptions.withCrossFade())
                .centerCrop()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .into((ImageView)findViewById(R.id.image_organizacija_header));

        // The chosen string holds HTML, which HtmlTextView.setHtml renders as formatted text.
        int int_text = int_extra==R.id.card_perovic?R.string.o_aleksandru:int_extra==R.id.card_cia?R.string.abot_cia:R.string.about_arhus_centar;
        ((HtmlTextView)findViewById(R.id.aboutTxt)).setHtml(
                getResources().getString(
                        int_text
                )
        );

    }


    public void goBack(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
