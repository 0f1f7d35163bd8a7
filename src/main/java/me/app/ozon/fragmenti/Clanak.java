/*
 * Shows one news item in a full screen. The caller passes it under the intent extra "infoData" as
 * a Parceler-wrapped NewsPojo. onCreate loads the header image with Glide and fills the date and
 * title fields. It then points the static ArticleElements helper at this activity and its
 * clanak_container, and passes the item's HTML content to that helper as Jsoup elements. onDestroy
 * tears down every WebView the helper lists in webview_arr, and share sends the item's link
 * through the system chooser.
 */
package me.app.ozon.fragmenti;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import me.app.ozon.R;
import me.app.ozon.fragmenti.vijesti_fragment.helper.vijesti.ArticleElements;
import me.app.ozon.global_helpers.GlideApp;
import me.app.ozon.global_helpers.network.NewsPojo;

import org.jsoup.Jsoup;
import org.jsoup.select.Elements;
import org.parceler.Parcels;

public class Clanak extends AppCompatActivity {
    /**
     * Assigned only in onCreate and read again by share, so share depends on onCreate having
     * completed.
     */
    NewsPojo clanak;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_clanak2);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // ArticleElements keeps these as static fields, so they are set before read_elements runs
        // below, and each new instance of this activity overwrites them.
        ArticleElements.context = this;
        ArticleElements.contentarticlee = this.findViewById(R.id.clanak_container);


        this.getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The caller must have stored a Parceler-wrapped NewsPojo under "infoData"; every later
        // line in onCreate dereferences clanak without a check.
        clanak = Parcels.unwrap(getIntent().getParcelableExtra("infoData"));



        // skipMemoryCache(true) keeps this image out of Glide's memory cache, so each open decodes
        // it from the disk cache or the network; centerCrop fills the ImageView.
        GlideApp.with(this).load(clanak.getImage()).transition(DrawableTransitionOptions.withCrossFade())
                .centerCrop().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .into((ImageView) findViewById(R.id.clanak_image));

        ((TextView) findViewById(R.id.clanak_datum)).setText(clanak.date);
        ((TextView) findViewById(R.id.clanak_naslov)).setText(Html.fromHtml(clanak.title));

        // Jsoup.parse wraps the fragment in html, head and body, and select("*") returns those
        // wrappers too, along with every descendant in document order.
        Elements allElements = Jsoup.parse(clanak.content).select("*");

        ArticleElements.read_elements(allElements);

    }

    public void goBack(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Each WebView is detached from the shared container before it is destroyed; pauseTimers
        // acts on all WebViews in the process, not only this one.
        for (final WebView wpp : ArticleElements.webview_arr) {
            ArticleElements.contentarticlee.removeView(wpp);

            wpp.loadUrl("about:blank");
            wpp.stopLoading();
            wpp.removeAllViews();
            wpp.pauseTimers();
            wpp.destroy();
        }

        // Emptying the static list keeps the next article from trying to destroy WebViews that are
        // already gone.
        ArticleElements.webview_arr.clear();

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Shares only the item's link as plain text, with a fixed subject.
     */
    public void share(View view) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Ozon");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, clanak.link);
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

}
