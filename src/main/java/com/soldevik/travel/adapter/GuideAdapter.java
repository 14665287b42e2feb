/*
 * Binds guide users into a single-layout list, filling avatar, rating, nickname, city, a bracketed
 * language list, and the tag and intro from the attribute entry matching the app language. Unlike
 * FollowGuideItemDelegate it changes no view visibility.
 */
package com.soldevik.travel.adapter;

import android.content.Context;
import android.widget.RatingBar;

import com.soldevik.travel.R;
import com.soldevik.travel.api.TravelApi;
import com.soldevik.travel.api.data.User;
import com.soldevik.travel.constant.Constant;
import com.soldevik.travel.info.SystemInfo;
import com.soldevik.travel.tools.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sunshine.retrofit.utils.GsonUtil;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * Single-type guide list. Language and attribute rendering match FollowGuideItemDelegate.
 */
public class GuideAdapter extends CommonAdapter<User> {
    private Context context;

    /**
     * The context is kept to resolve language name strings on each bind.
     */
    public GuideAdapter(Context context, int layoutId, List<User> datas) {
        super(context, layoutId, datas);
        this.context = context;
    }

    @Override
    protected void convert(ViewHolder holder, User user, int position) {
        SimpleDraweeView simpleDraweeView_avatar = holder.getView(R.id.image_avatar);
        simpleDraweeView_avatar.setImageURI(TravelApi.ImageUrl(user.avatar));
        RatingBar ratingBar = holder.getView(R.id.rating_bar);
        ratingBar.setRating(user.stars_num);
        holder.setText(R.id.tv_guide_nickname, user.nickname);
        holder.setText(R.id.tv_guide_city, user.city_name);
        String language = "";
        // Each comma-separated code 1 to 4 appends its localized name followed by "、";
        // unrecognized codes are skipped, so "2,9" yields only the English name.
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
        // Removing the last character strips the trailing separator before bracketing; an empty
        // result, from no recognized code, stays empty with no brackets.
        if (language.length() > 0) {
            language = "(" + language.substring(0, language.length() - 1) + ")";
        }
        holder.setText(R.id.tv_language, language);
        String attribute = user.attribute;
        // A recycled row must not keep the previous guide's tag and intro.
        holder.setText(R.id.tv_tag, "");
        holder.setText(R.id.tv_intro, "");
        // Entries are matched on language code, with an unparsable Language treated as 1, and the
        // last match wins. Parse errors are swallowed and leave tag and intro empty.
        try {
            // The attribute string is parsed into a list; an empty list leaves the cleared tag and
            // intro as they are.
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
    }
}
