/*
 * Renders guide users in the followed-users list: avatar, rating, nickname, city, a bracketed list
 * of spoken languages, and the tag and intro from the attribute entry for the app's language. It
 * is one of the two delegates FollowUserAdapter registers, and isForViewType decides which rows it
 * takes. Every bind hides the intro block and shows the guide label.
 */
package com.soldevik.travel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RatingBar;

import com.soldevik.travel.R;
import com.soldevik.travel.api.TravelApi;
import com.soldevik.travel.api.data.User;
import com.soldevik.travel.constant.Constant;
import com.soldevik.travel.info.SystemInfo;
import com.soldevik.travel.tools.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sunshine.retrofit.utils.GsonUtil;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

// 适配器代理
public class FollowGuideItemDelegate implements ItemViewDelegate<User> {
    private Context context;


    /**
     * The context is kept only to read language name strings from resources.
     */
    public FollowGuideItemDelegate(Context context) {
        this.context = context;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_guide_view;
    }

    @Override
    public boolean isForViewType(User item, int position) {
        // Any nonzero user_type is rendered here. FollowTouristItemDelegate takes exactly
        // user_type 0, so every user matches one delegate.
        return item.user_type != Constant.USER_TYPE_TOURIST;
    }

    @Override
    public void convert(ViewHolder holder, User user, int position) {
        SimpleDraweeView simpleDraweeView_avatar = holder.getView(R.id.image_avatar);
        simpleDraweeView_avatar.setImageURI(TravelApi.ImageUrl(user.avatar));
        RatingBar ratingBar = holder.getView(R.id.rating_bar);
        // stars_num is the filled rating, as in GuideAdapter.
        ratingBar.setRating(user.stars_num);
        holder.setText(R.id.tv_guide_nickname, user.nickname);
        holder.setText(R.id.tv_guide_city, user.city_name);
        String language = "";
        // user.language is a comma list of codes 1 to 4; each known code appends its localized
        // name and a "、" separator, and any other code is skipped. Example: "1,3" builds
        // language_zh, "、", language_ja, "、".
        for (String s : user.language.split(",")) {
            switch (s) {
                case "1":
                    language += context.getResources().getString(R.string.language_zh);
                    language += "、";
                    break;
                case "2":
                    language += context.getResources().getString(R.string.language_en);
                    language += "、";
                    break;
                case "3":
                    language += context.getResources().getString(R.string.language_ja);
                    language += "、";
                    break;
                case "4":
                    language += context.getResources().getString(R.string.language_ko);
                    language += "、";
                    break;
            }
        }
        // Dropping the last character removes the trailing separator before bracketing, so "1,3"
        // gives "(language_zh、language_ja)"; with no known code the text stays empty and no
        // brackets appear.
        if (language.length() > 0) {
            language = "(" + language.substring(0, language.length() - 1) + ")";
        }

        holder.setText(R.id.tv_language, language);

        // Visibility and the tag and intro texts are reset on every bind, so a recycled row does
        // not keep another user's state.
        holder.getView(R.id.ll_intro).setVisibility(View.GONE);
        String attribute = user.attribute;
        // attribute is a JSON list of per-language entries. An entry whose Language equals the app
        // language code fills tag and intro, and an unparsable Language counts as 1. The last
        // match wins. A parse failure is swallowed and leaves both views empty, as does no match.
        holder.setText(R.id.tv_tag, "");
        holder.setText(R.id.tv_intro, "");
        try {
            // GsonUtil turns the attribute string into a list, and an empty list leaves the
            // cleared tag and intro untouched.
            List<User.UserAttribute> attributes = GsonUtil.fromJsonList(attribute, User.UserAttribute.class);
            if (attributes.size() > 0) {
                for (User.UserAttribute userAttribute : attributes) {
                    //如果是当前默认语言显示当前默认语言
                    if (SystemInfo.getLanguageCode() == StringUtils.toInt(userAttribute.Language, Constant.ZH_CODE)) {
                        holder.setText(R.id.tv_tag, userAttribute.tag);
                        holder.setText(R.id.tv_intro, userAttribute.intro);
                    }
                }
            }
        } catch (Exception e) {

        }
        holder.getView(R.id.tv_guide_lable).setVisibility(View.VISIBLE);
    }
}
