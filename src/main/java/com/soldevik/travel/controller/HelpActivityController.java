/*
 * Fetches the international help entries and lists them on the help screen. international_help
 * posts the stored user id and unwraps model.data into a Help whose help_list is serialized back
 * to JSON. That list is read with fromJsonList as a typed List<Help> and passed to initAdapter. A
 * false status shows the server message and a transport error the fixed network-error string. The
 * callbacks do not check isDestroy().
 */
package com.soldevik.travel.controller;

import android.app.Dialog;

import com.soldevik.travel.R;
import com.soldevik.travel.activity.HelpActivity;
import com.soldevik.travel.api.data.Help;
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
public class HelpActivityController extends BaseController<HelpActivity>{
    HelpActivity activity = getControllerView();
    final Dialog dialog = new MyDialog().getLoadingDialog(activity, false, null);

    /**
     * super stores the screen weakly before the activity and dialog initializers run.
     */
    public HelpActivityController(HelpActivity controllerView) {
        super(controllerView);
    }

    /**
     * 帮助数据
     */
    public void international_help() {
        new HttpBuilder("/Api/User/international_help")
                .tag(this)
                .params("user_id",userId())
                .success(new Success() {
                    @Override
                    public void Success(BaseModel model) {
                        if (model.status){
                            Help from_data = GsonUtil.fromJson(model.data, Help.class);
                            String help_list = GsonUtil.toJson(from_data.help_list);
                            List<Help> helps = GsonUtil.fromJsonList(help_list, Help.class);
                            // All entries arrive in one reply, since no page parameter is sent.
                            activity.initAdapter(helps);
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
