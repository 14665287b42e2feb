/*
 * Filter panel with toggleable options for sex, spoken language and car ownership; getFilterSex,
 * getFilterLanguage and getFilterCar read the selections out as code strings. The factory
 * arguments decide which sections appear. A listener given to setFrameOnClick is attached to the
 * OK button and the background frame when the view is created. Each option keeps its state only in
 * its view's selected flag.
 */
package com.soldevik.travel.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.soldevik.travel.R;
import com.soldevik.travel.tools.Logger;
import com.soldevik.travel.view.TitleBarView;

public class FilterFragment extends AbstractFragment implements TitleBarView.OnItemClickListener {
    @BindView(R.id.tv_sex_boy)
    TextView tvSexBoy;
    @BindView(R.id.tv_sex_girl)
    TextView tvSexGirl;
    @BindView(R.id.tv_sex_all)
    TextView tvSexAll;
    @BindView(R.id.ll_filter_sex)
    RelativeLayout llFilterSex;
    @BindView(R.id.tv_language_zh)
    TextView tvLanguageZh;
    @BindView(R.id.tv_language_en)
    TextView tvLanguageEn;
    @BindView(R.id.tv_language_ja)
    TextView tvLanguageJa;
    @BindView(R.id.tv_language_ko)
    TextView tvLanguageKo;
    @BindView(R.id.ll_filter_language)
    RelativeLayout llFilterLanguage;
    @BindView(R.id.tv_car_yes)
    TextView tvCarYes;
    @BindView(R.id.tv_car_no)
    TextView tvCarNo;
    @BindView(R.id.ll_filter_car)
    RelativeLayout llFilterCar;
    @BindView(R.id.frame)
    FrameLayout frame;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_ok)
    TextView tvOk;

    private Activity activity;
    private View.OnClickListener clickListener;

    public static FilterFragment newInstance(boolean ishavesex, boolean ishavecar) {
        FilterFragment fragment = new FilterFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("ishavesex", ishavesex);
        bundle.putBoolean("ishavecar", ishavecar);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * This variant never stores ishavecar, so onCreateView reads false and the car section is not
     * made visible.
     */
    public static FilterFragment newInstance(boolean ishavesex) {
        FilterFragment fragment = new FilterFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("ishavesex", ishavesex);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_filter;
    }

    @Override
    protected void onSaveState(Bundle outState) {

    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        activity = getActivity();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        ButterKnife.bind(this, mRootView);
        Bundle bundle = getArguments();
        boolean ishavesex = bundle.getBoolean("ishavesex");
        // getBoolean returns false for a missing key, which is what the one-argument factory
        // relies on.
        boolean ishavecar = bundle.getBoolean("ishavecar");
        if (!ishavesex) {
            llFilterSex.setVisibility(View.GONE);
        }
        // The car section is only ever switched to visible here; when the flag is false it keeps
        // the visibility set in the layout.
        if (ishavecar) {
            llFilterCar.setVisibility(View.VISIBLE);
        }
        // The listener must be set before the view is created; one set later is not attached until
        // onCreateView runs again.
        if (clickListener != null) {
            tvOk.setOnClickListener(clickListener);
            frame.setOnClickListener(clickListener);
        }
    }

    public void setFrameOnClick(View.OnClickListener onClickListener) {
        clickListener = onClickListener;
    }

    @Override
    public void onBack() {
        // Back closes the whole host activity, not just this fragment.
        activity.finish();
    }

    @Override
    public void onItemClick(TitleBarView.RightItem item, ImageButton button) {

    }

    @OnClick({R.id.tv_sex_all, R.id.tv_sex_boy, R.id.tv_sex_girl, R.id.ll_filter_language, R.id.ll_filter_sex,
            R.id.ll_filter_car, R.id.tv_language_zh, R.id.tv_language_en, R.id.tv_language_ja, R.id.tv_language_ko,
            R.id.tv_car_yes, R.id.tv_car_no})
    public void onViewClicked(View view) {
        // Option views flip their selected flag on each tap. The section containers are bound too
        // but match no case, so tapping them does nothing.
        switch (view.getId()) {
            case R.id.tv_sex_boy:
            case R.id.tv_sex_girl:
            case R.id.tv_sex_all:
            case R.id.tv_language_zh:
            case R.id.tv_language_en:
            case R.id.tv_language_ja:
            case R.id.tv_language_ko:
            case R.id.tv_car_yes:
            case R.id.tv_car_no:
                if (view.isSelected()) {
                    view.setSelected(false);
                } else {
                    view.setSelected(true);
                }
                break;
        }
    }

    /**
     * Returns "1" when only male is selected, "2" when only female is selected, and "0" when both
     * or neither are. The all option overrides both, e.g. male plus all gives "0".
     */
    public String getFilterSex() {
        String sex = "0";
        if (tvSexBoy.isSelected() && !tvSexGirl.isSelected()) {
            sex = "1";
        }
        if (tvSexGirl.isSelected() && !tvSexBoy.isSelected()) {
            sex = "2";
        }
        if (tvSexAll.isSelected()) {
            sex = "0";
        }
        Logger.i("sex:" + sex);
        return sex;
    }

    /**
     * Builds a comma-separated code list in fixed order, where the Zh, En, Ja and Ko options give
     * 1, 2, 3 and 4, then strips the trailing comma. For example, Zh and Ja give "1," then "1,3,"
     * and finally "1,3"; no selection gives "0".
     */
    public String getFilterLanguage() {
        String language = "";
        if (tvLanguageZh.isSelected()) {
            language += "1,";
        }
        if (tvLanguageEn.isSelected()) {
            language += "2,";
        }
        if (tvLanguageJa.isSelected()) {
            language += "3,";
        }
        if (tvLanguageKo.isSelected()) {
            language += "4,";
        }
        Logger.i("language:" + language);
        language = language.equals("") ? "0" : language.substring(0, language.length() - 1);
        return language;
    }

    /**
     * Same rule as getFilterSex: "1" for yes only, "2" for no only, and "0" when both or neither
     * are selected.
     */
    public String getFilterCar() {
        String car = "0";
        if (tvCarYes.isSelected() && !tvCarNo.isSelected()) {
            car = "1";
        }
        if (tvCarNo.isSelected() && !tvCarYes.isSelected()) {
            car = "2";
        }
        Logger.i("car:" + car);
        return car;
    }

}
