/*
 * Loads recommended services and the current user's info for ServiceListActivity.
 * characteristic_recommend_list posts the page and the filter arguments and passes the parsed list
 * to initAdapter, without the loading dialog or an isDestroy() check. get_user_info shows the
 * dialog and closes it on both outcomes unless isDestroy() is true. A false status shows the
 * server message.
 */
package com.soldevik.travel.controller;

import android.app.Dialog;

import com.soldevik.travel.R;
import com.soldevik.travel.activity.ServiceListActivity;
import com.soldevik.travel.api.data.Service;
import com.soldevik.travel.api.data.User;
import com.soldevik.travel.view.MyDialog;
import com.sunshine.retrofit.BaseModel;
import com.sunshine.retrofit.HttpBuilder;
import com.sunshine.retrofit.interfaces.Error;
import com.sunshine.retrofit.interfaces.Success;
import com.sunshine.retrofit.utils.GsonUtil;

public class ServiceListActivityController extends BaseController<ServiceListActivity> {

    ServiceListActivity activity = getControllerView();
    final Dialog dialog = new MyDialog().getLoadingDialog(activity,false,null);

    public ServiceListActivityController(ServiceListActivity a) {
        super(a);
    }

    /**
     * 服务推荐列表
     */
    public void characteristic_recommend_list(int page,String guide_id,String filter_by_language,String spot_id,String collectlist,String sex,String country_id){
        // All filter strings are sent under their own keys exactly as passed, together with the
        // current user's id.
        new HttpBuilder("/Api/User/characteristic_recommend_list")
                .tag(this)
                .params("page",""+page)
                .params("user_id",userId())
                .params("guide_id",guide_id)
                .params("filter_by_language",filter_by_language)
                .params("spot_id",spot_id)
                .params("collectlist",collectlist)
                .params("sex",sex)
                .params("country_id",country_id)
                .success(new Success() {
                    @Override
                    public void Success(BaseModel data) {
                        if (data.status == true){
                            // characteristic_list is pulled out of the Service wrapper and
                            // round-tripped through JSON to get a List of Service for the adapter.
                            String service = GsonUtil.toJson(GsonUtil.fromJson(data.data, Service.class).characteristic_list);
                            activity.initAdapter(GsonUtil.fromJsonList(service, Service.class));
                        }else {
                            activity.showToast(data.message);
                        }
                    }
                })
                .error(new Error() {
                    @Override
                    public void Error(Object... data) {
                        activity.showToast(activity.getResources().getString(R.string.toast_neterror));
                    }
                })
                .post();
    }

    /**
     * Requests the current user's own info, with userId() sent as both user_id and sid; this is
     * the only method here that uses the dialog.
     */
    public void get_user_info(){
        dialog.show();
        new HttpBuilder("/Api/User/get_user_info")
                .params("user_id",userId())
                .params("sid",userId())
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(BaseModel data) {
                        if (isDestroy()) return;
                        if (data.status == true){
                            activity.getSuccess(GsonUtil.fromJson(data.data, User.class).user_info);
                        }else {

                            activity.showToast(data.message);
                        }
                        // Placed after the status branches so the dialog also closes when the
                        // server returns a false status.
                        dialog.dismiss();
                    }
                })
                .error(new Error() {
                    @Override
                    public void Error(Object... data) {
                        if (isDestroy()) return;
                        dialog.dismiss();
                        activity.showToast(activity.getResources().getString(R.string.toast_neterror));
                    }
                })
                .post();
    }
}
