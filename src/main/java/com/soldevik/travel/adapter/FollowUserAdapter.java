/*
 * Shows followed users in one list, with FollowGuideItemDelegate and FollowTouristItemDelegate
 * each binding the rows their isForViewType accepts.
 */
package com.soldevik.travel.adapter;

import android.content.Context;

import com.soldevik.travel.api.data.User;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.List;

public class FollowUserAdapter extends MultiItemTypeAdapter<User> {
    public FollowUserAdapter(Context context, List<User> datas) {
        super(context, datas);
        addItemViewDelegate(new FollowGuideItemDelegate(context));
        addItemViewDelegate(new FollowTouristItemDelegate(context));
    }

}
