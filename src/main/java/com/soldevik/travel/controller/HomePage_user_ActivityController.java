/*
 * Loads a user's profile for a HomePage_user_Activity. get_user_info shows a loading dialog and
 * posts the caller's id, with the viewed user's id as sid. It passes the parsed user_info to the
 * activity or toasts the server message. The dialog is created with the controller and dismissed
 * on any reply, unless isDestroy() is true, in which case the reply is dropped.
 */
package com.soldevik.travel.controller;

import android.app.Dialog;

import com.soldevik.travel.R;
import com.soldevik.travel.activity.HomePage_user_Activity;
import com.soldevik.travel.api.data.User;
import com.soldevik.travel.view.MyDialog;
import com.sunshine.retrofit.BaseModel;
import com.sunshine.retrofit.HttpBuilder;
import com.sunshine.retrofit.interfaces.Success;
import com.sunshine.retrofit.utils.GsonUtil;

public class HomePage_user_ActivityController extends BaseController<HomePage_user_Activity> {
    HomePage_user_Activity activity=getControllerView();
    /**
     * Built from the activity at construction time, after super(activity) has set the controller's
     * view.
     */
    final Dialog dialog= new MyDialog().getLoadingDialog(activity,false,null);
    public HomePage_user_ActivityController(HomePage_user_Activity activity) {
        super(activity);
    }

    public void get_user_info(String userid) {
        dialog.show();
        new HttpBuilder("/Api/User/get_user_info")
                .params("user_id",userId())
                .params("sid",userid)
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(BaseModel model) {
                        if (isDestroy()) return;
                        if (model.status) {
                            activity.getSuccess(GsonUtil.fromJson(model.data, User.class).user_info);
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
                        dialog.dismiss();
                        activity.showToast(activity.getResources().getString(R.string.toast_neterror));
                    }
                })
                .post();

    }

}
