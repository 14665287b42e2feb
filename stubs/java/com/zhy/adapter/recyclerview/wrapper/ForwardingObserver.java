/* Part of the stand-in for the RecyclerView adapter library's wrappers (no registry serves it):
   passes the wrapped adapter's change notices on to the wrapper, shifted past the rows that the
   wrapper shows first. */
package com.zhy.adapter.recyclerview.wrapper;

import android.support.v7.widget.RecyclerView;

import java.util.List;

class ForwardingObserver extends RecyclerView.AdapterDataObserver {
    private final RecyclerView.Adapter<?> wrapper;
    private final List<?> leadingRows;

    ForwardingObserver(RecyclerView.Adapter<?> wrapper, List<?> leadingRows) {
        this.wrapper = wrapper;
        this.leadingRows = leadingRows;
    }

    @Override
    public void onChanged() {
        wrapper.notifyDataSetChanged();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        wrapper.notifyItemRangeChanged(positionStart + leadingRows.size(), itemCount);
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        wrapper.notifyItemRangeInserted(positionStart + leadingRows.size(), itemCount);
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        wrapper.notifyItemRangeRemoved(positionStart + leadingRows.size(), itemCount);
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        wrapper.notifyDataSetChanged();
    }
}
