/*
 * Loads the home screen's carousel data for a HomeFragment. getHomeList shows a loading dialog and
 * posts the current user's id. On reply it either hands the parsed SpotDetails to the fragment or
 * toasts the server message, then dismisses the dialog in both cases.
 */
package com.soldevik.travel.controller;

import android.app.Dialog;

import com.soldevik.travel.R;
import com.soldevik.travel.api.data.SpotDetails;
import com.soldevik.travel.fragment.HomeFragment;
import com.soldevik.travel.view.MyDialog;
import com.sunshine.retrofit.BaseModel;
import com.sunshine.retrofit.HttpBuilder;
import com.sunshine.retrofit.interfaces.Success;
import com.sunshine.retrofit.utils.GsonUtil;

public class HomeFragmentController extends BaseController<HomeFragment> {
    /**
     * Field initializers run after super(obj) returns, so getControllerView() already sees the
     * fragment passed to the constructor.
     */
    HomeFragment activity = getControllerView();
    /**
     * Built from the fragment's context while the controller is constructed, so the fragment needs
     * a context by then; one dialog is reused by every call.
     */
    final Dialog dialog= new MyDialog().getLoadingDialog(activity.getContext(),false,null);
    public HomeFragmentController(HomeFragment obj) {
        super(obj);
    }

    public void getHomeList() {
        dialog.show();
        new HttpBuilder("/Api/User/index_carousel_pic")
                .params("user_id", userId())
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(BaseModel model) {
                        // When isDestroy() is true the reply is dropped before dismiss, so the
                        // dialog is left as it is.
                        if (isDestroy()) return;
                        if (model.status) {
                            activity.getSuccess(GsonUtil.fromJson(model.data, SpotDetails.class));
                        } else {
                            activity.showToast(model.message);
                        }
                        // Dismissed after either branch, so a refused request also clears the
                        // loading dialog.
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
