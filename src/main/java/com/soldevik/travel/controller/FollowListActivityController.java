/*
 * Loads one page of the follow list for the follow-list screen. getFollowList shows the loading
 * dialog and posts the stored user id as both user_id and sid, with the page number. On a true
 * status it unwraps model.data into a User whose follow_list is round-tripped through JSON into a
 * typed List<User> for initAdapter. Callbacks return early once the screen has destroyed the
 * controller, and otherwise every path closes the dialog.
 */
package com.soldevik.travel.controller;

import android.app.Dialog;

import com.soldevik.travel.R;
import com.soldevik.travel.activity.FollowListActivity;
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
public class FollowListActivityController extends BaseController<FollowListActivity>{
    FollowListActivity activity = getControllerView();
    final Dialog dialog = new MyDialog().getLoadingDialog(activity, false, null);


    /**
     * super stores the screen weakly before the field initializers above run.
     */
    public FollowListActivityController(FollowListActivity controllerView) {
        super(controllerView);
    }

    /**
     * 获取关注列表
     */
    public void getFollowList(int page) {
        dialog.show();
        // page is sent as text, e.g. 2 goes out as "2".
        new HttpBuilder("/Api/User/follow_list")
                .params("user_id",userId())
                .params("sid",userId())
                .params("page",page+"")
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(BaseModel model) {
                        if (isDestroy()) return;
                        if (model.status){
                            User data = GsonUtil.fromJson(model.data, User.class);
                            String follow_list = GsonUtil.toJson(data.follow_list);
                            List<User> follow = GsonUtil.fromJsonList(follow_list, User.class);
                            // initAdapter receives only the requested page.
                            activity.initAdapter(follow);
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
                        // On failure the dialog closes before the network-error toast.
                        dialog.dismiss();
                        activity.showToast(activity.getResources().getString(R.string.toast_neterror));
                    }
                })
                .post();
    }
}
