/*
 * Loads one page of guide templates for TemplateListActivity and hands the parsed entries to its
 * adapter. A single POST carries the page and the current user's id. A false status or a network
 * failure ends in a toast.
 */
package com.soldevik.travel.controller;

import com.soldevik.travel.R;
import com.soldevik.travel.activity.TemplateListActivity;
import com.soldevik.travel.api.data.Order;
import com.sunshine.retrofit.BaseModel;
import com.sunshine.retrofit.HttpBuilder;
import com.sunshine.retrofit.interfaces.Error;
import com.sunshine.retrofit.interfaces.Success;
import com.sunshine.retrofit.utils.GsonUtil;

public class TemplateListActivityController extends BaseController<TemplateListActivity> {

    TemplateListActivity activity = getControllerView();

    public TemplateListActivityController(TemplateListActivity a) {
        super(a);
    }

    public void guide_template_list(int page){
        new HttpBuilder("/Api/User/guide_template_list")
                .tag(this)
                .params("page",""+page)
                .params("user_id",userId())
                .success(new Success() {
                    @Override
                    public void Success(BaseModel data) {
                        if (data.status == true){
                            // The guide_template_list field of the parsed Order wrapper is
                            // re-serialized so it can be read back as a list.
                            String list = GsonUtil.toJson(GsonUtil.fromJson(data.data,Order.class).guide_template_list);
                            // Each template entry is parsed as an Order object.
                            activity.initAdapter(GsonUtil.fromJsonList(list,Order.class));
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
