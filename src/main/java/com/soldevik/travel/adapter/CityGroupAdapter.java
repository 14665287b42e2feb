/*
 * Renders one list row per Spot, with its name as a header and its cityList shown inside an
 * ItemsLayout through a CityItemAdapter.
 */
package com.soldevik.travel.adapter;

import android.content.Context;

import com.soldevik.travel.R;
import com.soldevik.travel.api.data.Spot;
import com.soldevik.travel.view.ItemsLayout;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class CityGroupAdapter extends CommonAdapter<Spot> {
    public CityGroupAdapter(Context context, int layoutId, List<Spot> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, Spot spot, int position) {
        holder.setText(R.id.tv_city_header, spot.spot_name);
        ItemsLayout itemsLayout = holder.getView(R.id.items_city);
        CityItemAdapter adapter = null;
        // A recycled row already holds an adapter, so it is reused and only its data swapped; a
        // new one is made only on the first bind of that view.
        if (itemsLayout.getAdapter() == null) {
            adapter = new CityItemAdapter();
            itemsLayout.setAdapter(adapter);
        } else {
            adapter = (CityItemAdapter) itemsLayout.getAdapter();
        }
        adapter.setListData(spot.cityList);
        // The layout is refreshed explicitly after setListData so the new city list appears.
        itemsLayout.notifyDataSetChanged();

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }
}
