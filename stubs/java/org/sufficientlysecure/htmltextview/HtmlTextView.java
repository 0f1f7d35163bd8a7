/*
 * Stand-in for org.sufficientlysecure.htmltextview.HtmlTextView (not served by the registry): a
 * TextView whose setHtml renders the HTML and makes its links clickable. The inherited TextView.getUrls returns the rendered links.
 */
package org.sufficientlysecure.htmltextview;

import android.content.Context;
import android.support.v4.text.HtmlCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;

public class HtmlTextView extends AppCompatTextView {

    public HtmlTextView(Context context) {
        super(context);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHtml(String html) {
        setText(HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY));
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
