/*
 * Fetches one page of characteristic recommendations for a HomePageServiceFragment. The page, the
 * current user id, guide_id and five filters go into a POST. A successful reply becomes a List of
 * Service for the fragment's adapter, and a refused one shows the server message. There is no
 * loading dialog and no isDestroy() guard, so the fragment receives each reply as it arrives.
 */
package com.soldevik.travel.controller;

import com.soldevik.travel.R;
import com.soldevik.travel.api.data.Service;
import com.soldevik.travel.fragment.HomePageServiceFragment;
import com.sunshine.retrofit.BaseModel;
import com.sunshine.retrofit.HttpBuilder;
import com.sunshine.retrofit.interfaces.Success;
import com.sunshine.retrofit.utils.GsonUtil;

public class HomePageServiceFragmentController extends BaseController<HomePageServiceFragment> {
    /**
     * Assigned after super(obj) has run, so it holds the fragment given to the constructor.
     */
    HomePageServiceFragment activity=getControllerView();
    public HomePageServiceFragmentController(HomePageServiceFragment obj) {
        super(obj);
    }
    public void characteristic_recommend_list(int page,String guide_id,String filter_by_language,String spot_id,String collectlist,String sex,String country_id){
        new HttpBuilder("/Api/User/characteristic_recommend_list")
                .tag(this)
                .params("page",""+page)
                .params("user_id", userId())
                .params("guide_id",guide_id)
                .params("filter_by_language",filter_by_language)
                .params("spot_id",spot_id)
                .params("country_id",country_id)
                .params("collectlist",collectlist)
                .params("sex",sex)
                .success(new Success() {
                    @Override
                    public void Success(BaseModel model) {
                        if (model.status) {
                            // characteristic_list is re-serialized to a JSON string because
                            // fromJsonList takes a string; the adapter then gets a List of
                            // Service.
                            String json= GsonUtil.toJson(GsonUtil.fromJson(model.data, Service.class).characteristic_list);
                            activity.initAdapter(GsonUtil.fromJsonList(json,Service.class));
                        } else {
                            activity.showToast(model.message);
                        }
                    }
                })
                .error(new com.sunshine.retrofit.interfaces.Error() {
                    @Override
                    public void Error(Object... objs) {
                        // A transport failure only shows the network-error toast, and initAdapter
                        // is not called.
                        activity.showToast(activity.getResources().getString(R.string.toast_neterror));
                    }
                })
                .post();
    }
}
