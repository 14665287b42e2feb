/*
 * Shows a journey day by day: each row has a "DAY n" header and a nested vertical list of that
 * day's content strings. When built with a click listener the rows are editable, with an add
 * button tagged by the row's position and a delete button per item; without one, both buttons are
 * hidden.
 */
package com.soldevik.travel.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.soldevik.travel.R;
import com.soldevik.travel.api.data.JourneyDetail;
import com.soldevik.travel.tools.Logger;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class JourneyAdapter extends CommonAdapter<JourneyDetail.Info> {
    private List<JourneyDetail.Info> infoList;
    private Context context;
    /**
     * Null unless the second constructor is used; whether it is set switches every row between
     * editable and read-only.
     */
    private View.OnClickListener onClickListener;

    public JourneyAdapter(Context context, int layoutId, List<JourneyDetail.Info> datas) {
        super(context, layoutId, datas);
        this.context = context;
        this.infoList = datas;
    }

    public JourneyAdapter(Context context, int layoutId, List<JourneyDetail.Info> datas, View.OnClickListener onClickListener) {
        super(context, layoutId, datas);
        this.context = context;
        this.infoList = datas;
        this.onClickListener = onClickListener;
    }

    @Override
    protected void convert(ViewHolder holder, JourneyDetail.Info info, int position) {
        holder.setText(R.id.tv_day, "DAY " + info.dayIndex);
        if (onClickListener != null) {
            holder.setOnClickListener(R.id.btn_add, onClickListener);
            // The tag carries the day's adapter position so the shared listener can tell which day
            // was tapped.
            holder.setTag(R.id.btn_add, position);
        } else {
            holder.setVisible(R.id.btn_add, false);
        }

        RecyclerView recyclerView = holder.getView(R.id.recycler_view);
        // Nested scrolling is off so the inner list scrolls with the outer one; a new layout
        // manager and inner adapter are created on every bind.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(new CommonAdapter<String>(context, R.layout.item_day_journey_item_view, info.content) {
            @Override
            protected void convert(ViewHolder holder, String s, int position) {
                holder.setText(R.id.tv_content, s);
                Logger.i("content:" + s);

                if (onClickListener != null) {
                    holder.setOnClickListener(R.id.btn_delete, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Deleting removes the string from info.content itself, so the change
                            // is made in the day's data, and then refreshes only the inner list.
                            info.content.remove(position);
                            notifyDataSetChanged();
                        }
                    });
                } else {
                    holder.setVisible(R.id.btn_delete, false);
                }


            }
        });
    }
}
