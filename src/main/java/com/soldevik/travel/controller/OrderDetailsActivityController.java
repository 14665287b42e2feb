/*
 * Backs an OrderDetailsActivity with three POSTs keyed by order id. order_details loads the order
 * and calls initView. tourist_order submits the tourist's remarks and payment amounts and calls
 * orderSuccess. alipay fetches payment data and calls goPay. The first two dismiss the loading
 * dialog on every reply and drop replies when isDestroy() is true; alipay has no dialog handling
 * and no guard.
 */
package com.soldevik.travel.controller;

import android.app.Dialog;

import com.soldevik.travel.R;
import com.soldevik.travel.activity.OrderDetailsActivity;
import com.soldevik.travel.api.data.Order;
import com.soldevik.travel.tools.Logger;
import com.soldevik.travel.view.MyDialog;
import com.sunshine.retrofit.BaseModel;
import com.sunshine.retrofit.HttpBuilder;
import com.sunshine.retrofit.interfaces.Success;
import com.sunshine.retrofit.utils.GsonUtil;

public class OrderDetailsActivityController extends BaseController<OrderDetailsActivity> {
    OrderDetailsActivity activity=getControllerView();
    /**
     * Created from the activity at construction time and shared by order_details and
     * tourist_order.
     */
    final Dialog dialog= new MyDialog().getLoadingDialog(activity,false,null);
    public OrderDetailsActivityController(OrderDetailsActivity obj) {
        super(obj);
    }
    public void order_details(String order_id){
        new HttpBuilder("/Api/User/order_details")
                .tag(this)
                .params("order_id",order_id)
                .params("user_id", userId())
                .success(new Success() {
                    @Override
                    public void Success(BaseModel model) {
                        // A reply that arrives once isDestroy() is true is dropped before dismiss.
                        if (isDestroy()) return;
                        if (model.status) {
                            try {
                            // Exceptions from parsing or from initView are caught and logged here,
                            // so the dismiss call below still runs.
                            activity.initView(GsonUtil.fromJson(model.data, Order.class).order_details);
                            } catch (Exception e) {
                                Logger.e(e.toString());
                            }
                        } else {
                            activity.showToast(model.message);
                        }
                        dialog.dismiss();
                    }
                })
                .error(new com.sunshine.retrofit.interfaces.Error() {
                    @Override
                    public void Error(Object... objs) {
                        if (isDestroy()) return;
                        activity.showToast(activity.getResources().getString(R.string.toast_neterror));
                        dialog.dismiss();
                    }
                })
                .post();
    }
    /**
     * The currency and all amounts travel as strings exactly as passed; nothing is converted here.
     */
    public void tourist_order(String order_id,String tourist_remarks,String currency,String currency_money,String actual_money){
        new HttpBuilder("/Api/User/tourist_order")
                .tag(this)
                .params("order_id",order_id)
                .params("user_id", userId())
                .params("tourist_remarks",tourist_remarks)
                .params("currency",currency)
                .params("currency_money",currency_money)
                .params("actual_money",actual_money)
                .success(new Success() {
                    @Override
                    public void Success(BaseModel model) {
                        if (isDestroy()) return;
                        if (model.status) {
                            // orderSuccess takes no data from the reply; only the status decides
                            // which branch runs.
                            activity.orderSuccess();
                        } else {
                            activity.showToast(model.message);
                        }
                        dialog.dismiss();
                    }
                })
                .error(new com.sunshine.retrofit.interfaces.Error() {
                    @Override
                    public void Error(Object... objs) {
                        if (isDestroy()) return;
                        activity.showToast(activity.getResources().getString(R.string.toast_neterror));
                        dialog.dismiss();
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
                            // The reply is read as an Order.PayModel, and its alipay field, itself
                            // a PayModel, is what goPay receives.
                            Order.PayModel payModel=GsonUtil.fromJson(model.data,Order.PayModel.class).alipay;
                            activity.goPay(payModel);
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
}
