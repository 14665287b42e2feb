/*
 * Drives a HomePage_guide_Activity's profile screen through three POSTs. get_user_info(guide_id)
 * loads another user's profile with its follow state and comments. get_user_info() loads the
 * signed-in user's own profile for getSuccess_renzheng. follow sends a follow action of a given
 * type. Both profile loads share one loading dialog: they show it before posting and dismiss it on
 * reply unless isDestroy() is true. follow uses no dialog and no guard.
 */
package com.soldevik.travel.controller;

import android.app.Dialog;

import com.soldevik.travel.R;
import com.soldevik.travel.activity.HomePage_guide_Activity;
import com.soldevik.travel.api.data.User;
import com.soldevik.travel.view.MyDialog;
import com.sunshine.retrofit.BaseModel;
import com.sunshine.retrofit.HttpBuilder;
import com.sunshine.retrofit.interfaces.Success;
import com.sunshine.retrofit.utils.GsonUtil;

public class HomePage_guide_ActivityController extends BaseController<HomePage_guide_Activity> {
    HomePage_guide_Activity activity=getControllerView();
    /**
     * Shared by both get_user_info overloads; if two loads overlap, the first reply to arrive
     * dismisses it for both.
     */
    final Dialog dialog= new MyDialog().getLoadingDialog(activity,false,null);
    public HomePage_guide_ActivityController(HomePage_guide_Activity activity) {
        super(activity);
    }

    public void get_user_info(String guide_id) {
        dialog.show();
        new HttpBuilder("/Api/User/get_user_info")
                .params("user_id",userId())
                .params("sid",guide_id)
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(BaseModel model) {
                        // A reply that arrives when isDestroy() is true is dropped without
                        // touching the activity or the dialog.
                        if (isDestroy()) return;
                        if (model.status) {
                            // The same data is parsed three times, once each for user_info,
                            // is_follow and comment, and the three values go to getSuccess in that
                            // order.
                            activity.getSuccess(GsonUtil.fromJson(model.data, User.class).user_info,GsonUtil.fromJson(model.data, User.class).is_follow,GsonUtil.fromJson(model.data, User.class).comment);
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
    public void get_user_info() {
        dialog.show();
        new HttpBuilder("/Api/User/get_user_info")
                .params("user_id",userId())
                .params("sid",userId())
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(BaseModel model) {
                        if (isDestroy()) return;
                        if (model.status) {
                            // Only user_info is passed on; any other fields in the reply are
                            // ignored.
                            activity.getSuccess_renzheng(GsonUtil.fromJson(model.data, User.class).user_info);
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
    /**
     * type is sent as a string, e.g. 1 becomes "1". On success the same value is handed back
     * unchanged to FollowSuccess.
     */
    public void follow(String sid,final int type){
        new HttpBuilder("/Api/User/follow")
                .params("user_id",userId())
                .params("sid",sid)
                .params("type",""+type)
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(BaseModel model) {
                        if (model.status) {
                            activity.FollowSuccess(type);
                        } else {
                            activity.showToast(model.message);
                        }
                    }
                })
                .error(new com.sunshine.retrofit.interfaces.Error() {
                    @Override
                    public void Error(Object... objs) {
                        // A failure shows the toast, and FollowSuccess is not called.
                        activity.showToast(activity.getResources().getString(R.string.toast_neterror));
                    }
                })
                .post();
    }
}
