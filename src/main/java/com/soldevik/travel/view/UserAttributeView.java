/*
 * Inflates a profile block of three text views and gives each view one setter that replaces its
 * text. All constructors inflate and bind right away, so the setters can be called as soon as the
 * view exists.
 */
package com.soldevik.travel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soldevik.travel.R;

public class UserAttributeView extends LinearLayout implements View.OnClickListener {

    @BindView(R.id.lable_language)
    TextView lableLanguage;//标签语言
    @BindView(R.id.tv_tag)
    TextView tvTag;//标签
    @BindView(R.id.tv_intro)
    TextView tvIntro;//个人简介

    public UserAttributeView(Context context) {
        super(context);
        initView();
    }

    public UserAttributeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public UserAttributeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_user_attribute, this, true);
        // Binding straight after inflation fills the three fields that the setters write to.
        ButterKnife.bind(this,this);
    }

    public void setLableLanguage(String lableLanguage) {
        this.lableLanguage.setText(lableLanguage);
    }

    public void setTvTag(String tvTag) {
        this.tvTag.setText(tvTag);
    }

    public void setTvIntro(String tvIntro) {
        this.tvIntro.setText(tvIntro);
    }

    @Override
    public void onClick(View v) {

    }
}
