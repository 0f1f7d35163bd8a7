/*
 * Binds news or announcement cards, each showing a title rendered from HTML, a date and an
 * optional image loaded with GlideApp. Tapping a card starts Clanak and passes the item, wrapped
 * by Parceler, under the "infoData" extra. The list passed in is read directly, so the owner's
 * changes appear once it notifies the adapter.
 */
package me.app.ozon.fragmenti.vijesti_fragment.helper.vijesti;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

import me.app.ozon.R;
import me.app.ozon.fragmenti.Clanak;
import me.app.ozon.global_helpers.GlideApp;
import me.app.ozon.global_helpers.network.NewsPojo;

import org.parceler.Parcels;

class Vijesti_Saopstenja_Adapter extends RecyclerView.Adapter<Vijesti_Saopstenja_Adapter.ViewHolder> {
    private ArrayList<NewsPojo> mDataset;
    private Context mContext;

    public Vijesti_Saopstenja_Adapter(ArrayList<NewsPojo> myDataset, Context context) {
        mDataset = myDataset;
        mContext = context;
    }


    // Create new views (invoked by the layout manager)
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // create a new view
        LinearLayout v = (LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.vijesti_saopstenja_card, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Html.fromHtml turns tags and entities in the title into styled text; for example,
        // "&amp;" shows as "&".
        holder.vijesti_title.setText(Html.fromHtml(mDataset.get(position).getTitle()));
        holder.vijesti_datum.setText(mDataset.get(position).getDate());

        // The position is captured at bind time. This listener replaces the one set in the
        // ViewHolder constructor, so after the first bind the holder's own onClick no longer runs.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent newsIntent = new Intent(mContext, Clanak.class);
                newsIntent.putExtra("infoData", Parcels.wrap(mDataset.get(position)));
                mContext.startActivity(newsIntent);
            }
        });

        // Load the image only if the card layout has an image view
        if (holder.vijesti_img != null) {
            // skipMemoryCache(true) keeps these images out of the memory cache, so they are read
            // from disk or the network. sizeMultiplier(0.6f) decodes at 60% of the view size.
            GlideApp.with(mContext).load(mDataset.get(position).getImage())
                    .centerCrop().sizeMultiplier(0.6f).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.vijesti_img);
        }
    }


    @Override
    public int getItemCount() {
        // A null dataset counts as an empty list.
        return mDataset == null ? 0 : mDataset.size();
    }

    // inner class to hold a reference to each item of RecyclerView
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView vijesti_title, vijesti_datum;
        public ImageView vijesti_img;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            // findViewById returns null when the card layout has no such id, and onBindViewHolder
            // relies on that to skip the image.
            vijesti_img = itemLayoutView.findViewById(R.id.vijesti_img);
            vijesti_datum = itemLayoutView.findViewById(R.id.vijesti_datum);
            vijesti_title = itemLayoutView.findViewById(R.id.vijesti_title);
            // Only in effect until the first bind, when onBindViewHolder sets its own listener on
            // the same view.
            itemLayoutView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Prints the holder's current layout position.
            System.out.println("pos  " + getLayoutPosition());
        }

    }


}
