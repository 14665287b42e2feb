/*
 * Reads and saves the current user's notepad text for a NoteActivity. get_notepad posts the user
 * id and passes the returned notepad field to initNote. user_notepad posts new text and reports
 * only a refusal. Both methods show the network-error toast on transport failure, and neither uses
 * a dialog or an isDestroy() guard.
 */
package com.soldevik.travel.controller;

import com.soldevik.travel.R;
import com.soldevik.travel.activity.NoteActivity;
import com.soldevik.travel.api.data.Notepad;
import com.sunshine.retrofit.BaseModel;
import com.sunshine.retrofit.HttpBuilder;
import com.sunshine.retrofit.interfaces.Success;
import com.sunshine.retrofit.utils.GsonUtil;

public class NoteActivityController extends BaseController<NoteActivity> {
    NoteActivity activity=getControllerView();
    public NoteActivityController(NoteActivity obj) {
        super(obj);
    }
    public void get_notepad(){
        new HttpBuilder("/Api/User/get_notepad")
                .params("user_id",userId())
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(BaseModel model) {
                        if (model.status) {
                            // The reply is parsed as Notepad, and only its notepad field is passed
                            // on.
                            activity.initNote(GsonUtil.fromJson(model.data, Notepad.class).notepad);
                        } else {
                            activity.showToast(model.message);
                        }
                    }
                })
                .error(new com.sunshine.retrofit.interfaces.Error() {
                    @Override
                    public void Error(Object... objs) {
                        activity.showToast(activity.getResources().getString(R.string.toast_neterror));
                    }
                })
                .post();
    }
    public void user_notepad(String notepad){
        new HttpBuilder("/Api/User/user_notepad")
                .params("user_id",userId())
                .params("notepad",notepad)
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(BaseModel model) {
                        // A true status is silent, so a successful save calls nothing on the
                        // activity.
                        if (!model.status) {
                            activity.showToast(model.message);
                        }
                    }
                })
                .error(new com.sunshine.retrofit.interfaces.Error() {
                    @Override
                    public void Error(Object... objs) {
                        activity.showToast(activity.getResources().getString(R.string.toast_neterror));
                    }
                })
                .post();
    }
}
