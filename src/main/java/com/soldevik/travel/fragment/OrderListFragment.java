/*
 * Shows a paged list of orders filtered by the look_type and order_type arguments. Requests go
 * through OrderListFragmentController, and each page is appended to orderList in initAdapter.
 * Pulling down resets and reloads the list. Pulling up requests more, using the current row count
 * as the offset. Row buttons arrive in onClick with the row index in the view tag: cancel
 * (confirmed first), comment (opens CommentActivity for a result) and pay (a bottom menu leading
 * to controller.alipay). goPay runs an Alipay PayTask on a background thread and hands the result
 * to mHandler. A successful payment, a cancel or a refreshing comment sends a local broadcast.
 */
package com.soldevik.travel.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soldevik.travel.R;
import com.soldevik.travel.activity.CommentActivity;
import com.soldevik.travel.activity.OrderDetailsActivity;
import com.soldevik.travel.adapter.OrderAdapter;
import com.soldevik.travel.alipayUtils.PayResult;
import com.soldevik.travel.api.data.Order;
import com.soldevik.travel.constant.Constant;
import com.soldevik.travel.controller.OrderListFragmentController;
import com.soldevik.travel.tools.DialogItem;
import com.soldevik.travel.tools.Logger;
import com.soldevik.travel.view.BottomDialog;
import com.alipay.sdk.app.PayTask;
import com.scu.miomin.shswiperefresh.core.SHSwipeRefreshLayout;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 订单列表
 */
