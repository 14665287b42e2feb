/* Stand-in for the RecyclerView adapter library's ItemViewDelegate (no registry serves it):
   one row kind of a MultiItemTypeAdapter. */
package com.zhy.adapter.recyclerview.base;

public interface ItemViewDelegate<T> {
    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}
