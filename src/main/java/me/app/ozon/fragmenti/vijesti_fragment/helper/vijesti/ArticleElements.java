/*
 * Turns parsed article HTML (jsoup Elements) into native Android views and appends them, in
 * document order, to a LinearLayout. All state is static. The caller must set context and
 * contentarticlee before calling read_elements, and every helper adds its view to contentarticlee.
 * read_elements picks a helper by tag name: text tags go to load_text, img to Glide, lists to one
 * dashed line, YouTube iframes to a thumbnail that opens the video, and tables to a TableLayout.
 * Other tags are skipped.
 */
package me.app.ozon.fragmenti.vijesti_fragment.helper.vijesti;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import me.app.ozon.R;
import me.app.ozon.fragmenti.Clanak;
import me.app.ozon.global_helpers.Utils;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.sufficientlysecure.htmltextview.HtmlTextView;

public class ArticleElements {
    /**
     * load_youtube casts this to Clanak, so context must be that activity whenever an article
     * contains a video.
     */
    public static Context context;
    public static LinearLayout contentarticlee;
    public static ArrayList<WebView> webview_arr = new ArrayList<>();

    /**
     * load_youtube sets this to true, and nothing shown here sets it back.
     */
    public static boolean video_type;

    public static void load_image(String src) {
        String url;
        // A site-relative file path that does not already contain the site host gets the host
        // prefixed. Any other src is used unchanged.
        if (src.contains("/sites/default/files") && !src.contains("https://fosmedia.me/")) {
            url = "https://fosmedia.me/" + src;
        } else {
            url = src;
        }
        ImageView newNewsIMG = new ImageView(ArticleElements.context);
        LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(
                LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                LinearLayoutCompat.LayoutParams.WRAP_CONTENT);

        newNewsIMG.setLayoutParams(params);
        newNewsIMG.setAdjustViewBounds(true);
        newNewsIMG.setPadding(Utils.dpToPx(25), Utils.dpToPx(15), Utils.dpToPx(25), Utils.dpToPx(5));

        // sizeMultiplier(0.7f) decodes at 70% of the target size, and fitCenter scales the image
        // to fit without cropping.
        Glide.with(context).load(url)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).sizeMultiplier(0.7f).fitCenter()).into(newNewsIMG);

        contentarticlee.addView(newNewsIMG);
    }

    /**
     * @param text HTML Elementi kao <p> </p> <a> </a> <b> </b>
     */
    public static boolean load_text(final Element text) {
        // The element's inner HTML decides the case. Empty HTML adds nothing. HTML with <strong>
        // and no link is rendered. HTML with a link is rendered and made clickable. HTML without
        // an <img> tag is rendered. HTML with one shows its text alone, since read_elements loads
        // the img element itself; with no text, such as "<img src=x>", it is skipped. The return
        // value is false on every path.
        final HtmlTextView txt = new HtmlTextView(context);
        txt.setTypeface(ResourcesCompat.getFont(context, R.font.montserrat));
        txt.setPadding(Utils.dpToPx(16), Utils.dpToPx(4), Utils.dpToPx(16), Utils.dpToPx(4));
        if (text.html().equalsIgnoreCase("")) {
            return false;
        } else if (text.html().contains("<strong") && !text.html().contains("<a href")) {
            //consists of <strong> tags
            txt.setHtml(text.html());
        } else if (text.html().contains("<a href=")) {
            txt.setHtml(text.html());
            txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the first URL span is opened, even when the paragraph has several
                    // links. The span array must be non-empty.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(txt.getUrls()[0].getURL()));
                    context.startActivity(browserIntent);
                }
            });

        } else if (!text.html().contains("<img")) {
            txt.setHtml(text.html());
        } else if (text.hasText()) {
            txt.setText(text.text());
        } else {
            return false;
        }


        txt.setFocusable(false);

        contentarticlee.addView(txt);
        return false;
    }

    public static void load_youtube(boolean local_path_preffered, final String link_id) {
        // Inflated with a null parent, so the root's XML layout params are not applied. The view
        // takes the defaults of contentarticlee when it is added.
        ViewGroup layout = (ViewGroup) ((Clanak) context).getLayoutInflater().inflate(R.layout.yt_placeholder, null);
        ImageView img = layout.findViewById(R.id.imgholder);
        img.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        img.setAdjustViewBounds(true);
        video_type=true;
        // The thumbnail URL is built from the video id. thumbnail(0.2f) shows a 20%-size preview
        // while the full image loads.
        Glide.with(context).load("https://img.youtube.com/vi/" + link_id + "/0.jpg").thumbnail(0.2f).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).dontAnimate().sizeMultiplier(0.6f).centerCrop()).into(img);

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v="+link_id));
                context.startActivity(browserIntent);
            }
        });
        contentarticlee.addView(layout);

    }

    /**
     * @param text <ul> HTML </ul>
     */
    public static void ul(String text) {
        // The caller passes el.text(), so the whole list arrives flattened into one string. For
        // example, <ul><li>a</li><li>b</li></ul> shows as "- a b".
        HtmlTextView txt = new HtmlTextView(context);
        txt.setTypeface(ResourcesCompat.getFont(context, R.font.montserrat));
        txt.setPadding(Utils.dpToPx(16), Utils.dpToPx(4), Utils.dpToPx(16), Utils.dpToPx(4));

        txt.setHtml("- " + text);
        txt.setFocusable(false);

        contentarticlee.addView(txt);
    }

    /**
     * Rows are the "tr" children of every child section of the table (thead, tbody, tfoot), selected
     * once and read in order, and each cell's text becomes a bold, centred TextView with span 6.
     * Any exception is printed. The table is added only at the end, so a failure adds nothing.
     */
    public static void load_table(Element text) {
        try {
            TableLayout tableLayout = new TableLayout(context);
            tableLayout.setPadding(Utils.dpToPx(16), Utils.dpToPx(4), Utils.dpToPx(16), Utils.dpToPx(4));
            tableLayout.setStretchAllColumns(true);
            tableLayout.setShrinkAllColumns(true);
            Elements rows = text.select("> * > tr");
            for (int i = 0; i < rows.size(); i++) {
                TableRow tableRow = new TableRow(context);
                for (int j = 0; j < rows.get(i).children().size(); j++) {

                    TextView t = new TextView(context);
                    t.setText(rows.get(i).children().get(j).text());
                    t.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    t.setTypeface(Typeface.SERIF, Typeface.BOLD);
                    TableRow.LayoutParams params = new TableRow.LayoutParams();
                    params.span = 6;
                    tableRow.addView(t, params);
                }
                tableLayout.addView(tableRow);
            }

            contentarticlee.addView(tableLayout);
        } catch (Exception e) {
            System.out.println("" + e.toString());
        }
    }

    /**
     * Only the given elements are checked, not their descendants. Content nested inside an
     * unhandled tag such as div is dropped.
     */
    public static void read_elements(Elements elements) {
        for (Element el : elements) {
            if (el.tagName().equalsIgnoreCase("p") || el.tagName().equalsIgnoreCase("a") || el.tagName().equalsIgnoreCase("blockquote")) {
                load_text(el);
            } else if (el.tagName().equalsIgnoreCase("img")) {
                load_image(el.attr("src")); //Load image from link
            } else if (el.tagName().equalsIgnoreCase("ul") || el.tagName().equalsIgnoreCase("ol")) {
                ul(el.text());
            } else if(el.tagName().equalsIgnoreCase("iframe")){
                //Load YT videos
                if(el.attr("src").contains("youtube.com/embed")){
                    String id = el.attr("src").substring(el.attr("src").indexOf("embed/") + 6);
                    ArticleElements.load_youtube(true, id);
                }
            } else if (el.tagName().equalsIgnoreCase("table")) {
                load_table(el);
            }
        }
    }


}
