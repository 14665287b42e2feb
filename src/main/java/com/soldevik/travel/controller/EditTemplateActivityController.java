/*
 * Drives the template editor: it loads the cost-includes options, saves a custom template, and
 * sends an order built from the same form fields. All three post the stored user id. Failures
 * reach showToast, with the server message on a false status or the fixed network-error string on
 * a transport error. Their callbacks do not check isDestroy().
 */
package com.soldevik.travel.controller;

import android.app.Dialog;

import com.soldevik.travel.R;
import com.soldevik.travel.activity.EditTemplateActivity;
import com.soldevik.travel.api.data.CostIncludes;
import com.soldevik.travel.api.data.Order;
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
public class EditTemplateActivityController extends BaseController<EditTemplateActivity>{
    EditTemplateActivity activity = getControllerView();

    public EditTemplateActivityController(EditTemplateActivity controllerView) {
        // super stores the screen weakly, and the activity field and the dialog below are
        // initialized right after it returns.
        super(controllerView);
    }

    final Dialog dialog = new MyDialog().getLoadingDialog(activity, false, null);

    //获取费用包含列表
    public void custom_template_cost_includes() {
        // The list reaches getSuccess in one call, since no page parameter is sent.
        new HttpBuilder("/Api/User/custom_template_cost_includes")
                .params("user_id",userId())
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(BaseModel model) {
                        // On a false status nothing is parsed and getSuccess is not called.
                        if (model.status){
                            CostIncludes data = GsonUtil.fromJson(model.data, CostIncludes.class);
                            // cost_includes_list is serialized back to JSON, so fromJsonList can
                            // rebuild it as List<CostIncludes>.
                            String cost_includes_list = GsonUtil.toJson(data.cost_includes_list);
                            List<CostIncludes> list = GsonUtil.fromJsonList(cost_includes_list,CostIncludes.class);
                            activity.getSuccess(list);
                        }else {
                            activity.showToast(model.message);
                        }
                    }
                })
                .error(new Error() {
                    @Override
                    public void Error(Object... errors) {
                        activity.showToast(activity.getResources().getString(R.string.toast_neterror));
                    }
                })
                .post();
    }


    //保存自定义模板
    public void custom_template(String custom_template_id,String title,String travel_date,String content,String total,String cost_includes,String remind,String spot_name) {
        // Each argument is posted under a key with the same name as the parameter, together with
        // the stored user id.
        new HttpBuilder("/Api/User/custom_template")
                .params("user_id",userId())
                .params("custom_template_id",custom_template_id)
                .params("title",title)
                .params("travel_date",travel_date)
                .params("content",content)
                .params("total",total)
                .params("cost_includes",cost_includes)
                .params("remind",remind)
                .params("spot_name",spot_name)
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(BaseModel model) {
                        if (model.status){
                            // The screen is closed first, then the server message is shown.
                            activity.finish();
                            activity.showToast(model.message);
                        }else {
                            activity.showToast(model.message);
                        }
                    }
                })
                .error(new Error() {
                    @Override
                    public void Error(Object... errors) {
                        // A failed save leaves the screen open, because finish() is only reached
                        // on a true status.
                        activity.showToast(activity.getResources().getString(R.string.toast_neterror));
                    }
                })
                .post();
    }

    //发送订单
    public void add_order(String tourist_id, final String title , final String travel_date, String content, final String total, String cost_includes, String remind, final String spot_name) {
        // Takes the same form fields as custom_template but sends tourist_id in place of a
        // template id. title, total and spot_name are final because the anonymous callback reads
        // them once the reply arrives.
        new HttpBuilder("/Api/User/add_order")
                .params("user_id",userId())
                .params("tourist_id",tourist_id)
                .params("title",title)
                .params("travel_date",travel_date)
                .params("content",content)
                .params("total",total)
                .params("cost_includes",cost_includes)
                .params("remind",remind)
                .params("spot_name",spot_name)
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(BaseModel model) {
                        if (model.status){
                            // Only the rest of the order comes from the reply. The three values
                            // set below are copied from the arguments that were sent and overwrite
                            // whatever the reply held for those fields.
                            Order order = GsonUtil.fromJson(model.data, Order.class);
                            //填充订单信息
                            order.total=total;
                            order.title=title;
                            order.spot_name=spot_name;
                            // sendOrderSuccess receives the filled Order, and unlike
                            // custom_template no toast is shown on this success path.
                            activity.sendOrderSuccess(order);
                        }else {
                            activity.showToast(model.message);
                        }
                    }
                })
                .error(new Error() {
                    @Override
                    public void Error(Object... errors) {
                        activity.showToast(activity.getResources().getString(R.string.toast_neterror));
                    }
                })
                .post();
    }
}
