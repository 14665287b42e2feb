/*
 * Loads the signed-in user's own profile for a MineFragment by posting the current id as both
 * user_id and sid. A loading dialog is built from the fragment's context when the controller is
 * constructed. The dialog is shown before the request and dismissed on any reply. Replies that
 * arrive while isDestroy() is true are dropped before that dismiss.
 */
package com.soldevik.travel.controller;

import android.app.Dialog;

import com.soldevik.travel.R;
import com.soldevik.travel.api.data.User;
import com.soldevik.travel.fragment.MineFragment;
import com.soldevik.travel.view.MyDialog;
import com.sunshine.retrofit.BaseModel;
import com.sunshine.retrofit.HttpBuilder;
import com.sunshine.retrofit.interfaces.Success;
import com.sunshine.retrofit.utils.GsonUtil;

public class MineFragmentController extends BaseController<MineFragment> {
    MineFragment activity=getControllerView();
    /**
     * The fragment must already have a context when this controller is built, since the dialog is
     * created here.
     */
    final Dialog dialog= new MyDialog().getLoadingDialog(activity.getContext(),false,null);
    public MineFragmentController(MineFragment obj) {
        super(obj);
    }
    public void get_user_info(){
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
                            // Only user_info reaches getSuccess; a refused request shows the
                            // server message instead.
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
