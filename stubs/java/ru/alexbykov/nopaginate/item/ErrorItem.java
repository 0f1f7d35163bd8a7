/*
 * Stand-in for ru.alexbykov.nopaginate.item.ErrorItem (not served by the registry): builds and
 * binds the row NoPaginate shows at the end of the list after a failed page.
 */
package ru.alexbykov.nopaginate.item;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import ru.alexbykov.nopaginate.callback.OnRepeatListener;

public interface ErrorItem {
    RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    void onBindViewHolder(RecyclerView.ViewHolder holder, int position, OnRepeatListener repeatListener);
}
