package com.soldevik.travel.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soldevik.travel.R;
import com.soldevik.travel.activity.GuideListActivity;
import com.soldevik.travel.api.data.Spot;

import java.util.ArrayList;
import java.util.List;

/**
 * Cities of one area, shown as cells of an ItemsLayout. getView binds into convertView in place
 * (ItemsLayout ignores the returned view for existing children). A tap opens the guide list for
 * the city: its spot_id as SPOTID, its parent_id (the area) as COUNTRYID, its name as SPOTNAME.
 */
public class CityItemAdapter extends BaseAdapter {
    private final List<Spot> cities = new ArrayList<>();

    /** Replaces the cities; null means none. */
    public void setListData(List<Spot> list) {
        cities.clear();
        if (list != null) {
            cities.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Spot getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = (TextView) convertView;
        if (cell == null) {
            cell = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city_view, parent, false);
        }
        final Spot city = cities.get(position);
        cell.setText(city.spot_name);
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, GuideListActivity.class)
                        .putExtra(GuideListActivity.SPOTID, city.spot_id)
                        .putExtra(GuideListActivity.COUNTRYID, city.parent_id)
                        .putExtra(GuideListActivity.SPOTNAME, city.spot_name);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        });
        return cell;
    }
}
