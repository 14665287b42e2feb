/*
 * Loads one page of stories for StoryListActivity, filtered by the arguments passed in, and gives
 * the parsed list to the activity's adapter. No loading dialog or isDestroy() check is used, so
 * both callbacks go straight to the activity.
 */
package com.soldevik.travel.controller;

import com.soldevik.travel.R;
import com.soldevik.travel.activity.StoryListActivity;
import com.soldevik.travel.api.data.Story;
import com.sunshine.retrofit.BaseModel;
import com.sunshine.retrofit.HttpBuilder;
import com.sunshine.retrofit.interfaces.Error;
import com.sunshine.retrofit.interfaces.Success;
import com.sunshine.retrofit.utils.GsonUtil;

public class StoryListActivityController extends BaseController<StoryListActivity> {

    StoryListActivity activity = getControllerView();

    public StoryListActivityController(StoryListActivity a) {
        super(a);
    }

    public void story_list(int page,String look_user_id,String filter_by_language,String spot_id,String collectlist,String sex,String country_id){
        // The request body carries the page, the current user's id, look_user_id and each filter
        // string as passed.
        new HttpBuilder("/Api/User/get_story_list")
                .tag(this)
                .params("page",""+page)
                .params("user_id",userId())
                .params("look_user_id",look_user_id)
                .params("filter_by_language",filter_by_language)
                .params("spot_id",spot_id)
                .params("country_id",country_id)
                .params("collectlist",collectlist)
                .params("sex",sex)
                .success(new Success() {
                    @Override
                    public void Success(BaseModel data) {

                        if (data.status == true){
                            // story_list is taken from the Story wrapper and round-tripped through
                            // JSON so initAdapter gets a List of Story.
                            String story_list = GsonUtil.toJson(GsonUtil.fromJson(data.data, Story.class).story_list);
                            activity.initAdapter(GsonUtil.fromJsonList(story_list, Story.class));
                        }else {
                            // On a false status the server's message is shown instead of updating
                            // the adapter.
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
