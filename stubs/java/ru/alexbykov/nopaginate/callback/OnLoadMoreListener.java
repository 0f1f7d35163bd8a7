/*
 * Stand-in for ru.alexbykov.nopaginate.callback.OnLoadMoreListener (not served by the registry):
 * told when the list needs its next page.
 */
package ru.alexbykov.nopaginate.callback;

public interface OnLoadMoreListener {
    void onLoadMore();
}
