/*
 * Backs the currency calculator screen with two server calls: exchange_rate fetches the rates for
 * a from/to pair, and all_currency fetches the full currency list. Each call shows the shared
 * loading dialog and posts with the stored user id. Parsed results go to the screen through
 * initResult or initAdapter, and a false status shows the server message through showToast. Every
 * callback first checks isDestroy(), so a reply that arrives after the screen has destroyed the
 * controller touches neither the screen nor the dialog.
 */
package com.soldevik.travel.controller;

import android.app.Dialog;

import com.soldevik.travel.R;
import com.soldevik.travel.activity.CalculatorActivity;
import com.soldevik.travel.api.data.Currency;
import com.soldevik.travel.view.MyDialog;
import com.sunshine.retrofit.BaseModel;
import com.sunshine.retrofit.HttpBuilder;
import com.sunshine.retrofit.interfaces.Error;
import com.sunshine.retrofit.interfaces.Success;
import com.sunshine.retrofit.utils.GsonUtil;

import java.util.List;

/**
 * Controller
 */
public class CalculatorActivityController extends BaseController<CalculatorActivity>{
    /**
     * Field initializers run after super(), so the weak reference is already set here. The
     * callbacks use this direct field, and do nothing once the screen has destroyed the controller.
     */
    CalculatorActivity activity = getControllerView();
    /**
     * Built once per controller. Each request shows it, and every callback path of an open screen
     * dismisses it.
     */
    final Dialog dialog = new MyDialog().getLoadingDialog(activity, false, null);

    /**
     * The screen passes itself in, and super stores it weakly before the field initializers above
     * read it back.
     */
    public CalculatorActivityController(CalculatorActivity controllerView) {
        super(controllerView);
    }

    /**
     * exchange_rate:汇率计算
     * @param from 源
     * @param to 目标
     */
    public void exchange_rate(String from, String to) {
        // Shown before the request is built, so a second call while one is in flight reuses the
        // same dialog, and the first reply to arrive dismisses it.
        dialog.show();
        new HttpBuilder("/Api/User/exchange_rate")
                .tag(this)
                .params("user_id",userId())
                .params("from",from)
                .params("to",to)
                .success(new Success() {
                        @Override
                        public void Success(BaseModel model) {
                            if (isDestroy()) return;
                            if (model.status){
                                // model.data is parsed as a Currency wrapper whose nested
                                // exchange_rate object carries the two amounts passed to
                                // initResult, from_exchange first.
                                Currency from_data = GsonUtil.fromJson(model.data, Currency.class);
                                Currency exchange_rate_bean = from_data.exchange_rate;
                                activity.initResult(exchange_rate_bean.from_exchange,exchange_rate_bean.to_exchange);
                            }else {
                                activity.showToast(model.message);
                            }
                            // Runs after either branch, so the dialog closes whether status was
                            // true or false.
                            dialog.dismiss();
                        }
                    })
                .error(new Error() {
                    @Override
                    public void Error(Object... errors) {
                        // A transport failure has no model to read, so the screen gets the fixed
                        // toast_neterror string instead of a server message.
                        if (isDestroy()) return;
                        dialog.dismiss();
                        activity.showToast(activity.getResources().getString(R.string.toast_neterror));
                    }
                })
                .post();
    }

    /**
     * all_currency:获取全部货币
     */
    public void all_currency() {
        dialog.show();
        new HttpBuilder("/Api/User/all_currency")
                .tag(this)
                .params("user_id",userId())
                .success(new Success() {
                    @Override
                    public void Success(BaseModel model) {
                        if (isDestroy()) return;
                        if (model.status){
                            Currency from_data = GsonUtil.fromJson(model.data, Currency.class);
                            //从list<data> 变为 data 再变为 list<data>,中间过程转化需要List的Model
                            String all_currency = GsonUtil.toJson(from_data.all_currency);
                            List<Currency> list = GsonUtil.fromJsonList(all_currency,Currency.class);
                            // initAdapter receives the whole list in one call, since this request
                            // sends no page parameter.
                            activity.initAdapter(list);
                        }else {
                            activity.showToast(model.message);
                        }
                        dialog.dismiss();
                    }
                })
                .error(new Error() {
                    @Override
                    public void Error(Object... errors) {
                        if (isDestroy()) return;
                        dialog.dismiss();
                        activity.showToast(activity.getResources().getString(R.string.toast_neterror));
                    }
                })
                .post();
    }
}
