/*
 * Submits a guide's recommendation entry, new or edited, from the service editing screen. The
 * method normalizes a missing id, shows the loading dialog and posts the Service fields with a
 * type code. On reply it shows the server message, calls getSuccess on a true status and closes
 * the dialog. Callbacks stop early once the screen has destroyed the controller.
 */
package com.soldevik.travel.controller;

import android.app.Dialog;

import com.soldevik.travel.R;
import com.soldevik.travel.activity.EditServiceActivity;
import com.soldevik.travel.api.data.Service;
import com.soldevik.travel.view.MyDialog;
import com.sunshine.retrofit.BaseModel;
import com.sunshine.retrofit.HttpBuilder;
import com.sunshine.retrofit.interfaces.Error;
import com.sunshine.retrofit.interfaces.Success;

/**
 * Controller
 */
public class EditServiceActivityController extends BaseController<EditServiceActivity>{
    EditServiceActivity activity = getControllerView();

    public EditServiceActivityController(EditServiceActivity controllerView) {
        super(controllerView);
    }

    /**
     * Declared below the constructor, but field initializers run in textual order right after
     * super(), so activity is already set when this dialog is built.
     */
    final Dialog dialog = new MyDialog().getLoadingDialog(activity, false, null);

    //新增或编辑攻略师特色推荐
    public void add_guide_characteristic_recommend(Service service,int type) {
        dialog.show();
        // A null or empty id becomes "0", which the request marks as a new entry, and any other id
        // is sent unchanged. The Service passed in is modified in place.
        if (service.service_id == null || service.service_id.equals("")){
            service.service_id="0";
        }
        new HttpBuilder("/Api/User/add_guide_characteristic_recommend")
                .params("service_id", service.service_id)//0新增
                .params("user_id", userId())
                .params("title", service.title)
                .params("spot_id", service.spot_id)
                .params("price", service.price)
                .params("image", service.image)
                .params("language", service.language+"")
                .params("detail", service.detail)
                .params("type", type+"")
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(BaseModel model) {
                        if (isDestroy()) return;
                        if (model.status) {
                            activity.showToast(model.message);
                            activity.getSuccess();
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
                        activity.showToast(activity.getResources().getString(R.string.toast_neterror));
                        dialog.dismiss();
                    }
                })
                .post();
    }
}
