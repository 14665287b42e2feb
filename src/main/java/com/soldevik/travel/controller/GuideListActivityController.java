/*
 * Backs the guide-search screen. looking_guide fetches one page of guides matching the spot, sex,
 * language, country and car filters, and get_user_info fetches the profile for the stored user id.
 * looking_guide shows no dialog and does not check isDestroy(). get_user_info shows the shared
 * dialog, guards its callbacks with isDestroy(), and closes the dialog on every live path. Both
 * report a false status with the server message and a transport error with the fixed network-error
 * string.
 */
package com.soldevik.travel.controller;

import android.app.Dialog;

import com.soldevik.travel.R;
import com.soldevik.travel.activity.GuideListActivity;
import com.soldevik.travel.api.data.User;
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
public class GuideListActivityController extends BaseController<GuideListActivity>{
    GuideListActivity activity = getControllerView();
    final Dialog dialog = new MyDialog().getLoadingDialog(activity, false, null);

    public GuideListActivityController(GuideListActivity controllerView) {
        super(controllerView);
    }

    /**
     * 查找攻略师
     * @param page 页数
     * @param spot_id 景点ID
     * @param sex 性别
     * @param filter_by_language 语言
     * @param country_id 国家ID
     * @param is_car 汽车
     */
    public void looking_guide(int page, String spot_id, String sex, String filter_by_language, String country_id, String is_car) {
        // filter_by_language is sent under the key language, and the filter strings are posted as
        // given. page is turned into text, e.g. 1 as "1".
        new HttpBuilder("/Api/User/looking_guide")
                .tag(this)
                .params("page",page+"")
                .params("user_id",userId())
                .params("sex",sex)
                .params("language",filter_by_language)
                .params("spot_id",spot_id)
                .params("country_id",country_id)
                .params("is_car",is_car)
                .success(new Success() {
                    @Override
                    public void Success(BaseModel model) {
                        if (model.status){
                            // model.data parses into a User wrapper, and its guide_list is
                            // serialized back to JSON and read with fromJsonList to get typed User
                            // elements.
                            User data = GsonUtil.fromJson(model.data, User.class);
                            String guide_list = GsonUtil.toJson(data.guide_list);
                            List<User> guides = GsonUtil.fromJsonList(guide_list, User.class);
                            activity.initAdapter(guides);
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

    /**
     * Sends the stored user id as both user_id and sid, like the profile screen's request of the
     * same name.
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
                            User user_info = GsonUtil.fromJson(model.data, User.class);
                            // Only the nested user_info object is handed to getSuccess.
                            activity.getSuccess(user_info.user_info);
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
                        // dismiss runs before the toast here, the reverse of the order in
                        // EditServiceActivityController's error path.
                        dialog.dismiss();
                        activity.showToast(activity.getResources().getString(R.string.toast_neterror));
                    }
                })
                .post();
    }
}
