/*
 * Builds the header of a profile page: a cover image, an avatar, and two alternative info blocks.
 * The user block shows nickname, sex and age. The guide block shows nickname, city, languages and
 * up to four tag/intro attribute rows. XML attributes can pick which block starts visible.
 * setUserInfo and setGuideInfo each show their own block and hide the other, so whichever is
 * called last decides what is seen. Guide attributes arrive as a JSON list that GsonUtil parses.
 */
package com.soldevik.travel.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soldevik.travel.R;
import com.soldevik.travel.api.TravelApi;
import com.soldevik.travel.api.data.User;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sunshine.retrofit.utils.GsonUtil;

import java.util.List;

/**
 * 用户主页头部
 */
public class HomePageTop extends RelativeLayout {

    //喜爱的封面
    @BindView(R.id.user_cover)
    SimpleDraweeView userCover;
    //头像
    @BindView(R.id.avatar)
    SimpleDraweeView avatar;

    //*************************用户个人信息start**************************************
    //昵称
    @BindView(R.id.tv_nickname)
    TextView tvNickname;

    //性别
    @BindView(R.id.tv_sex)
    TextView tvSex;
    //年龄
    @BindView(R.id.tv_age)
    TextView tvAge;
    //整个个人信息
    @BindView(R.id.rl_userinfo)
    LinearLayout rlUserinfo;
    //*************************用户个人信息end**************************************

    //*************************向导个人信息start**************************************
    //向导昵称
    @BindView(R.id.tv_guide_nickname)
    TextView tvGuideNickname;
    //用户所在城市
    @BindView(R.id.tv_guide_city)
    TextView tvGuideCity;
    //用户语言
    @BindView(R.id.tv_guide_language)
    TextView tvGuideLanguage;
    //整个向导信息
    @BindView(R.id.rl_guideinfo)
    LinearLayout rlGuideinfo;

    //标签1
    @BindView(R.id.tv_tag)
    TextView tvTag;
    //介绍1
    @BindView(R.id.tv_intro)
    TextView tvIntro;
    //用户属性
    @BindView(R.id.ll_attribute)
    LinearLayout llAttribute;

    @BindView(R.id.ll1)
    LinearLayout ll1;
    //标签2
    @BindView(R.id.tv_tag2)
    TextView tvTag2;
    //介绍2
    @BindView(R.id.tv_intro2)
    TextView tvIntro2;

    //第二
    @BindView(R.id.ll2)
    LinearLayout ll2;
    //标签3
    @BindView(R.id.tv_tag3)
    TextView tvTag3;
    //介绍3
    @BindView(R.id.tv_intro3)
    TextView tvIntro3;

    //第三
    @BindView(R.id.ll3)
    LinearLayout ll3;
    //标签4
    @BindView(R.id.tv_tag4)
    TextView tvTag4;
    //介绍4
    @BindView(R.id.tv_intro4)
    TextView tvIntro4;
    //第四
    @BindView(R.id.ll4)
    LinearLayout ll4;

    //*************************向导个人信息end**************************************

    public HomePageTop(Context context) {
        super(context);
        initView(context, null);
    }

