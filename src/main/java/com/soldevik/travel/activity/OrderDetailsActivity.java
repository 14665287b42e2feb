/*
 * Shows one order loaded by id through OrderDetailsActivityController and lets the user act on it
 * according to its status. The controller is built with this activity and asked for the details in
 * onCreate. initView, orderSuccess and goPay are public and are not called within this class; they
 * take the loaded Order, a finished confirmation and a pay model. Payment runs the Alipay SDK on a
 * worker thread and hands its result to mHandler on the main thread. A successful payment, or a
 * comment that asks for a refresh, is announced by a local broadcast so that OrderListActivity
 * reloads its tabs.
 */
package com.soldevik.travel.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.soldevik.travel.R;
import com.soldevik.travel.adapter.JourneyAdapter;
import com.soldevik.travel.alipayUtils.PayResult;
import com.soldevik.travel.api.data.JourneyDetail;
import com.soldevik.travel.api.data.Order;
import com.soldevik.travel.constant.Constant;
import com.soldevik.travel.controller.OrderDetailsActivityController;
import com.soldevik.travel.info.SystemInfo;
import com.soldevik.travel.tools.DateUtils;
import com.soldevik.travel.tools.DialogItem;
import com.soldevik.travel.tools.Logger;
import com.soldevik.travel.tools.SharePreferenceUtil;
import com.soldevik.travel.view.BottomDialog;
import com.soldevik.travel.view.TitleBarView;
import com.alipay.sdk.app.PayTask;
import com.sunshine.retrofit.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *  订单详情
 *
 */

public class OrderDetailsActivity extends AbstractActivity implements TitleBarView.OnItemClickListener{

    /**
     * Intent extra key for the order id; if it is missing or empty no request is made and the
     * screen keeps its layout defaults.
     */
    public static final String ORDERID = "OrderId";

    /**
     * Starts as "" so the null-or-empty checks treat an absent id and an empty one alike.
     */
    private String order_id = "";
    private OrderDetailsActivityController controller;

    /**
     * Stays null until initView runs; the button handler checks it so early taps do nothing.
     */
    private Order order = null;
    /**
     * Request codes that onActivityResult uses to tell the remarks editor's result from the
     * comment screen's.
     */
    private final int REQUESTCODE_REMARKS = 1101;
    private final int REQUESTCODE_COMMENT = 1102;

    @BindView(R.id.titlebar)
    TitleBarView titlebar;

    @BindView(R.id.tvtitle)
    TextView tvTitle;

    @BindView(R.id.tv_spot)
    TextView tvSpot;

    @BindView(R.id.tv_total)
    TextView tvTotal;

    @BindView(R.id.tv_currency)
    TextView tvCurrency;

    @BindView(R.id.tv_actual_money)
    TextView tvActualMoney;

    @BindView(R.id.tv_data)
    TextView tvData;

    @BindView(R.id.tv_remarks)
    TextView tvRemarks;

