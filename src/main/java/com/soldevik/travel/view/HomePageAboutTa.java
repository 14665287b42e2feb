/*
 * Fills the "about" panel of a profile page. Construction inflates the layout and binds the avatar
 * and text views. Two independent setters then fill them: setUserInfo handles avatar, name, sex
 * and age, and setGuideInfo handles city, job, hometown and the language list. Each setter writes
 * only its own views, so they can be called in either order or alone.
 */
package com.soldevik.travel.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soldevik.travel.R;
import com.soldevik.travel.api.TravelApi;
import com.facebook.drawee.view.SimpleDraweeView;

public class HomePageAboutTa extends RelativeLayout {

    //头像
    @BindView(R.id.avatar)
    SimpleDraweeView avatar;

    //个人信息
    @BindView(R.id.rl_userinfo)
    RelativeLayout rlUserinfo;

    //用户名
    @BindView(R.id.tv_realname)
    TextView tvRealname;
    //性别
    @BindView(R.id.tv_sex)
    TextView tvSex;
    //年龄
    @BindView(R.id.tv_age)
    TextView tvAge;
    //出没城市
    @BindView(R.id.tv_city)
    TextView tvCity;
    //家乡
    @BindView(R.id.tv_hometown)
    TextView tvHometown;
    //行业
    @BindView(R.id.tv_jods)
    TextView tvJobs;
    //语言
    @BindView(R.id.tv_language)
    TextView tvLanguage;


    public HomePageAboutTa(Context context) {
        super(context);
        initView();
    }

    public HomePageAboutTa(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HomePageAboutTa(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HomePageAboutTa(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_homepage_aboutta, this, true);
        ButterKnife.bind(this, this);
    }


    /**
     * 设置用户头像信息
     */
    public void setUserInfo (String avatarpath, String realname, int sex, String age) {
        avatar.setImageURI(Uri.parse(TravelApi.ImageUrl(avatarpath)));
        tvRealname.setText(realname);
        // Sex code 1 shows the sex_boy string and 2 shows sex_girl. Any other value, such as 0,
        // clears the text rather than leaving an older value in place.
        tvSex.setText(sex == 1 ? getResources().getString(R.string.sex_boy) : sex == 2 ? getResources().getString(R.string.sex_girl) : "");
        tvAge.setText(age);
    }

    /**
     * 设置向导信息
     */
    public void setGuideInfo (String jobs, String city_name, String lang, String hometown) {
        tvCity.setText(city_name);
        tvJobs.setText(jobs);
        tvHometown.setText(hometown);
        String language = "";
        // lang must not be null, because split is called on it. Codes "1" to "4" each add their
        // language name plus the "、" separator. Unknown codes, empty pieces and codes with spaces
        // such as " 2" are skipped. Duplicates are kept, so "1,1" names the same language twice.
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
        // Drops the trailing separator. For example "1,3" builds "zh、ja、", which becomes "zh、ja"
        // using the localized names. If no code matched, the empty string is shown as is.
        tvLanguage.setText(language.length() > 0 ? language.substring(0, language.length() - 1) : language);
    }




}
