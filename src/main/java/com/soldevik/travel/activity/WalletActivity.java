/*
 * Shows the wallet balance and a paged history of balance changes, and opens withdrawal. onCreate
 * asks the controller for the balance and the first history page. initResult writes the balance
 * text, and initAdapter appends history rows. The paging offset is the number of rows already
 * loaded. After WalletBalanceActivity returns RESULT_OK only the balance is requested again; the
 * history is not refetched.
 */
package com.soldevik.travel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.soldevik.travel.R;
import com.soldevik.travel.api.data.Wallet;
import com.soldevik.travel.controller.WalletActivityController;
import com.soldevik.travel.tools.DateUtils;
import com.soldevik.travel.view.ListSpacingItemDecoration;
import com.scu.miomin.shswiperefresh.core.SHSwipeRefreshLayout;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

//我的钱包
public class WalletActivity extends AbstractActivity implements SHSwipeRefreshLayout.SHSOnRefreshListener {
    @BindView(R.id.btn_back)
    ImageButton btnBack;
    @BindView(R.id.swipeRefreshLayout)
    SHSwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_balance)
    TextView tvBalance;
    @BindView(R.id.tv_quxian)
    TextView tvQuxian;
    /**
     * Wraps balanceList by reference. initAdapter appends to that list and notifies this adapter,
     * so both must exist before getData runs.
     */
    private CommonAdapter<Wallet.Balance> BalanceAdapter;
    private WalletActivityController controller;
    private final int REQUESTCODE_REFRESH = 1101;
    private List<Wallet.Balance> balanceList;

    private int page = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        ButterKnife.bind(this);
        controller = new WalletActivityController(this);

        controller.get_balance();

        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        recyclerview.addItemDecoration(new ListSpacingItemDecoration(0.5f, 0xFFF3F5F7));
        swipeRefreshLayout.setOnRefreshListener(this);
        if (balanceList == null) {
            balanceList = new ArrayList<>();
        }
        BalanceAdapter = new CommonAdapter<Wallet.Balance>(this, R.layout.item_balance_view, balanceList) {
            @Override
            protected void convert(ViewHolder holder, Wallet.Balance balance, int position) {
                // type 1 shows the order label. Any other value shows the withdrawal label.
                if (balance.type == 1) {
                    holder.setText(R.id.tv_type_name, getResources().getString(R.string.balance_type_order));
                } else {
                    holder.setText(R.id.tv_type_name, getResources().getString(R.string.balance_type_tixian));
                }
                holder.setText(R.id.tv_order_id, getResources().getString(R.string.balance_order_num, balance.serial_number));
                holder.setText(R.id.tv_cratetime, DateUtils.getStrTime(balance.ctime, "yyyy-MM-dd"));
                // add_subtract 1 shows a plus sign and any other value a minus sign. money 25.5
                // with add_subtract 1 displays "+ $25.5".
                if (balance.add_subtract == 1) {
                    holder.setText(R.id.tv_money, "+ $" + balance.money);
                } else {
                    holder.setText(R.id.tv_money, "- $" + balance.money);
                }
            }
        };
        recyclerview.setAdapter(BalanceAdapter);
        getData();
    }

    @OnClick({R.id.btn_back, R.id.tv_quxian})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_quxian:
                // Withdrawal is only allowed from a balance of at least 100
                BigDecimal b = new BigDecimal(tvBalance.getText().toString());
                // BigDecimal.compareTo returns -1, 0 or 1 and ignores scale, so the two tests
                // together mean the balance is at least 100, and "100.00" passes as well.
                if (b.compareTo(new BigDecimal("100")) == 1 || b.compareTo(new BigDecimal("100")) == 0) {
                    // The displayed balance text is passed on as "money". REQUESTCODE_REFRESH
                    // brings control back here to reload the balance.
                    startActivityForResult(new Intent(this, WalletBalanceActivity.class).putExtra("money", tvBalance.getText().toString()), REQUESTCODE_REFRESH);
                } else {
                    showToast(getResources().getString(R.string.toast_dayu_100_cash_withdrawal));
                }
                break;
        }
    }


    private void getData() {
        controller.get_flowing_list(page);
    }

    public void initAdapter(List<Wallet.Balance> balances) {
        balanceList.addAll(balances);
        BalanceAdapter.notifyDataSetChanged();
    }

    /**
     * The same text is parsed as a BigDecimal when withdrawal is tapped, so it needs to hold a
     * plain decimal number.
     */
    public void initResult(String money) {
        tvBalance.setText(money);
    }


    @Override
    public void onRefresh() {
        swipeRefreshLayout.finishRefresh();
    }

    @Override
    public void onLoading() {
        swipeRefreshLayout.finishLoadmore();
    }

    @Override
    public void onRefreshPulStateChange(float v, int pullState) {
        switch (pullState) {
            // released after pulling far enough
            case SHSwipeRefreshLayout.START:
                // Resets the offset and empties the list so the next page starts the history from
                // the top.
                page = 0;
                BalanceAdapter.notifyDataSetChanged();
                balanceList.clear();
                getData();
                break;
        }
    }

    @Override
    public void onLoadmorePullStateChange(float v, int pullState) {
        switch (pullState) {
            case SHSwipeRefreshLayout.START:
                // The offset equals the rows already loaded, so 15 loaded rows request from 15.
                page = balanceList.size();
                getData();
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUESTCODE_REFRESH:
                    // Only the balance is refreshed after withdrawal. The history list keeps its
                    // current rows.
                    controller.get_balance();
                    break;

            }
        }
    }
}
