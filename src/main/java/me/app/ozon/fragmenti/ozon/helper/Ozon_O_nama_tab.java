/*
 * Renders the about tab. onCreateView inflates ozon_o_nama, fills an HtmlTextView from the
 * o_ozonu_text string resource and loads the logocolor drawable with Glide. newInstance is the
 * factory that OzonPagerAdapter calls. The selection-listener methods only print the chosen view;
 * nothing else happens on selection.
 */
package me.app.ozon.fragmenti.ozon.helper;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import me.app.ozon.R;
import me.app.ozon.global_helpers.GlideApp;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class Ozon_O_nama_tab extends Fragment implements AdapterView.OnItemSelectedListener  {




    /**
     * The byte goes into the arguments Bundle under "fragment_type" instead of a constructor
     * parameter. The framework recreates fragments through the no-argument constructor and
     * restores only that Bundle.
     */
    public static Ozon_O_nama_tab newInstance(byte fragment_type) {
        Ozon_O_nama_tab mOzon_O_nama_tab=new Ozon_O_nama_tab();
        Bundle args = new Bundle();
        args.putByte("fragment_type", fragment_type);
        mOzon_O_nama_tab.setArguments(args);
        return mOzon_O_nama_tab;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup mItemViewGroup = (ViewGroup) inflater.inflate(R.layout.ozon_o_nama,
                container, false);
        String html=getResources().getString(R.string.o_ozonu_text);

        ((HtmlTextView) mItemViewGroup.findViewById(R.id.htmlText)).setHtml(html);


        // sizeMultiplier(0.5f) makes Glide decode the logo at half the target view's size.
        // centerInside shrinks the logo to fit without cropping and never enlarges it. AUTOMATIC
        // lets Glide choose what to keep on disk.
        GlideApp
                .with(this)
                .load(R.drawable.logocolor)
                .apply(new RequestOptions().
                        diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).sizeMultiplier(0.5f).centerInside())
                .into((ImageView) mItemViewGroup.findViewById(R.id.logoOnama));


        return mItemViewGroup;
    }



    /**
     * Prints the selected view's toString to standard output and does nothing else with the
     * selection.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
      System.out.println(""+view.toString());
    }


    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
