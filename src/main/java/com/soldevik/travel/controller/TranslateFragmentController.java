/*
 * Sends text to the server for translation and shows one result in TranslateFragment. translate
 * posts the content and picks the entry keyed by translate_id from the returned map. stopLoading
 * runs on success, on a false status and on network failure, so the fragment's loading state is
 * cleared on all three paths.
 */
package com.soldevik.travel.controller;

import com.soldevik.travel.R;
import com.soldevik.travel.api.data.Translate;
import com.soldevik.travel.fragment.TranslateFragment;
import com.sunshine.retrofit.BaseModel;
import com.sunshine.retrofit.HttpBuilder;
import com.sunshine.retrofit.interfaces.Error;
import com.sunshine.retrofit.interfaces.Success;
import com.sunshine.retrofit.utils.GsonUtil;

import java.util.Map;

public class TranslateFragmentController extends BaseController<TranslateFragment> {

    TranslateFragment activity = getControllerView();

    public TranslateFragmentController(TranslateFragment a) {
        super(a);
    }

    /**
     * translate_id is not sent; the server returns all translations and the wanted one is chosen
     * locally.
     */
    public void translate(String content,final String translate_id){
        new HttpBuilder("/Api/User/translate")
                .params("user_id",userId())
                .params("content",content)
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(BaseModel data) {
                        if (data.status == true){
                            // translate_list from the Translate wrapper is serialized and read
                            // back as a map of keys to translated strings.
                            Map<String,String> m = GsonUtil.toMap(GsonUtil.toJson(GsonUtil.fromJson(data.data,Translate.class).translate_list));
                            // When translate_id is not a key of the map, Map.get returns null and
                            // translateResult receives null.
                            activity.translateResult(m.get(translate_id));
                            activity.stopLoading();
                        }else {
                            activity.stopLoading();
                            activity.showToast(data.message);
                        }
                    }
                })
                .error(new Error() {
                    @Override
                    public void Error(Object... data) {
                        // Loading is stopped before the network-error toast, matching the order of
                        // the false-status branch.
                        activity.stopLoading();
                        activity.showToast(activity.getResources().getString(R.string.toast_neterror));
                    }
                })
                .post();
    }
}
