/*
 * Lets the user pick one currency from a list passed in as a JSON extra and returns the choice to
 * the caller. onCreate parses EXTRA_JSON into currencyList and builds the adapter only when the
 * extra is present; without it the list stays empty and nothing can be picked. A row tap sends the
 * chosen name and code back with RESULT_OK and closes the screen.
 */
package com.soldevik.travel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soldevik.travel.R;
import com.soldevik.travel.api.data.Currency;
import com.soldevik.travel.view.ListSpacingItemDecoration;
import com.soldevik.travel.view.TitleBarView;
import com.sunshine.retrofit.utils.GsonUtil;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class CurrencyListActivity extends AbstractActivity implements TitleBarView.OnItemClickListener {
    @BindView(R.id.titlebar)
    TitleBarView titlebar;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    private List<Currency> currencyList;
    /**
     * Key of a JSON array of Currency objects, parsed with GsonUtil.
     */
    public static final String EXTRA_JSON="json";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        ButterKnife.bind(this);
        titlebar.setTitleText(getResources().getString(R.string.title_qiehuan_currency));
        titlebar.setOnItemClickListener(this);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        recyclerview.addItemDecoration(new ListSpacingItemDecoration(0.5f, 0xffebebeb));
        if(getIntent().getStringExtra(EXTRA_JSON)!=null){
            currencyList = GsonUtil.fromJsonList(getIntent().getStringExtra(EXTRA_JSON), Currency.class);
            initAdapter();
        }
    }

    public void initAdapter() {
        CommonAdapter<Currency> commonAdapter = new CommonAdapter<Currency>(this, R.layout.item_help_item_view, currencyList) {

            @Override
            protected void convert(ViewHolder holder, Currency currency, int position) {
                // Each row shows the name then the code, e.g. a name of Euro with code EUR reads
                // "Euro EUR".
                holder.setText(R.id.tv_name, currency.name + " " + currency.currency);
            }
        };
        commonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The launching intent is reused as the result, so its extras, the JSON list
                // included, go back along with the two new ones.
                Intent intent = getIntent();
                intent.putExtra("currency_name", currencyList.get(position).name);
                intent.putExtra("currency", currencyList.get(position).currency);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        recyclerview.setAdapter(commonAdapter);
    }


    @Override
    public void onBack() {
        // Leaving by back sets no result, so the caller receives RESULT_CANCELED and no currency
        // extras.
        onBackPressed();
    }

    @Override
    public void onItemClick(TitleBarView.RightItem itemType, ImageButton imgbtn) {

    }
}
