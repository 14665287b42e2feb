/*
 * Loads guide play types and submits a custom trip for TouristCustomizationActivity. get_play_type
 * passes the parsed list to getSuccess. add_custom_travel posts the trip fields and calls
 * success() when accepted. Neither method shows the loading dialog or checks isDestroy(), and both
 * report failures by toast.
 */
package com.soldevik.travel.controller;

import android.app.Dialog;

import com.soldevik.travel.R;
import com.soldevik.travel.activity.TouristCustomizationActivity;
import com.soldevik.travel.api.data.PlayType;
import com.soldevik.travel.view.MyDialog;
import com.sunshine.retrofit.BaseModel;
import com.sunshine.retrofit.HttpBuilder;
import com.sunshine.retrofit.interfaces.Error;
import com.sunshine.retrofit.interfaces.Success;
import com.sunshine.retrofit.utils.GsonUtil;

public class TouristCustomizationActivityController extends BaseController<TouristCustomizationActivity> {

    TouristCustomizationActivity activity = getControllerView();
    final Dialog dialog = new MyDialog().getLoadingDialog(activity,false,null);

    public TouristCustomizationActivityController(TouristCustomizationActivity a) {
        super(a);
    }

    /**
     * 获取导游陪玩类型
     */
    public void get_play_type(){
        // Only the current user's id is sent; the response's play_list is what the activity
        // receives.
        new HttpBuilder("/Api/User/get_play_type")
                .params("user_id",userId())
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(BaseModel data) {
                        if (data.status == true){
                            // play_list is round-tripped through JSON so getSuccess receives a
                            // List of PlayType.
                            String type = GsonUtil.toJson(GsonUtil.fromJson(data.data,PlayType.class).play_list);
                            activity.getSuccess(GsonUtil.fromJsonList(type,PlayType.class));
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
     * 添加自定义行程
     */
    public void add_custom_travel(String title,String travel_date,String end_date,String budget,String play_type,String describe){
        // Sends title, travel_date, end_date, budget, play_type and describe exactly as passed, with
        // the current user's id.
        new HttpBuilder("/Api/User/add_custom_travel")
                .params("user_id",userId())
                .params("title",title)
                .params("travel_date",travel_date)
                .params("end_date",end_date)
                .params("budget",budget)
                .params("play_type",play_type)
                .params("describe",describe)
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(BaseModel data) {
                        if (data.status == true){
                            // success() runs before the toast, and the server message is shown on
                            // both outcomes.
                            activity.success();
                            activity.showToast(data.message);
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
}
