/*
 * Fetches one page of stories for a HomePageAboutTAFragment. story_list sends the page number, the
 * current user id and six filter values, then fills the fragment's adapter with the result or
 * toasts the server message. No loading dialog is used, and replies are passed to the fragment
 * without an isDestroy() check.
 */
package com.soldevik.travel.controller;

import com.soldevik.travel.AppContainer;
import com.soldevik.travel.R;
import com.soldevik.travel.api.data.Story;
import com.soldevik.travel.fragment.HomePageAboutTAFragment;
import com.sunshine.retrofit.BaseModel;
import com.sunshine.retrofit.HttpBuilder;
import com.sunshine.retrofit.interfaces.Success;
import com.sunshine.retrofit.utils.GsonUtil;

public class HomePageAboutTAFragmentController extends BaseController<HomePageAboutTAFragment> {
    HomePageAboutTAFragment activity=getControllerView();
    public HomePageAboutTAFragmentController(HomePageAboutTAFragment fragment) {
        super(fragment);
    }

    public void story_list(int page,String look_user_id,String filter_by_language,String spot_id,String collectlist,String sex,String country_id) {
        new HttpBuilder("/Api/User/get_story_list")
                .tag(this)
                .params("page",""+page)
                .params("user_id", userId())
                .params("look_user_id",look_user_id)
                .params("filter_by_language",filter_by_language)
                .params("spot_id",spot_id)
                .params("country_id",country_id)
                .params("collectlist",collectlist)
                .params("sex",sex)
                .success(new Success() {
                    @Override
                    public void Success(BaseModel model) {
                        if (model.status) {
                            // The payload is parsed as a Story, its story_list is written back to
                            // JSON, and that JSON is read as a list of Story, which turns the
                            // field into the List the adapter takes.
                            String json= GsonUtil.toJson(GsonUtil.fromJson(model.data, Story.class).story_list);
                            activity.initAdapter(GsonUtil.fromJsonList(json,Story.class));
                        } else {
                            activity.showToast(model.message);
                        }
                    }
                })
                .error(new com.sunshine.retrofit.interfaces.Error() {
                    @Override
                    public void Error(Object... objs) {
                        // The error text is read through AppContainer.mContext rather than through
                        // the fragment's own resources, unlike the other handlers.
                        activity.showToast(AppContainer.mContext.getResources().getString(R.string.toast_neterror));
                    }
                })
                .post();
    }
}
