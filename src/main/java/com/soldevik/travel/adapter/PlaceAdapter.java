/*
 * Lists spot names and highlights at most one selected row, tracked by its index. Changing the
 * selection redraws the whole list, but only when the index actually changes.
 */
package com.soldevik.travel.adapter;

import android.content.Context;
import android.graphics.Color;

import com.soldevik.travel.R;
import com.soldevik.travel.api.data.Spot;
import com.soldevik.travel.info.SystemInfo;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class PlaceAdapter extends CommonAdapter<Spot> {
    
    /**
     * -1 matches no row, so nothing is highlighted until setSelectPosition is called.
     */
    private int selectPosition = -1;
    private String languagecode;

    public PlaceAdapter(Context context, int layoutId, List<Spot> datas) {
        super(context, layoutId, datas);
        languagecode = SystemInfo.getLanguage();
    }

    @Override
    protected void convert(ViewHolder holder, Spot spot, int position) {
        holder.setText(R.id.tv_place, spot.spot_name);
        // Both branches set the background and the selected state, so a recycled row never keeps
        // an old highlight.
        if(position == selectPosition){
            holder.itemView.setBackgroundResource(R.color.bgcolor);
            holder.itemView.setSelected(true);
        }else{
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
            holder.itemView.setSelected(false);
        }
    }

    public void setSelectPosition(int selectPosition){
        // Setting the same index again skips the full redraw.
        if(this.selectPosition != selectPosition){
            this.selectPosition = selectPosition;
            notifyDataSetChanged();
        }
    }
}
