/*
 * Two-way currency converter. onCreate restores the last chosen currency codes from preferences
 * (CNY and USD by default), asks the controller for the currency list and current rates, and
 * attaches text watchers to both amount fields. initAdapter and initResult take in the list and
 * the two rates, and typing in either field fills the other using its rate. Tapping a currency
 * label opens CurrencyListActivity with the list as JSON. onActivityResult stores the chosen code,
 * saves it and requests fresh rates.
 */
package com.soldevik.travel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.soldevik.travel.R;
import com.soldevik.travel.api.data.Currency;
import com.soldevik.travel.controller.CalculatorActivityController;
import com.soldevik.travel.tools.Logger;
import com.soldevik.travel.tools.SharePreferenceUtil;
import com.soldevik.travel.view.TitleBarView;
import com.sunshine.retrofit.utils.GsonUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CalculatorActivity extends AbstractActivity implements TitleBarView.OnItemClickListener {

    private CalculatorActivityController controller;

    @BindView(R.id.titlebar)
    TitleBarView titlebar;
    @BindView(R.id.tv_from_name)
    TextView tvFromName;
    @BindView(R.id.edit_from)
    EditText editFrom;
    @BindView(R.id.tv_to_name)
    TextView tvToName;
    @BindView(R.id.edit_to)
    EditText editTo;


    /**
     * Stays null until initAdapter runs, so tapping a label before then only shows an "Error"
     * toast.
     */
    List<Currency> currencyList;

    /**
     * Distinct request codes tell onActivityResult which side, source or target, the picked
     * currency belongs to.
     */
    private final int REQUESTCODE_TO = 1101,
            REQUESTCODE_FROM = 1102;
    /**
     * Rate multipliers kept as decimal strings: from_exchange turns a source amount into a target
     * amount, and to_exchange does the reverse. They stay "0" until initResult sets them, so "1"
     * converts to 1.0000 × 0 = 0.0000 before then.
     */
    private String from_exchange = "0"
            , to_exchange = "0";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculator);
        ButterKnife.bind(this);
        titlebar.setTitleText(this.getResources().getString(R.string.calculator));
        titlebar.setOnItemClickListener(this);
        controller = new CalculatorActivityController(this);
        controller.all_currency();

        tvFromName.setText(SharePreferenceUtil.getPrefString("calculator_fromname", "CNY"));
        // The tag keeps the bare currency code for rate requests, while initAdapter later replaces
        // the label text with "name code".
        tvFromName.setTag(SharePreferenceUtil.getPrefString("calculator_fromname", "CNY"));
        tvToName.setText(SharePreferenceUtil.getPrefString("calculator_toname", "USD"));
        tvToName.setTag(SharePreferenceUtil.getPrefString("calculator_toname", "USD"));
        controller.exchange_rate(tvFromName.getTag().toString(), tvToName.getTag().toString());


        editFrom.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The focus check breaks the loop: writing editTo fires editTo's watcher, but
                // editTo lacks focus, so it does not write back into editFrom.
                if (editFrom.isFocused()) {
                    // A lone "." is skipped because new BigDecimal(".") would throw, and an
                    // emptied field clears the other one.
                    if (s.toString().length() > 0 && !s.toString().equals(".")) {
                        Logger.i("count:" + count);
                        BigDecimal bd = new BigDecimal(s.toString());
                        BigDecimal bd1 = new BigDecimal(from_exchange);
                        // The input is rounded to four places, multiplied, then rounded to
                        // four again: "1.23456" at rate 0.14 gives
                        // 1.2346 × 0.14 = 0.172844, shown as 0.1728.
                        String OutString = String.valueOf(bd.setScale(4, BigDecimal.ROUND_HALF_UP).multiply(bd1).setScale(4, BigDecimal.ROUND_HALF_UP));
                        Logger.i("OutString:" + OutString);
                        editTo.setText(OutString);
                    } else {
                        editTo.setText("");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        editTo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (editTo.isFocused()) {
                    if (s.toString().length() > 0 && !s.toString().equals(".")) {
                        // The same conversion runs in reverse with to_exchange: "10" at rate 7.1
                        // gives 10.0000 × 7.1 = 71.00000, shown as 71.0000.
                        BigDecimal bd = new BigDecimal(s.toString());
                        BigDecimal bd1 = new BigDecimal(to_exchange);
                        String OutString = String.valueOf(bd.setScale(4, BigDecimal.ROUND_HALF_UP).multiply(bd1).setScale(4, BigDecimal.ROUND_HALF_UP));
                        editFrom.setText(OutString);
                    } else {
                        editFrom.setText("");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @OnClick({R.id.tv_from_name, R.id.tv_to_name})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_from_name:
                // The picker receives the whole currency list serialised with GsonUtil, and the
                // request code tells which label to update on return.
                if (currencyList != null && currencyList.size() > 0)
                    startActivityForResult(new Intent(CalculatorActivity.this, CurrencyListActivity.class)
                            .putExtra("json", GsonUtil.toJson(currencyList)), REQUESTCODE_FROM);
                else
                    showToast("Error");
                break;
            case R.id.tv_to_name:
                if (currencyList != null && currencyList.size() > 0)
                    startActivityForResult(new Intent(CalculatorActivity.this, CurrencyListActivity.class)
                            .putExtra("json", GsonUtil.toJson(currencyList)), REQUESTCODE_TO);
                else
                    showToast("Error");
                break;
        }
    }

    public void initResult(String from, String to) {

        // A null or empty rate falls back to "0", so the BigDecimal built from it in the watchers
        // always parses.
        if (from != null && !from.equals(""))
            from_exchange = from;
        else
            from_exchange = "0";
        if (to != null && !to.equals(""))
            to_exchange = to;
        else
            to_exchange = "0";
    }

    public void initAdapter(List<Currency> list) {
        if (currencyList == null) {
            currencyList = new ArrayList<>();
        }
        // New currencies are appended to any already held. Each one whose code matches a saved
        // choice sets that label's text and leaves the tags untouched.
        currencyList.addAll(list);
        for (Currency c : currencyList) {
            if (c.currency.equals(SharePreferenceUtil.getPrefString("calculator_fromname", "CNY")))
                tvFromName.setText(c.name + " " + c.currency);
            if (c.currency.equals(SharePreferenceUtil.getPrefString("calculator_toname", "USD")))
                tvToName.setText(c.name + " " + c.currency);
        }
    }


    @Override
    public void onBack() {
        onBackPressed();
    }

    @Override
    public void onItemClick(TitleBarView.RightItem item, ImageButton btnRight) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The controller is released before the activity's own teardown.
        controller.destroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return with data changes anything. The new code goes to the label tag
        // and to preferences, and the rate is requested again with both current tags.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUESTCODE_FROM:
                    if (data != null) {
                        String name = data.getStringExtra("currency_name");
                        String currency = data.getStringExtra("currency");
                        tvFromName.setText(name + " " + currency);
                        tvFromName.setTag(currency);
                        SharePreferenceUtil.putInfo("calculator_fromname", currency);
                        controller.exchange_rate(
                                tvFromName.getTag().toString(),
                                tvToName.getTag().toString());
                    }

                    break;
                case REQUESTCODE_TO:
                    if (data != null) {
                        String name = data.getStringExtra("currency_name");
                        String currency = data.getStringExtra("currency");
                        SharePreferenceUtil.putInfo("calculator_toname", currency);
                        tvToName.setText(name + " " + currency);
                        tvToName.setTag(currency);
                        controller.exchange_rate(
                                tvFromName.getTag().toString(),
                                tvToName.getTag().toString());
                    }
                    break;
            }
        }
    }
}
