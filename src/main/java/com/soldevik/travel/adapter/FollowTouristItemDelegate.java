/*
 * Renders a tourist User as one row of a multi-type RecyclerView list. The adapter asks
 * isForViewType to choose this delegate, inflates getItemViewLayoutId, then calls convert to fill
 * the avatar, nickname, sex and age. The context is kept only so convert can read the sex labels
 * from resources.
 */
package com.soldevik.travel.adapter;

import android.content.Context;

import com.soldevik.travel.R;
import com.soldevik.travel.api.TravelApi;
import com.soldevik.travel.api.data.User;
import com.soldevik.travel.constant.Constant;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

// 适配器代理
public class FollowTouristItemDelegate implements ItemViewDelegate<User> {
    /**
     * Held only to look up the sex label strings in convert.
     */
    private Context context;


    public FollowTouristItemDelegate(Context context) {
        this.context = context;
    }

    @Override
    public int getItemViewLayoutId() {
        // convert reads avatar, tv_nickname, tv_sex and tv_age from this layout, so those ids must
        // exist in it.
        return R.layout.item_guide_view;
    }

    @Override
    public boolean isForViewType(User item, int position) {
        // Only user_type 0 is rendered here, the exact complement of FollowGuideItemDelegate.
        return item.user_type == Constant.USER_TYPE_TOURIST;
    }

    @Override
    public void convert(ViewHolder holder, User user, int position) {
        SimpleDraweeView simpleDraweeView_avatar = holder.getView(R.id.avatar);
        // The stored avatar value goes through TravelApi.ImageUrl before the Fresco view loads it.
        simpleDraweeView_avatar.setImageURI(TravelApi.ImageUrl(user.avatar));
        holder.setText(R.id.tv_nickname, user.nickname);
        // sex 1 and 2 map to the two labels. Any other value shows an empty text.
        holder.setText(R.id.tv_sex, user.sex == 1 ? context.getResources().getString(R.string.sex_boy) : user.sex == 2 ? context.getResources().getString(R.string.sex_girl) : "");
        holder.setText(R.id.tv_age, user.age);

    }
}