    public HomePageTop(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public HomePageTop(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HomePageTop(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    /**
     * Inflating and binding come first, because the visibility changes below need the bound block
     * fields.
     */
    private void initView (Context context, AttributeSet attributeSet) {

        LayoutInflater.from(getContext()).inflate(R.layout.layout_homepage_top, this, true);
        ButterKnife.bind(this, this);
        //是否是用户和向导
        if (attributeSet != null) {
            // Both flags default to false. With no attributes, or both false, the layout's own
            // visibility is kept.
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.homepageTop);
            boolean showGuideInfo = typedArray.getBoolean(R.styleable.homepageTop_showGuideInfo, false);
            boolean showUserInfo = typedArray.getBoolean(R.styleable.homepageTop_showUserInfo, false);
            // The TypedArray is recycled as soon as both flags are read. It must not be used after
            // this.
            typedArray.recycle();

            if (showGuideInfo) {
                rlGuideinfo.setVisibility(VISIBLE);
                rlUserinfo.setVisibility(GONE);
            }
            // If both flags are true, this branch runs second and wins, leaving the user block
            // visible.
            if (showUserInfo) {
                rlGuideinfo.setVisibility(GONE);
                rlUserinfo.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * 设置用户封面
     */
    public void setUserCover (String imgpath) {
        // The cover is made visible only here, so it keeps the layout's own visibility until a
        // cover is set.
        userCover.setVisibility(VISIBLE);
        userCover.setImageURI(Uri.parse(TravelApi.ImageUrl(imgpath)));
    }

    /**
     * 设置用户个人信息
     * @param avatarpath 头像
     * @param nickname 昵称
     * @param sex 性别
     * @param age 年龄
     */
    public void setUserInfo (String avatarpath, String nickname, int sex, String age) {
        rlGuideinfo.setVisibility(GONE);
        rlUserinfo.setVisibility(VISIBLE);
        avatar.setImageURI(Uri.parse(TravelApi.ImageUrl(avatarpath)));
        tvNickname.setText(nickname);
        tvSex.setText(sex == 1 ? getResources().getString(R.string.sex_boy) : sex == 2 ? getResources().getString(R.string.sex_girl) : "");
        // age must not be null, because equals is called on it. An age of "0" is shown as empty
        // text, while any other string is shown as is.
        tvAge.setText(age.equals("0") ? "" : age);
        // User profiles never show the attribute rows, even if setGuideInfo filled them earlier.
        llAttribute.setVisibility(GONE);
    }


    /**
     *
     * @param city_name 城市
     * @param lang 语言
     */
    public void setGuideInfo (String nickname, String city_name, String lang, String attribute) {
        rlGuideinfo.setVisibility(VISIBLE);
        rlUserinfo.setVisibility(GONE);
        tvGuideNickname.setText(nickname);
        tvGuideCity.setText(city_name);
        String language = "";
        // Language codes map exactly as in HomePageAboutTa: unknown codes are skipped and the
        // trailing "、" is trimmed. For example "2,4" shows the English and Korean names.
        String[] languages = lang.split(",");
        for (String s : languages) {
            switch (s) {
                case "1":
                    language += getResources().getString(R.string.language_zh) + "、";
                    break;
                case "2":
                    language += getResources().getString(R.string.language_en) + "、";
                    break;
                case "3":
                    language += getResources().getString(R.string.language_ja) + "、";
                    break;
                case "4":
                    language += getResources().getString(R.string.language_ko) + "、";
                    break;
            }
        }
        tvGuideLanguage.setText(language.length() > 0 ? language.substring(0, language.length() - 1) : language);

        //设置性格属性
        try {
            // Rows are filled by list position. Index 0 fills tvTag/tvIntro and shows llAttribute,
            // and indices 1 to 3 fill and show ll2 to ll4. Entries after the fourth are ignored.
            // ll2 to ll4 are only ever made visible here, so rows shown by an earlier call stay
            // visible after a later call with fewer attributes.
            List<User.UserAttribute> attributes = GsonUtil.fromJsonList(attribute, User.UserAttribute.class);
            if (attributes.size() > 0) {
                for (int i = 0; i < attributes.size(); i++) {
                    switch (i) {
                        case 0:
                            tvTag.setText(attributes.get(i).tag);
                            tvIntro.setText(attributes.get(i).intro);
                            llAttribute.setVisibility(VISIBLE);
                            break;
                        case 1:
                            ll2.setVisibility(VISIBLE);
                            tvTag2.setText(attributes.get(i).tag);
                            tvIntro2.setText(attributes.get(i).intro);
                            break;
                        case 2:
                            ll3.setVisibility(VISIBLE);
                            tvTag3.setText(attributes.get(i).tag);
                            tvIntro3.setText(attributes.get(i).intro);
                            break;
                        case 3:
                            ll4.setVisibility(VISIBLE);
                            tvTag4.setText(attributes.get(i).tag);
                            tvIntro4.setText(attributes.get(i).intro);
                            break;
                    }
                }
            } else {
                llAttribute.setVisibility(GONE);
            }
        } catch (Exception e) {
            // Attributes that cannot be read hide the block, as an empty list does.
            llAttribute.setVisibility(GONE);
        }
    }



}
