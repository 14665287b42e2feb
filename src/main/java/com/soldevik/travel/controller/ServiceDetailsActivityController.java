/*
 * Sends the ServiceDetailsActivity requests: follow a user, collect a service or story, load the
 * current user's info, and record a view of a service or story. Each method posts one request
 * tagged with this controller and reports back through activity callbacks or a toast of the server
 * message. Only get_user_info shows the loading dialog and checks isDestroy(). The other three
 * call the activity directly from their callbacks.
 */
package com.soldevik.travel.controller;

import android.app.Dialog;

import com.soldevik.travel.R;
import com.soldevik.travel.activity.ServiceDetailsActivity;
import com.soldevik.travel.api.data.StoryService;
import com.soldevik.travel.api.data.User;
import com.soldevik.travel.view.MyDialog;
import com.sunshine.retrofit.BaseModel;
import com.sunshine.retrofit.HttpBuilder;
import com.sunshine.retrofit.interfaces.Error;
import com.sunshine.retrofit.interfaces.Success;
import com.sunshine.retrofit.utils.GsonUtil;

public class ServiceDetailsActivityController extends BaseController<ServiceDetailsActivity> {

    ServiceDetailsActivity activity = getControllerView();
    final Dialog dialog = new MyDialog().getLoadingDialog(activity,false,null);

    public ServiceDetailsActivityController(ServiceDetailsActivity a) {
        super(a);
    }

    /**
     * 关注别人
     */
    public void follow(String sid,final int type){
        // Posts the current user's id, the target sid and type. Neither the loading dialog nor an
        // isDestroy() check is used here.
        new HttpBuilder("/Api/User/follow")
                .params("user_id",userId())
                .params("sid",sid)
                .params("type",type+"")
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(BaseModel data) {
                        if (data.status == true){
                            // The same type that was sent is handed back, so the activity knows
                            // which action succeeded.
                            activity.FollowSuccess(type);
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
     * 收藏服务或者故事
     */
    public void collect(String sid,final int type,final int content_type){
        // content_type TYPE_SERVICE selects the characteristic endpoint with key "servide_id". Any other
        // value selects the story endpoint with key "story_id".
        String url;
        if (content_type == ServiceDetailsActivity.TYPE_SERVICE){
            url = "/Api/User/collection_characteristic";
        }else {
            url = "/Api/User/collection_story";
        }
        new HttpBuilder(url)
                .params("user_id",userId())
                .params((content_type == ServiceDetailsActivity.TYPE_SERVICE?"servide_id":"story_id"),sid)
                .params("type",type+"")
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(BaseModel data) {
                        if (data.status == true){
                            // Success is routed by the same content_type test, so
                            // CollectSuccessForService only follows a characteristic request and
                            // CollectSuccessForStory only follows a story request.
                            if (content_type == ServiceDetailsActivity.TYPE_SERVICE){
                                activity.CollectSuccessForService(type);
                            }else {
                                activity.CollectSuccessForStory(type);
                            }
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
     * Loads the current user's profile: userId() is sent both as user_id and as sid, so the
     * requester and the subject are the same user.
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
                            // Only the user_info field of the parsed User wrapper is handed to
                            // getSuccess.
                            activity.getSuccess(GsonUtil.fromJson(data.data, User.class).user_info);
                        }else {

                            activity.showToast(data.message);
                        }
                        // Runs after either branch, so the dialog closes on a false status too; on
                        // failure it is dismissed before the toast.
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

    /**
     * 服务或故事查看记录
     */
    public void store_service_info(String service_id,final int type){
        // Records a view of the given service or story for the current user, with type sent as
        // text.
        new HttpBuilder("/Api/User/store_service_info")
                .params("user_id",userId())
                .params("service_id",service_id)
                .params("type",type+"")
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(BaseModel data) {
                        // Only a true status reaches the activity, through showStatus with the
                        // parsed info; a false status shows nothing.
                        if (data.status == true){
                            activity.showStatus(GsonUtil.fromJson(data.data, StoryService.class).info);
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
