/*
 * Loads the spot list for SelectCityActivity with one POST request and hands the parsed list back
 * to the activity. getSpotList shows the shared loading dialog first. Both callbacks return early
 * when isDestroy() is true, leaving the activity and the dialog untouched; otherwise they dismiss
 * the dialog.
 */
package com.soldevik.travel.controller;

import android.app.Dialog;

import com.soldevik.travel.R;
import com.soldevik.travel.activity.SelectCityActivity;
import com.soldevik.travel.api.data.Spot;
import com.soldevik.travel.view.MyDialog;
import com.sunshine.retrofit.BaseModel;
import com.sunshine.retrofit.HttpBuilder;
import com.sunshine.retrofit.interfaces.Error;
import com.sunshine.retrofit.interfaces.Success;
import com.sunshine.retrofit.utils.GsonUtil;

public class SelectCityActivityController extends BaseController<SelectCityActivity> {

    /**
     * Field initializers run after super(a) returns, so getControllerView() is only called once
     * the base constructor has finished, and this field is set before the dialog below uses it.
     */
    SelectCityActivity activity = getControllerView();
    final Dialog dialog = new MyDialog().getLoadingDialog(activity,false,null);

    public SelectCityActivityController(SelectCityActivity a) {
        super(a);
    }

    /**
     * 获取景点列表
     */
    public void getSpotList() {
        dialog.show();
        new HttpBuilder("/Api/User/get_sopt_list")
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(BaseModel data) {
                        if (isDestroy()) return;
                        if (data.status == true){
                            // The response is parsed into a Spot wrapper, its spot_list is
                            // serialized back to JSON, and that JSON is parsed again as a list,
                            // turning the nested field into a List of Spot.
                            String spot = GsonUtil.toJson(GsonUtil.fromJson(data.data,Spot.class).spot_list);
                            activity.getSuccess(GsonUtil.fromJsonList(spot,Spot.class));
                        }else {
                            activity.showToast(data.message);
                        }
                        // Reached for both true and false status, so the dialog closes whether the
                        // list or the server message is shown.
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
