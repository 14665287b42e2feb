/*
 * Reads and saves the signed-in user's profile for the edit screen, and submits the fuller form
 * used to apply as a guide. get_user_info shows the loading dialog, guards its callbacks with
 * isDestroy(), and passes the parsed user_info to initData. save_user_info and guide_auth post the
 * User fields as text. On a true status both call updateSuccess and copy avatar, nickname and sex
 * into local preferences through SharePreferenceUtil. Those two show no dialog and do not check
 * isDestroy().
 */
package com.soldevik.travel.controller;

import android.app.Dialog;

import com.soldevik.travel.R;
import com.soldevik.travel.activity.EditProfileActivity;
import com.soldevik.travel.api.data.User;
import com.soldevik.travel.tools.SharePreferenceUtil;
import com.soldevik.travel.view.MyDialog;
import com.sunshine.retrofit.BaseModel;
import com.sunshine.retrofit.HttpBuilder;
import com.sunshine.retrofit.interfaces.Error;
import com.sunshine.retrofit.interfaces.Success;
import com.sunshine.retrofit.utils.GsonUtil;

/**
 * Controller
 */
public class EditProfileActivityController extends BaseController<EditProfileActivity> {
    EditProfileActivity activity = getControllerView();
    final Dialog dialog = new MyDialog().getLoadingDialog(activity, false, null);

    /**
     * super stores the screen weakly before the activity and dialog initializers above run.
     */
    public EditProfileActivityController(EditProfileActivity controllerView) {
        super(controllerView);
    }

    /**
     * The stored user id is sent twice, as user_id and as sid. The dialog is shown before the post
     * and is closed on every callback path that runs while the screen is alive.
     */
    public void get_user_info() {
        dialog.show();
        new HttpBuilder("/Api/User/get_user_info")
                .params("user_id", userId())
                .params("sid", userId())
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(BaseModel model) {
                        if (isDestroy()) return;
                        if (model.status) {
                            // model.data parses into a User wrapper, and only its nested user_info
                            // object reaches initData.
                            User from_data = GsonUtil.fromJson(model.data, User.class);
                            activity.initData(from_data.user_info);
                        } else {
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


    //修改基础资料
    public void save_user_info(User user) {
        // Unlike the other two requests here, the id goes out under the key uid rather than
        // user_id.
        new HttpBuilder("/Api/User/save_user_info")
                .params("uid", userId())
                .params("avatar", user.avatar)
                .params("nickname", user.nickname)
                .params("sex", user.sex+"")
                .params("age", user.age)
                .params("language", user.language)
                .params("photo", user.photo)
                .params("attribute", user.attribute)
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(BaseModel model) {
                        if (model.status) {
                            // The callback captures user, so the values cached below are the ones
                            // that were sent, not anything read from the reply. updateSuccess runs
                            // before the cache writes, and no toast is shown on success.
                            activity.updateSuccess(user);
                            //本地保存用户信息
                            SharePreferenceUtil.putInfo("userAvatar",user.avatar);
                            SharePreferenceUtil.putInfo("userNickname",user.nickname);
                            // sex is passed to putInfo as is, while the request sent it as
                            // user.sex+"".
                            SharePreferenceUtil.putInfo("userSex",user.sex);
                        } else {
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

    //成为攻略师资料认证
    public void guide_auth(User user) {
        // Sends every field that save_user_info sends, plus the identity and document fields.
        // is_car and sex are turned into text with +"" the same way, e.g. a value 1 goes out as
        // "1".
        new HttpBuilder("/Api/User/guide_auth")
                .params("user_id", userId())
                .params("avatar", user.avatar)
                .params("nickname", user.nickname)
                .params("sex", user.sex+"")
                .params("age", user.age)
                .params("language", user.language)
                .params("photo", user.photo)
                .params("attribute", user.attribute)
                .params("realname",user.realname)
                .params("hometown",user.hometown)
                .params("jobs",user.jobs)
                .params("city_id",user.city_id)
                .params("passport",user.passport)
                .params("id_card_one",user.id_card_one)
                .params("id_card_two",user.id_card_two)
                .params("drivers_license_one",user.drivers_license_one)
                .params("diploma",user.diploma)
                .params("is_car",user.is_car+"")
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(BaseModel model) {
                        // Here the cache is written before updateSuccess, and a toast follows. A
                        // false status changes nothing locally.
                        if (model.status) {
                            //本地保存用户信息
                            SharePreferenceUtil.putInfo("userAvatar",user.avatar);
                            SharePreferenceUtil.putInfo("userNickname",user.nickname);
                            SharePreferenceUtil.putInfo("userSex",user.sex);
                            activity.updateSuccess(user);
                            activity.showToast(model.message);
                        } else {
                            activity.showToast(model.message);
                        }
                    }
                })
                .error(new Error() {
                    @Override
                    public void Error(Object... errors) {
                        // A transport failure leaves the cache and the screen unchanged apart from
                        // the network-error toast.
                        activity.showToast(activity.getResources().getString(R.string.toast_neterror));
                    }
                })
                .post();
    }
}
