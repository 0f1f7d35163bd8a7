/*
 * Stand-in for ru.alexbykov.nopaginate.paginate.NoPaginate (not served by the registry): puts its
 * own adapter around the RecyclerView's adapter, calls onLoadMore when the last shown row comes
 * within the threshold of the list's end (at once for an empty list), and shows a loading row or
 * the ErrorItem row after the list. The error row's repeat hides the error and asks again.
 */
package ru.alexbykov.nopaginate.paginate;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import ru.alexbykov.nopaginate.callback.OnLoadMoreListener;
import ru.alexbykov.nopaginate.callback.OnRepeatListener;
import ru.alexbykov.nopaginate.item.ErrorItem;

public class NoPaginate {
    private static final int LOADING = Integer.MAX_VALUE - 1;
    private static final int ERROR = Integer.MAX_VALUE;

    private final RecyclerView recyclerView;
    private final RecyclerView.Adapter inner;
    private final OnLoadMoreListener loadMoreListener;
    private final ErrorItem errorItem;
    private final int threshold;
    private final Adapter adapter = new Adapter();
    private boolean loading;
    private boolean error;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            checkEnd();
        }
    };

    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int start, int count) {
            adapter.notifyItemRangeChanged(start, count);
        }

        @Override
        public void onItemRangeChanged(int start, int count, Object payload) {
            adapter.notifyItemRangeChanged(start, count, payload);
        }

        @Override
        public void onItemRangeInserted(int start, int count) {
            adapter.notifyItemRangeInserted(start, count);
        }

        @Override
        public void onItemRangeRemoved(int start, int count) {
            adapter.notifyItemRangeRemoved(start, count);
        }

        @Override
        public void onItemRangeMoved(int from, int to, int count) {
            adapter.notifyItemMoved(from, to);
        }
    };

    private final OnRepeatListener repeatListener = new OnRepeatListener() {
        @Override
        public void onClickRepeat() {
            showError(false);
            loadMoreListener.onLoadMore();
        }
    };

    private NoPaginate(Builder builder) {
        recyclerView = builder.recyclerView;
        loadMoreListener = builder.loadMoreListener;
        errorItem = builder.errorItem;
        threshold = builder.threshold;
        inner = recyclerView.getAdapter();
        adapter.setHasStableIds(inner.hasStableIds());
        inner.registerAdapterDataObserver(observer);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);
        checkEnd();
    }

    public static Builder with(RecyclerView recyclerView) {
        return new Builder(recyclerView);
    }

    public void showLoading(boolean show) {
        setFooter(show, error);
    }

    public void showError(boolean show) {
        setFooter(loading, show);
    }

    /** Stops asking for pages and gives the RecyclerView its own adapter back. */
    public void unbind() {
        recyclerView.removeOnScrollListener(scrollListener);
        inner.unregisterAdapterDataObserver(observer);
        recyclerView.setAdapter(inner);
    }

    private void checkEnd() {
        if (error) return;
        int shown = recyclerView.getChildCount();
        int last = shown == 0 ? -1 : recyclerView.getChildAdapterPosition(recyclerView.getChildAt(shown - 1));
        if (last >= inner.getItemCount() - 1 - threshold) loadMoreListener.onLoadMore();
    }

    /** The row after the list: ERROR, LOADING or 0 for none. */
    private int footer() {
        return error ? ERROR : loading ? LOADING : 0;
    }

    private void setFooter(boolean loading, boolean error) {
        int before = footer();
        this.loading = loading;
        this.error = error;
        int after = footer();
        int position = inner.getItemCount();
        if (before == after) return;
        if (before == 0) adapter.notifyItemInserted(position);
        else if (after == 0) adapter.notifyItemRemoved(position);
        else adapter.notifyItemChanged(position);
    }

    @SuppressWarnings("unchecked")
    private class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return inner.getItemCount() + (footer() == 0 ? 0 : 1);
        }

        @Override
        public int getItemViewType(int position) {
            return position < inner.getItemCount() ? inner.getItemViewType(position) : footer();
        }

        @Override
        public long getItemId(int position) {
            return position < inner.getItemCount() ? inner.getItemId(position) : Long.MIN_VALUE + footer();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == ERROR) return errorItem.onCreateViewHolder(parent, viewType);
            if (viewType == LOADING) {
                ProgressBar bar = new ProgressBar(parent.getContext());
                bar.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new RecyclerView.ViewHolder(bar) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (position < inner.getItemCount()) inner.onBindViewHolder(holder, position);
            else if (footer() == ERROR) errorItem.onBindViewHolder(holder, position, repeatListener);
        }
    }

    public static class Builder {
        private final RecyclerView recyclerView;
        private OnLoadMoreListener loadMoreListener;
        /**
         * The library shows its own error row when no custom one is set; here this stays null
         * unless setCustomErrorItem is called, and an error row then cannot be built.
         */
        private ErrorItem errorItem;
        private int threshold;

        private Builder(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        public Builder setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
            this.loadMoreListener = loadMoreListener;
            return this;
        }

        public Builder setCustomErrorItem(ErrorItem errorItem) {
            this.errorItem = errorItem;
            return this;
        }

        /** How many rows before the end the next page is asked for. */
        public Builder setLoadingTriggerThreshold(int threshold) {
            this.threshold = threshold;
            return this;
        }

        public NoPaginate build() {
            return new NoPaginate(this);
        }
    }
}
