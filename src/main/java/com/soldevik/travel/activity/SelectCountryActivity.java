/*
 * Lists countries with their flags and dialling codes, read from a bundled JSON asset chosen by
 * the app language. The tapped country's name and code go back to the caller with RESULT_OK. The
 * JSON is parsed once in onCreate and the rows are bound by a CommonAdapter. The click handler
 * reads the name and code back out of the row's views, not from the list.
 */
package com.soldevik.travel.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soldevik.travel.R;
import com.soldevik.travel.api.data.CountryCode;
import com.soldevik.travel.constant.Constant;
import com.soldevik.travel.controller.SelectCountryActivityController;
import com.soldevik.travel.info.SystemInfo;
import com.soldevik.travel.tools.Logger;
import com.soldevik.travel.tools.tools;
import com.soldevik.travel.view.ListSpacingItemDecoration;
import com.soldevik.travel.view.TitleBarView;
import com.sunshine.retrofit.utils.GsonUtil;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class SelectCountryActivity extends AbstractActivity implements TitleBarView.OnItemClickListener {
    @BindView(R.id.titlebar)
    TitleBarView titlebar;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    private CommonAdapter<CountryCode> adapter;
    private SelectCountryActivityController controller;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectcountry);
        ButterKnife.bind(this);
        titlebar.setTitleText(getResources().getString(R.string.title_selectCountry));
        titlebar.setOnItemClickListener(this);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        recyclerview.addItemDecoration(new ListSpacingItemDecoration(0.5f, 0xffebebeb));
        controller = new SelectCountryActivityController(this);
        String phoneCode;
        // A language code of ZH_CODE selects cnCountryJson.txt; any other value selects
        // enCountryJson.txt.
        if (SystemInfo.getLanguageCode() == Constant.ZH_CODE) {
            phoneCode = tools.getFromAssets(this, "cnCountryJson.txt");
        } else {
            phoneCode = tools.getFromAssets(this, "enCountryJson.txt");
        }
        Logger.i("phoneCode:" + phoneCode);
        // The asset's data field is turned back into JSON and parsed again as a list, which gives
        // typed CountryCode entries for the adapter.
        CountryCode countryCode = GsonUtil.fromJson(phoneCode, CountryCode.class);
        String country = GsonUtil.toJson(countryCode.data);
        initAdapter(GsonUtil.fromJsonList(country,CountryCode.class));

    }
    public void initAdapter(final List<CountryCode> codeList) {
        Logger.i("codeList:" + codeList.size());
        // Each row is bound from the list passed in, using the item_country_view layout.
        adapter = new CommonAdapter<CountryCode>(this, R.layout.item_country_view, codeList) {
            @Override
            @RequiresApi(api = 16)
            protected void convert(ViewHolder holder, CountryCode countryCode, int position) {
                holder.setText(R.id.tv_country, countryCode.countryName);
                // The dialling code is stored as the text view's tag so the click handler can read
                // it without looking up the list by position.
                holder.setTag(R.id.tv_country,countryCode.phoneCode);

                ImageView imageView = holder.getView(R.id.img);
                // The flag is loaded from assets under flagimg by the entry's flagCode on each
                // bind, and a failure to load it is ignored.
                try {
                    BitmapDrawable bd=new BitmapDrawable(getResources(),tools.getImageFromAssetsFile(SelectCountryActivity.this, "flagimg/" + countryCode.flagCode));
                    // setBackground needs API 16, which is why convert carries the RequiresApi
                    // annotation.
                    imageView.setBackground(bd);
                } catch (Exception e) {
                }
            }
        };
        recyclerview.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // areaName is the row's text and areaCode is the tag that convert set on the same
                // view.
                TextView textView=(TextView)holder.itemView.findViewById(R.id.tv_country);
                Intent intent = getIntent();
                intent.putExtra("areaName", textView.getText().toString());
                intent.putExtra("areaCode", textView.getTag().toString());
                Logger.i("areaCode:" + textView.getText().toString());
                Logger.i("areaCode:" + textView.getTag().toString());
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });
    }
    @Override
    public void onBack() {
        finish();
    }


    @Override
    public void onItemClick(TitleBarView.RightItem item, ImageButton button) {
    }

    @Override
    protected void onDestroy() {
        // The controller is released before the activity's own teardown.
        controller.destroy();
        super.onDestroy();
    }
}
