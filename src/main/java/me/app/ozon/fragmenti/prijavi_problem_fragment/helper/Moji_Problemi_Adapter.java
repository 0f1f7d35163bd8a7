/*
 * Shows the user's reported problems in a RecyclerView, one card per MojiProblemiPojo with its
 * kind and its status, and colors the status text by value. Tapping a card opens a dialog with the
 * problem's description and its solution, or a fixed "Nije riješen." line when there is no
 * solution. The adapter keeps the list it is given and reads it on every bind. The owner fills
 * that list and sends the change notifications. Each row's position is stored as the item view's
 * tag and read back by the click handler.
 */
package me.app.ozon.fragmenti.prijavi_problem_fragment.helper;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import java.util.ArrayList;

import me.app.ozon.R;
import me.app.ozon.global_helpers.network.MojiProblemiPojo;

class Moji_Problemi_Adapter extends RecyclerView.Adapter<Moji_Problemi_Adapter.ViewHolder> {
    /**
     * Assigned straight from the constructor argument, so items the owner adds to or removes from
     * that list appear here once the adapter is notified.
     */
    private ArrayList<MojiProblemiPojo> mDataset;
    private Context mContext;

    public Moji_Problemi_Adapter(ArrayList<MojiProblemiPojo> myDataset, Context context) {
        mDataset = myDataset;
        mContext = context;
    }

    // Create new views (invoked by the layout manager)
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.moj_problem_card, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.vrsta_problema.setText(mDataset.get(position).getVrsta());
        holder.status_problema.setText(mDataset.get(position).getStatus());
        // The status is matched ignoring case: "Riješen" gives zelena, "Procesuiran" gives
        // defaultOrange, and any other value gives plava. For example, "riješen" is green and
        // "Prijavljen" is blue. getStatus must not be null, because equalsIgnoreCase is called on
        // it.
        holder.status_problema.setTextColor(ContextCompat.getColor(mContext, mDataset.get(position).getStatus()
                .equalsIgnoreCase("Riješen") ? R.color.zelena :
                mDataset.get(position).getStatus().equalsIgnoreCase("Procesuiran") ? R.color.defaultOrange : R.color.plava));
        // Holders are recycled, so the tag is rewritten on every bind to hold the position this
        // view currently shows.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(mContext);
                // The tag holds a boxed Integer; joining it to "" and parsing the string turns it
                // back into an int index.
                int pos = Integer.parseInt(view.getTag() + "");
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // The transparent window background lets the layout's own background show instead
                // of the default dialog frame.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // The calendar dialog layout is reused here: eventTextNaslov holds the description
                // and eventText holds the solution.
                dialog.setContentView(R.layout.fragment_kalendar_dialog);
                ((TextView) dialog.findViewById(R.id.eventTextNaslov)).setText("Opis problema: \n" + mDataset.get(pos).getOpis());
                ((TextView) dialog.findViewById(R.id.eventTextNaslov)).setTypeface(ResourcesCompat.getFont(mContext, R.font.montserrat));
                // TextUtils.isEmpty is true for both null and "", so either one shows the fallback
                // text.
                if (TextUtils.isEmpty(mDataset.get(pos).getRjesenje()))
                    ((TextView) dialog.findViewById(R.id.eventText)).setText("Rješenje: \n Nije riješen.");
                else {
                    ((TextView) dialog.findViewById(R.id.eventText)).setText("Rješenje: \n" + mDataset.get(pos).getRjesenje());
                }
                dialog.findViewById(R.id.btn_close_dialog).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

    }


    @Override
    public int getItemCount() {
        // A null dataset counts as an empty list.
        return mDataset == null ? 0 : mDataset.size();
    }

    // inner class to hold a reference to each item of RecyclerView
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView vrsta_problema, status_problema;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            vrsta_problema = itemLayoutView.findViewById(R.id.vrsta_problema);
            status_problema = itemLayoutView.findViewById(R.id.status_problema);

        }
    }


}
