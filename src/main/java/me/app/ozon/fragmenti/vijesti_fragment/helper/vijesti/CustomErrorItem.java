/*
 * Supplies the error row for the nopaginate list. It inflates the custom_error layout and wires
 * its repeat button to the paginator's retry callback.
 */
package me.app.ozon.fragmenti.vijesti_fragment.helper.vijesti;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.app.ozon.R;

import ru.alexbykov.nopaginate.callback.OnRepeatListener;
import ru.alexbykov.nopaginate.item.ErrorItem;

public class CustomErrorItem implements ErrorItem {


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_error, parent, false);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough to wrap
        // the view.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, final OnRepeatListener repeatListener) {
        View repeatView = holder.itemView.findViewById(R.id.btnRepeat);
        repeatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be null, in which case a tap on the button does nothing.
                if (repeatListener != null)
                    repeatListener.onClickRepeat();

            }
        });
    }
}
