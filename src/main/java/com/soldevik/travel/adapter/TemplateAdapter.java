/*
 * Fills a row for an Order with its title, spot name, total and cost-includes name, with no click
 * handling. The total is prefixed with "$" and no space, so a total of 80 shows as "$80".
 */
package com.soldevik.travel.adapter;

import android.content.Context;

import com.soldevik.travel.R;
import com.soldevik.travel.api.data.Order;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class TemplateAdapter extends CommonAdapter<Order> {

    private Context context;

    public TemplateAdapter(Context context, int layoutId, List<Order> datas) {
        super(context, layoutId, datas);
        this.context = context;
    }


    @Override
    protected void convert(ViewHolder holder, final Order order, int position) {
        holder.setText(R.id.tv_title, order.title);
        holder.setText(R.id.tv_spot, order.spot_name);
        holder.setText(R.id.tv_total, "$" + order.total);
        holder.setText(R.id.tv_price_include, order.cost_includes_name);
    }
}
