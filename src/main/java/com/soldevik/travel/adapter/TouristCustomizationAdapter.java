/*
 * Binds each tourist customization request to a row with its title, date range, budget and
 * description, and sets which actions are shown. The current user's own requests offer delete
 * instead of chat, and an own request that is disabled shows neither. Other users' requests always
 * offer chat. Delete clicks go to a caller-supplied listener that finds the row through a position
 * tag on tv_delete. Chat opens a RongIM private chat, or the login screen when no userId is
 * stored.
 */
package com.soldevik.travel.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.soldevik.travel.R;
import com.soldevik.travel.RyAppContext;
import com.soldevik.travel.activity.LoginActivity;
import com.soldevik.travel.api.data.TouristCustom;
import com.soldevik.travel.api.data.User;
import com.soldevik.travel.tools.DateUtils;
import com.soldevik.travel.tools.SharePreferenceUtil;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import io.rong.imkit.RongIM;

import java.util.List;

public class TouristCustomizationAdapter extends CommonAdapter<TouristCustom> {

    private Context context;
    private View.OnClickListener onDeleteClickListener;

    public TouristCustomizationAdapter(Context context, int layoutId, List<TouristCustom> datas,View.OnClickListener onDeleteClickListener) {
        super(context, layoutId, datas);
        this.context = context;
        this.onDeleteClickListener = onDeleteClickListener;
    }

    @Override
    protected void convert(ViewHolder holder, final TouristCustom touristCustom, int position) {
        holder.setText(R.id.tv_title, touristCustom.title);
        // Shown as "start--end", each date formatted yyyy-MM-dd by DateUtils.getStrTime.
        holder.setText(R.id.tv_date, DateUtils.getStrTime(touristCustom.travel_date,"yyyy-MM-dd")+"--"+DateUtils.getStrTime(touristCustom.end_date,"yyyy-MM-dd"));
        holder.setText(R.id.tv_budget, "$" + touristCustom.budget);
        holder.setText(R.id.tv_play_type, touristCustom.describe);
        // The shared delete listener identifies the row through this bind-time position.
        holder.setTag(R.id.tv_delete,position);

        RelativeLayout rl_call = holder.getView(R.id.rl_call);

        // Ownership means user_id equals the userId stored in shared preferences; when no one is
        // logged in, that stored value is empty.
        if (touristCustom.user_id.equals(SharePreferenceUtil.getPrefString("userId", ""))) {
            holder.getView(R.id.tv_call).setVisibility(View.GONE);
            // An is_disable of 0 shows delete and the rl_call container. Any other value hides
            // both, leaving an own disabled request with no actions.
            if(touristCustom.is_disable == 0){
                holder.getView(R.id.tv_delete).setVisibility(View.VISIBLE);
                rl_call.setVisibility(View.VISIBLE);
            }else{
                holder.getView(R.id.tv_delete).setVisibility(View.GONE);
                rl_call.setVisibility(View.GONE);
            }
        } else {
            // Other users' rows show chat whatever their is_disable value.
            rl_call.setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_call).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_delete).setVisibility(View.GONE);
        }

        holder.setOnClickListener(R.id.tv_call, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (SharePreferenceUtil.getPrefString("userId", "").equals("")) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                } else {
                    // The checks are repeated at click time: no chat starts without a RongIM
                    // instance, with a null user_id, or with the current user as the target.
                    if (RongIM.getInstance() != null && touristCustom.user_id != null
                            && !touristCustom.user_id.equals(SharePreferenceUtil.getPrefString("userId", ""))) {
                        User user = new User();
                        user.user_id = touristCustom.user_id;
                        user.nickname = touristCustom.nickname;
                        user.avatar = touristCustom.avatar;
                        RyAppContext.getInstance().setUserInfo(user);
                        RongIM.getInstance().startPrivateChat(context, user.user_id, user.nickname);
                    }
                }

            }
        });

        holder.setOnClickListener(R.id.tv_delete, onDeleteClickListener);

        // The img_bg overlay shows for any non-zero is_disable, on both own and others' rows.
        if(touristCustom.is_disable == 0){
            holder.getView(R.id.img_bg).setVisibility(View.GONE);
        }else{
            holder.getView(R.id.img_bg).setVisibility(View.VISIBLE);
        }
    }
}
