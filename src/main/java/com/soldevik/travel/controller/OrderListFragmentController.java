/*
 * Drives an OrderListFragment with three POSTs that each carry the current user id. order_list
 * loads a page of orders filtered by order_type and look_type. cancel_order cancels one order and
 * reports back the position it was given. alipay fetches payment data for an order. Server
 * refusals go to a toast with the server message, network failures go to the network-error toast,
 * and no method checks isDestroy().
 */
package com.soldevik.travel.controller;

import android.app.Dialog;

import com.soldevik.travel.R;
import com.soldevik.travel.api.data.Order;
import com.soldevik.travel.fragment.OrderListFragment;
import com.soldevik.travel.view.MyDialog;
import com.sunshine.retrofit.BaseModel;
import com.sunshine.retrofit.HttpBuilder;
import com.sunshine.retrofit.interfaces.Success;
import com.sunshine.retrofit.utils.GsonUtil;

public class OrderListFragmentController extends BaseController<OrderListFragment> {
    OrderListFragment activity=getControllerView();
    final Dialog dialog= new MyDialog().getLoadingDialog(activity.getContext(),false,null);
    public OrderListFragmentController(OrderListFragment obj) {
        super(obj);
    }
    /**
     * All three ints are sent as decimal strings, e.g. page 1, order_type 2 and look_type 0 become
     * "1", "2" and "0".
     */
    public void order_list(int page,int order_type,int look_type){
        new HttpBuilder("/Api/User/order_list")
                .params("user_id",userId())
                .params("page",""+page)
                .params("order_type",""+order_type)
                .params("look_type",""+look_type)
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(BaseModel model) {
                        if (model.status) {
                            // order_list is re-serialized to JSON and read back as a List of Order
                            // for initAdapter.
                            String json= GsonUtil.toJson(GsonUtil.fromJson(model.data, Order.class).order_list);
                            activity.initAdapter(GsonUtil.fromJsonList(json,Order.class));
                        } else {
                            activity.showToast(model.message);
                        }
                    }
                })
                .error(new com.sunshine.retrofit.interfaces.Error() {
                    @Override
                    public void Error(Object... objs) {
                        activity.showToast(activity.getResources().getString(R.string.toast_neterror));
                    }
                })
                .post();
    }
    /**
     * index is never sent to the server; it stays in the callback and returns unchanged, e.g.
     * cancel_order(2, id) ends in cancelSuccess(2) when the status is true.
     */
    public void cancel_order(int index,String order_id){
        new HttpBuilder("/Api/User/cancel_order")
                .params("user_id",userId())
                .params("order_id",order_id)
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(BaseModel model) {
                        if (model.status) {
                            activity.cancelSuccess(index);
                        } else {
                            activity.showToast(model.message);
                        }
                    }
                })
                .error(new com.sunshine.retrofit.interfaces.Error() {
                    // A network failure shows the network toast, and cancelSuccess is not called.
                    @Override
                    public void Error(Object... objs) {
                        activity.showToast(activity.getResources().getString(R.string.toast_neterror));
                    }
                })
                .post();
    }
    public void alipay(String money,String order_id){
        new HttpBuilder("/Api/User/alipay")
                .params("user_id",userId())
                .params("order_id",order_id)
                .params("money",money)
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(BaseModel model) {
                        if (model.status) {
                            // The nested alipay field of the parsed Order.PayModel is passed to
                            // goPay, the same handling as the order details screen.
                            Order.PayModel payModel=GsonUtil.fromJson(model.data,Order.PayModel.class).alipay;
                            activity.goPay(payModel);
                        } else {
                            activity.showToast(model.message);
                        }
                    }
                })
                .error(new com.sunshine.retrofit.interfaces.Error() {
                    // A network failure shows the network toast, and goPay is not called.
                    @Override
                    public void Error(Object... objs) {
                        activity.showToast(activity.getResources().getString(R.string.toast_neterror));
                    }
                })
                .post();
    }
}
