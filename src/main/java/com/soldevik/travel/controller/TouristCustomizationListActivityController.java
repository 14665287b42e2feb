/*
 * Lists and disables custom trips for TouristCustomizationListActivity. custom_travel_list posts a
 * page number, the current user's id and sid, then gives the parsed entries to initAdapter.
 * del_custom_travel posts a travel_id to the disable endpoint and asks the activity to refresh
 * when accepted. Failures of either show a toast.
 */
package com.soldevik.travel.controller;

import com.soldevik.travel.R;
import com.soldevik.travel.activity.TouristCustomizationListActivity;
import com.soldevik.travel.api.data.TouristCustom;
import com.sunshine.retrofit.BaseModel;
import com.sunshine.retrofit.HttpBuilder;
import com.sunshine.retrofit.interfaces.Error;
import com.sunshine.retrofit.interfaces.Success;
import com.sunshine.retrofit.utils.GsonUtil;

public class TouristCustomizationListActivityController extends BaseController<TouristCustomizationListActivity> {

    TouristCustomizationListActivity activity = getControllerView();

    public TouristCustomizationListActivityController(TouristCustomizationListActivity a) {
        super(a);
    }


    public void custom_travel_list(int page,String sid){
        // page is sent as its decimal text, e.g. 1 becomes "1".
        new HttpBuilder("/Api/User/custom_travel_list")
                .tag(this)
                .params("page",""+page)
                .params("user_id",userId())
                .params("sid",sid)
                .success(new Success() {
                    @Override
                    public void Success(BaseModel data) {
                        if (data.status == true){
                            // travel_list is pulled from the TouristCustom wrapper and
                            // round-tripped through JSON into a List of TouristCustom.
                            String touristcustom = GsonUtil.toJson(GsonUtil.fromJson(data.data,TouristCustom.class).travel_list);
                            activity.initAdapter(GsonUtil.fromJsonList(touristcustom,TouristCustom.class));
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

    public void del_custom_travel(String travel_id){
        // Posts to the disable_custom_travel endpoint with the current user's id and the trip id.
        new HttpBuilder("/Api/User/disable_custom_travel")
                .tag(this)
                .params("user_id",userId())
                .params("travel_id",travel_id)
                .success(new Success() {
                    @Override
                    public void Success(BaseModel data) {

                        if (data.status == true){
                            // On success the list is refreshed through the activity and no toast
                            // is shown.
                            activity.refresh();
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
}
