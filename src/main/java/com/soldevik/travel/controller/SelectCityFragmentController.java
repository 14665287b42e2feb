/*
 * Loads the spot list for SelectCityFragment with one POST request and passes the parsed list to
 * the fragment. getSpotList shows the loading dialog. Each callback returns without touching the
 * view or the dialog when isDestroy() is true, and otherwise ends by dismissing the dialog.
 */
package com.soldevik.travel.controller;

import android.app.Dialog;

import com.soldevik.travel.R;
import com.soldevik.travel.api.data.Spot;
import com.soldevik.travel.fragment.SelectCityFragment;
import com.soldevik.travel.view.MyDialog;
import com.sunshine.retrofit.BaseModel;
import com.sunshine.retrofit.HttpBuilder;
import com.sunshine.retrofit.interfaces.Error;
import com.sunshine.retrofit.interfaces.Success;
import com.sunshine.retrofit.utils.GsonUtil;

public class SelectCityFragmentController extends BaseController<SelectCityFragment> {

    SelectCityFragment activity = getControllerView();
    /**
     * Built once, at construction, from whatever the fragment's getContext() returns at that
     * moment; it relies on the activity field above, which is initialized first because it is
     * declared first.
     */
    final Dialog dialog = new MyDialog().getLoadingDialog(activity.getContext(),false,null);

    public SelectCityFragmentController(SelectCityFragment a) {
        super(a);
    }

    /**
     * 获取景点列表
     */
    public void getSpotList() {
        dialog.show();
        new HttpBuilder("/Api/User/get_sopt_list")
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(BaseModel data) {
                        if (isDestroy()) return;
                        if (data.status == true){
                            // The wrapper's spot_list goes through a JSON round trip so that
                            // fromJsonList can produce a typed List of Spot for getSuccess.
                            String spot = GsonUtil.toJson(GsonUtil.fromJson(data.data,Spot.class).spot_list);
                            activity.getSuccess(GsonUtil.fromJsonList(spot,Spot.class));
                        }else {
                            activity.showToast(data.message);
                        }
                        dialog.dismiss();
                    }
                })
                .error(new Error() {
                    @Override
                    public void Error(Object... data) {
                        if (isDestroy()) return;
                        // Here the toast comes before dismiss, the reverse of the success path,
                        // which dismisses after handling either status.
                        activity.showToast(activity.getResources().getString(R.string.toast_neterror));
                        dialog.dismiss();
                    }
                })
                .post();
    }
}
