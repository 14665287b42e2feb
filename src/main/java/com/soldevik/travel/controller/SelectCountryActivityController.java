/*
 * Fetches the list of country area codes for SelectCountryActivity and feeds it to the activity's
 * adapter. get_country_area_code_list shows the loading dialog before posting. Both callbacks skip
 * all work when isDestroy() is true, and otherwise dismiss the dialog after showing either the
 * list or a message.
 */
package com.soldevik.travel.controller;

import android.app.Dialog;

import com.soldevik.travel.R;
import com.soldevik.travel.activity.SelectCountryActivity;
import com.soldevik.travel.api.data.CountryCode;
import com.soldevik.travel.view.MyDialog;
import com.sunshine.retrofit.BaseModel;
import com.sunshine.retrofit.HttpBuilder;
import com.sunshine.retrofit.interfaces.Error;
import com.sunshine.retrofit.interfaces.Success;
import com.sunshine.retrofit.utils.GsonUtil;

public class SelectCountryActivityController extends BaseController<SelectCountryActivity>{

    SelectCountryActivity activity = getControllerView();
    /**
     * A single dialog instance, created when the controller is built, is shown and dismissed by
     * every call, so overlapping calls share it.
     */
    final Dialog dialog = new MyDialog().getLoadingDialog(activity,false,null);

    public SelectCountryActivityController(SelectCountryActivity a) {
        super(a);
    }

    public void get_country_area_code_list(){
        dialog.show();
        new HttpBuilder("/Api/User/get_country_area_code_list")
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(BaseModel data) {
                        if (isDestroy()) return;

                        if (data.status == true){
                            // The response is parsed as a CountryCode wrapper whose own data field
                            // holds the list; that field is re-serialized and parsed into a List
                            // of CountryCode.
                            String countrycode = GsonUtil.toJson(GsonUtil.fromJson(data.data,CountryCode.class).data);
                            activity.initAdapter(GsonUtil.fromJsonList(countrycode,CountryCode.class));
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
                        // Network failure shows the toast_neterror string resource, then closes
                        // the dialog.
                        activity.showToast(activity.getResources().getString(R.string.toast_neterror));
                        dialog.dismiss();
                    }
                })
                .post();
    }
}