    @BindView(R.id.btn_submit)
    TextView btnSubmit;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.tv_guide_tips)
    TextView tvGuideTips;

    @BindView(R.id.gl_price_include)
    GridLayout glPriceInclude;

    @BindView(R.id.layout_content)
    NestedScrollView layoutContent;

    /**
     * infoList is kept across initView calls and cleared each time, so a reload replaces the
     * journey days instead of adding to them.
     */
    private JourneyAdapter adapter;
    private List<JourneyDetail.Info> infoList;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        ButterKnife.bind(this);
        titlebar.setTitleText(getResources().getString(R.string.title_order_details));
        titlebar.setOnItemClickListener(this);
        // Nested scrolling is off so the list scrolls together with the enclosing NestedScrollView
        // rather than on its own.
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setNestedScrollingEnabled(false);
        controller = new OrderDetailsActivityController(this);
        order_id = getIntent().getStringExtra(ORDERID);
        if(order_id != null && !order_id.equals("")){
            controller.order_details(order_id);
        }
    }

    /**
     * Fills the screen from a loaded order and records it for the click handlers; it can run more
     * than once, for example after payment.
     */
    public void initView(Order orders){
        order = orders;
        switch (order.order_status){
            case Constant.ORDER_STATUS_NOTORDER:
                // For statuses 1 to 3 the button is labelled only when the order's user_id differs
                // from the stored "userId" preference; for the current user's own orders it is
                // hidden.
                if(!order.user_id.equals(SharePreferenceUtil.getPrefString("userId", ""))){
                    btnSubmit.setText(getResources().getString(R.string.confirm_order));
                }else{
                    btnSubmit.setVisibility(View.GONE);
                }
                break;
            case Constant.ORDER_STATUS_NOTPAY:
                if(!order.user_id.equals(SharePreferenceUtil.getPrefString("userId", ""))){
                    btnSubmit.setText(getResources().getString(R.string.gopay));
                }else{
                    btnSubmit.setVisibility(View.GONE);
                }
                break;
            case Constant.ORDER_STATUS_ISPAY:
                if(!order.user_id.equals(SharePreferenceUtil.getPrefString("userId", ""))){
                    btnSubmit.setText(getResources().getString(R.string.goappraise));
                }else{
                    btnSubmit.setVisibility(View.GONE);
                }
                break;
            // Finished and cancelled orders never show the button.
            case Constant.ORDER_STATUS_FINISH:
                btnSubmit.setVisibility(View.GONE);
                break;
            case Constant.ORDER_STATUS_CANCEL:
                btnSubmit.setVisibility(View.GONE);
                break;
        }
        tvTitle.setText(order.title);
        tvSpot.setText(order.spot_name);
        // The tag keeps the raw travel_date while the text shows it formatted as yyyy-MM-dd.
        tvData.setTag(order.travel_date);
        tvData.setText(DateUtils.getStrTime(order.travel_date, "yyyy-MM-dd"));
        if(infoList == null) infoList = new ArrayList<>();
        infoList.clear();
        // The order's content field holds a JSON list of journey days.
        infoList.addAll(GsonUtil.fromJsonList(order.content, JourneyDetail.Info.class));
        // A new adapter is bound on every call, over the same reused list.
        adapter = new JourneyAdapter(this, R.layout.item_day_journey_view, infoList);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Amounts are shown with a "$" prefix, and currency_money is shown as a deduction from the
        // total.
        tvTotal.setText("$"+order.total);
        tvCurrency.setText("- $"+order.currency_money);
        tvActualMoney.setText("$"+order.actual_money);
        tvGuideTips.setText(order.remind);
        tvRemarks.setText(order.tourist_remarks);
        // Comma-separated names become one tag each: "Meals,Hotel,Tickets,Guide" gives 4 tags, and
        // an empty string gives one tag with empty text.
        String cost_includes_names[] = order.cost_includes_name.split(",");
        glPriceInclude.removeAllViews();
        // Rows are the tag count divided by 3 and rounded up: 4 tags give ceil(1.33) = 2 rows, 7
        // give 3.
        glPriceInclude.setRowCount((int)Math.ceil(cost_includes_names.length / 3.0));
        for (String cost_includes :cost_includes_names){
            TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.item_tag_view, glPriceInclude, false);
            textView.setText(cost_includes);
            // Marks each tag as selected, so any selected-state styling in item_tag_view applies.
            textView.setSelected(true);
            GridLayout.LayoutParams params = (GridLayout.LayoutParams)textView.getLayoutParams();
            // Each tag is a quarter of the screen width after taking off five 10dp gaps: with a
            // 1080px screen and 10dp = 30px, (1080 - 150) / 4 = 232.5, stored as 232.
            float w=((float) SystemInfo.SCREEN_WIDTH-5 * SystemInfo.dpToPx(10.0F))/4.0F;
            params.width = (int) w;
            textView.setLayoutParams(params);
            glPriceInclude.addView(textView);
        }

    }

    @OnClick({R.id.btn_submit, R.id.tv_remarks})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                // The button's action follows the status set in initView: 1 confirms the order, 2
                // offers payment and 3 opens the comment screen. Before the details have come it
                // does nothing.
                if (order == null) break;
                switch (order.order_status){
                    case 1:
                        // Confirming sends the remarks as currently shown, which may have been
                        // edited through EditViewActivity, along with the order's currency and
                        // amounts.
                        controller.tourist_order(order_id,tvRemarks.getText().toString(),
                                order.currency,order.currency_money,order.actual_money);
                        break;
                    case 2:
                        // Only the Alipay menu item starts a payment, for actual_money; any other
                        // item just closes the dialog.
                        new BottomDialog(OrderDetailsActivity.this)
                                .title(R.string.pay_type)
                                .layout(0)
                                .orientation(1)
                                .inflateMenu(R.menu.menu_pay, new BottomDialog.OnItemClickListener() {
                                    @Override
                                    public void click(Dialog dialog,DialogItem item) {
                                        switch (item.getId()){
                                            case R.id.alipay:
                                                controller.alipay(order.actual_money,order_id);
                                                break;
                                        }
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                        break;
                    case 3:
                        // Opens the comment screen for this order; its result comes back under
                        // REQUESTCODE_COMMENT.
                        startActivityForResult(new Intent(OrderDetailsActivity.this,CommentActivity.class)
                                .putExtra("type",CommentActivity.TYPE_GUIDE).putExtra("id",order_id),REQUESTCODE_COMMENT);
                        break;
                }
                break;
            case R.id.tv_remarks:
                // Opens the editor prefilled with the current remarks and limited to 5 lines; the
                // edited text comes back under REQUESTCODE_REMARKS.
                startActivityForResult(new Intent(OrderDetailsActivity.this,EditViewActivity.class)
                                .putExtra("title",getResources().getString(R.string.remarks))
                                .putExtra("data",tvRemarks.getText().toString())
                                .putExtra("lines",5)
                        ,REQUESTCODE_REMARKS);
                break;
        }
    }

    /**
     * Reloads the order details and at once offers the same payment menu as status 2, so the user
     * can pay straight after confirming.
     */
    public void orderSuccess(){
        if(order_id != null && !order_id.equals("")){
            controller.order_details(order_id);
        }
        new BottomDialog(OrderDetailsActivity.this)
                .title(R.string.pay_type)
                .layout(0)
                .orientation(1)
                .inflateMenu(R.menu.menu_pay, new BottomDialog.OnItemClickListener() {
                    @Override
                    public void click(Dialog dialog,DialogItem item) {
                        switch (item.getId()){
                            case R.id.alipay:
                                controller.alipay(order.actual_money,order_id);
                                break;
                        }
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Starts the Alipay flow with the given pay model, whose order_str is handed to the SDK as it
     * is.
     */
    public void goPay(final Order.PayModel payModel){
        payForalipay(payModel);
    }

    /**
     * The what value that marks Alipay results posted to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Created when the activity is constructed, so it handles messages on the main thread, where
     * the toast, the reload and the broadcast must run.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showToast(getResources().getString(R.string.pay_success));
                        // After success the details are reloaded so the screen shows the new
                        // status, and the order list is told to refresh.
                        if(order_id != null && !order_id.equals("")){
                            controller.order_details(order_id);
                        }
                        sendBroadcast();
                    } else {
                        showToast(getResources().getString(R.string.pay_error));
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * PayTask.payV2 blocks until the user finishes in the Alipay flow, so it runs on a new thread
     * and posts its result map back through mHandler.
     */
    private void payForalipay(final Order.PayModel payModel){
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(OrderDetailsActivity.this);
                Logger.i("order_str:"+payModel.order_str);
                Map<String, String> result = alipay.payV2(payModel.order_str, true);
                Logger.i("msp", result.toString());
                // The SDK's result map is the message payload and is read back in handleMessage as
                // PayResult.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Local broadcast that OrderListActivity's receiver listens for to refresh every tab.
     */
    private void sendBroadcast(){
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(OrderListActivity.UPDATEORDER_RECEIVED_ACTION));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so cancelling either screen keeps the current
        // remarks and list.
        if(resultCode == RESULT_OK){
            if(requestCode == REQUESTCODE_REMARKS){
                if (data != null) {
                    tvRemarks.setText(data.getStringExtra("data"));
                    Logger.i("data:"+data.getStringExtra("data"));
                }
            }else if(requestCode == REQUESTCODE_COMMENT){
                // The comment screen sets isRefresh when the order list should be reloaded.
                if(data.getBooleanExtra("isRefresh",false)){
                   sendBroadcast();
                }
            }
        }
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
        // Releases the controller before the activity itself is torn down.
        controller.destroy();
        super.onDestroy();
    }
}
