/*
 * Collects a withdrawal request against the wallet balance passed in the launching intent's
 * "money" extra, then hands it to WalletBalanceActivityController. Name, phone, account and amount
 * each open EditViewActivity for a result, passing the current text under "data". onActivityResult
 * writes the returned "data" back into the matching view, chosen by request code. The account type
 * comes from a list dialog that stores its choice as a 1-based tag on tvAccounttype. Submit reads
 * all five fields, checks that each is filled and that the amount lies between 100 and the
 * balance, and only then calls guide_withdrawals.
 */
package com.soldevik.travel.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.soldevik.travel.R;
import com.soldevik.travel.controller.WalletBalanceActivityController;
import com.soldevik.travel.tools.Logger;
import com.soldevik.travel.view.TitleBarView;

import java.math.BigDecimal;

public class WalletBalanceActivity extends AbstractActivity implements TitleBarView.OnItemClickListener {
    /**
     * Request codes let onActivityResult tell which field an EditViewActivity result belongs to,
     * so they must stay distinct from each other.
     */
    private final int REQUESTCODE_NAME = 1101;//真实姓名
    private final int REQUESTCODE_PHONE = 1102;//联系电话
    private final int REQUESTCODE_ACCOUNT = 1103;//账号
    private final int REQUESTCODE_MONEY = 1104;//提现金额
    @BindView(R.id.titlebar)
    TitleBarView titlebar;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.tv_readname)
    TextView tvReadname;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_accounttype)
    TextView tvAccounttype;
    @BindView(R.id.tv_account)
    TextView tvAccount;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.tv_subimt)
    TextView tvSubimt;
    private WalletBalanceActivityController controller;
    /**
     * Intent extra key for the available balance as a decimal string; it is both shown in the tip
     * and parsed as the withdrawal ceiling on submit.
     */
    public static final String MONEY = "money";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_walletbalance);
        ButterKnife.bind(this);
        controller = new WalletBalanceActivityController(this);
        titlebar.setTitleText(getResources().getString(R.string.cash_withdrawal));
        titlebar.setOnItemClickListener(this);

        // The balance extra is formatted into the wallet_tips string, so the caller must supply it
        // before this screen opens.
        tvTips.setText(getResources().getString(R.string.wallet_tips, getIntent().getStringExtra(MONEY)));
    }

    /**
     * One handler serves all six views; each edit field passes its current text so the editor
     * opens prefilled with it.
     */
    @OnClick({R.id.tv_readname, R.id.tv_phone, R.id.tv_accounttype, R.id.tv_account, R.id.tv_money, R.id.tv_subimt})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_readname://真实姓名
                startActivityForResult(new Intent(this, EditViewActivity.class).putExtra("title", getResources().getString(R.string.wallet_readname)).putExtra("data", tvReadname.getText().toString()), REQUESTCODE_NAME);
                break;
            case R.id.tv_phone://联系电话
                startActivityForResult(new Intent(this, EditViewActivity.class).putExtra("title", getResources().getString(R.string.wallet_phone)).putExtra("data", tvPhone.getText().toString()), REQUESTCODE_PHONE);
                break;
            case R.id.tv_accounttype://提现类型
                // Choosing the first entry tags the view 1 and the second 2, through createDialog.
                createDialog(getResources().getString(R.string.editprofile_sex_title), new String[]{getResources().getString(R.string.wallet_accounttype_alipay), getResources().getString(R.string.wallet_accounttype_paypal)}, tvAccounttype);
                break;
            case R.id.tv_account://提现账号
                startActivityForResult(new Intent(this, EditViewActivity.class).putExtra("title", getResources().getString(R.string.wallet_account)).putExtra("data", tvAccount.getText().toString()), REQUESTCODE_ACCOUNT);
                break;
            case R.id.tv_money://提现金额
                startActivityForResult(new Intent(this, EditViewActivity.class).putExtra("title", getResources().getString(R.string.wallet_money)).putExtra("data", tvMoney.getText().toString()), REQUESTCODE_MONEY);
                break;
            case R.id.tv_subimt://提交
                String name = tvReadname.getText().toString();
                String phone = tvPhone.getText().toString();
                // A missing tag means no type was picked, which maps to 0 and fails the type > 0
                // check below.
                int type = tvAccounttype.getTag() == null ? 0 : (int) tvAccounttype.getTag();
                String money = tvMoney.getText().toString();
                String account = tvAccount.getText().toString();
                if (name.length() > 0 && phone.length() > 0 && type > 0 && money.length() > 0 && account.length() > 0) {
                    // Both values are parsed as BigDecimal so the comparisons are exact decimal
                    // ones; compareTo ignores scale, so "100.00" counts the same as 100.
                    BigDecimal amount = new BigDecimal(money);//提现金额
                    BigDecimal balance = new BigDecimal(getIntent().getStringExtra(MONEY));//剩余金额
                    Logger.i("1:" + amount.compareTo(balance));
                    Logger.i("1:" + balance.compareTo(amount));
                    Logger.i("amount:" + amount);
                    Logger.i("balance:" + balance);
                    //-1:a < b 0a==b 1a>b
                    if ((amount.compareTo(new BigDecimal("100")) == 1) || (amount.compareTo(new BigDecimal("100")) == 0)) {
                        if (amount.compareTo(balance) == 0 || amount.compareTo(balance) == -1)
                            controller.guide_withdrawals(name, account, phone, type, money);
                        else
                            showToast(getResources().getString(R.string.wallet_toast_tips));
                    } else {
                        showToast(getResources().getString(R.string.wallet_toast_tips));
                    }
                } else
                    showToast(getResources().getString(R.string.service_hint_isnull));
                break;
        }
    }

    /**
     * Returns RESULT_OK with the launching intent to whoever started this screen, then closes it.
     */
    public void success() {
        Intent intent = this.getIntent();
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBack() {
        finish();
    }

    /**
     * Right-item clicks from the title bar are ignored; only onBack acts on the title bar.
     */
    @Override
    public void onItemClick(TitleBarView.RightItem rightText, ImageButton button) {

    }

    /**
     * Kept across calls so repeated taps reuse one builder; the title, items and cancel button are
     * set again every time.
     */
    AlertDialog.Builder builderList;

    private void createDialog(String title, final String[] list, final TextView textView) {
        if (builderList == null) {
            builderList = new AlertDialog.Builder(this);
        }
        builderList.setTitle(title);
        builderList.setItems(list, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                textView.setText(list[which]);
                // Storing which + 1 keeps 0 free for "nothing chosen", which the submit check
                // relies on.
                textView.setTag(which + 1);
                dialog.dismiss();
            }

        });
        builderList.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builderList.setCancelable(true);
        builderList.create();
        builderList.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled editor changes nothing, and a null result intent also leaves the field as it
        // was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUESTCODE_NAME://真实姓名
                    if (data != null) {
                        tvReadname.setText(data.getStringExtra("data"));
                        Logger.i("data:" + data.getStringExtra("data"));
                    }
                    break;
                case REQUESTCODE_PHONE://联系电话
                    if (data != null) {
                        tvPhone.setText(data.getStringExtra("data"));
                        Logger.i("data:" + data.getStringExtra("data"));
                    }
                    break;
                case REQUESTCODE_ACCOUNT://提现账号
                    if (data != null) {
                        tvAccount.setText(data.getStringExtra("data"));
                        Logger.i("data:" + data.getStringExtra("data"));
                    }
                    break;
                case REQUESTCODE_MONEY://提现金额
                    if (data != null) {
                        tvMoney.setText(data.getStringExtra("data"));
                        Logger.i("data:" + data.getStringExtra("data"));
                    }
                    break;
            }
        }
    }
}