public class OrderListFragment extends AbstractFragment implements SHSwipeRefreshLayout.SHSOnRefreshListener, View.OnClickListener {


    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.swipeRefreshLayout)
    SHSwipeRefreshLayout swipeRefreshLayout;

    private Activity activity;
    /**
     * Holds a row offset rather than a page number: 0 after refresh, otherwise orderList.size()
     * when loading more. For example, with 20 orders shown, the next request passes 20.
     */
    private int page = 0;
    private int order_type;
    private int look_type;
    private OrderAdapter adapter;
    private AlertDialog.Builder builder;
    /**
     * The adapter is built on this same list instance, so changing it and calling
     * notifyDataSetChanged updates the rows. The indices taken from view tags index into it.
     */
    private List<Order> orderList;
    private OrderListFragmentController controller;

    /**
     * Both values travel as fragment arguments and are read back in onCreateView, after the
     * fragment has been created.
     */
    public static OrderListFragment newInstance(int look_type, int order_type) {
        OrderListFragment fragment = new OrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("look_type", look_type);
        bundle.putInt("order_type", order_type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_list;
    }

    @Override
    protected void initView() {
        activity = getActivity();
        orderList = new ArrayList<>();
        controller = new OrderListFragmentController(this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Binding has to come first, because recyclerview and swipeRefreshLayout are used right
        // below.
        ButterKnife.bind(this, mRootView);

        Bundle bundle = getArguments();//从activity传过来的Bundle
        look_type = bundle.getInt("look_type");
        order_type = bundle.getInt("order_type");

        recyclerview.setLayoutManager(new LinearLayoutManager(activity));
        recyclerview.setHasFixedSize(true);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The first load starts at page 0 with no adapter yet; the adapter is created in
        // initAdapter when the first result arrives.
        getData();
    }


    /**
     * Resets the offset and empties the list, then notifies the adapter so stale rows disappear
     * before page 0 is requested again. It creates the adapter itself if no data has arrived yet.
     */
    public void refresh() {
        page = 0;
        orderList.clear();
        if (adapter == null) {
            adapter = new OrderAdapter(activity, R.layout.item_order_view, orderList, look_type, this, this, this);
            adapter.setHasStableIds(false);
            recyclerview.setAdapter(adapter);
            adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // The clicked row's order_id is passed to OrderDetailsActivity under the key
                    // "OrderId".
                    startActivity(new Intent(activity, OrderDetailsActivity.class).putExtra("OrderId", orderList.get(position).order_id));
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
        }
        adapter.notifyDataSetChanged();
        getData();
    }

    public void getData() {
        Logger.i("order_type:" + order_type);
        controller.order_list(page, order_type, look_type);
    }

    /**
     * Appends rather than replaces, so successive pages accumulate; only refresh clears the list.
     * The adapter setup duplicates the one in refresh, and whichever method runs first creates the
     * adapter.
     */
    public void initAdapter(List<Order> orders) {
        orderList.addAll(orders);
        if (adapter == null) {
            adapter = new OrderAdapter(activity, R.layout.item_order_view, orderList, look_type, this, this, this);
            adapter.setHasStableIds(false);
            recyclerview.setAdapter(adapter);
            adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    startActivity(new Intent(activity, OrderDetailsActivity.class).putExtra("OrderId", orderList.get(position).order_id));
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The bound check skips the row if the list has shrunk since the cancel started. The status is
     * set locally to ORDER_STATUS_CANCEL instead of reloading, and the broadcast is sent either way.
     */
    public void cancelSuccess(int index) {
        if(orderList!=null&&orderList.size()>index) {
            orderList.get(index).order_status = Constant.ORDER_STATUS_CANCEL;
            adapter.notifyDataSetChanged();
        }
        sendBroadcast();
    }

    public void goPay(Order.PayModel payModel) {
        payForalipay(payModel);

    }


    /**
     * what-code for messages posted from the payment thread to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * A Handler built without a Looper binds to the thread that creates the fragment.
     * handleMessage therefore runs there, which is where the toasts and the broadcast are issued.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the map that payV2 returned on the payment thread.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    // Only the status string "9000" counts as success and sends the broadcast;
                    // every other status, null included, shows the error toast.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showToast(getResources().getString(R.string.pay_success));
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
     * payV2 returns its result synchronously, so the call runs on a new thread. The map comes back
     * through mHandler instead of touching views from that thread.
     */
    private void payForalipay(final Order.PayModel payModel) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Logger.i("order_str:" + payModel.order_str);
                Map<String, String> result = alipay.payV2(payModel.order_str, true);
                Logger.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void onRefresh() {//SwipeRefreshLayout回调
        // Only stops the spinner; the reload itself is started from onRefreshPulStateChange when
        // the pull state reaches START.
        swipeRefreshLayout.finishRefresh();
    }

    @Override
    public void onLoading() {
        swipeRefreshLayout.finishLoadmore();
    }

    @Override
    public void onRefreshPulStateChange(float v, int i) {
        if (i == SHSwipeRefreshLayout.START) {
            refresh();
        }
    }

    @Override
    public void onLoadmorePullStateChange(float v, int i) {
        if (i == SHSwipeRefreshLayout.START) {
            // The next offset is the number of rows already held, so each load-more request asks
            // for rows after those.
            page = orderList.size();
            getData();
        }
    }

    @Override
    protected void onSaveState(Bundle outState) {

    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel: {//点击取消
                // The view tag must hold an Integer row index; a missing tag fails on unboxing.
                final int position = (Integer) view.getTag();
                // One builder is reused across clicks; each click sets its title and buttons again
                // and creates a fresh dialog.
                if (builder == null)
                    builder = new AlertDialog.Builder(activity);
                builder.setTitle(getResources().getString(R.string.dialog_is_cancel_order))
                        .setNegativeButton(getResources().getString(R.string.nocancel), null)
                        .setPositiveButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The position was captured when the button was clicked, and the
                                // row index is sent to the controller together with that row's
                                // order id.
                                controller.cancel_order(position, orderList.get(position).order_id);

                            }
                        }).create().show();

                break;
            }


            case R.id.btn_comment: {//点击马上评价
                int position = (Integer) view.getTag();
                // The outcome comes back in onActivityResult under REQUESTCODE_COMMENT.
                startActivityForResult(new Intent(activity, CommentActivity.class)
                        .putExtra("type", CommentActivity.TYPE_GUIDE)
                        .putExtra("id", orderList.get(position).order_id), REQUESTCODE_COMMENT);
                break;
            }

            case R.id.btn_pay://点击立即付款
                final int position2 = (Integer) view.getTag();
                new BottomDialog(activity).title(R.string.pay_type).layout(0).orientation(1)
                        .inflateMenu(R.menu.menu_pay, new BottomDialog.OnItemClickListener() {
                            @Override
                            public void click(Dialog dialog, DialogItem item) {
                                // Only the alipay item starts a payment, but any item dismisses
                                // the dialog.
                                if (item.getId() == R.id.alipay) {
                                    // The amount sent is the row's actual_money, along with its
                                    // order_id.
                                    controller.alipay(orderList.get(position2).actual_money, orderList.get(position2).order_id);
                                }
                                dialog.dismiss();
                            }
                        }).show();

                break;
        }
    }

    /**
     * Sends the fixed action through LocalBroadcastManager, so it reaches only receivers
     * registered in this app process. It carries no extras.
     */
    private void sendBroadcast() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(
                activity);
        Intent intent = new Intent("COM.ADK.TRAVEL.UPDATEORDER_RECEIVED_ACTION");
        localBroadcastManager.sendBroadcast(intent);
    }

    private final int REQUESTCODE_COMMENT = 1101;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUESTCODE_COMMENT:
                    // isRefresh defaults to false, so a comment result without that extra sends no
                    // broadcast; non-OK results are ignored above.
                    if (data.getBooleanExtra("isRefresh", false)) {
                        sendBroadcast();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
