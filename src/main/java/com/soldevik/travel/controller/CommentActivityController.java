/*
 * Posts the two kinds of review the comment screen can write: a comment on a story and a starred
 * comment on an order. Both send the stored user id with the text. On a true status they call
 * SuccessForStory and show the server message, while a false status shows only the message. A
 * transport failure shows the fixed network-error string. No loading dialog is used, and these
 * callbacks do not check isDestroy().
 */
package com.soldevik.travel.controller;

import com.soldevik.travel.R;
import com.soldevik.travel.activity.CommentActivity;
import com.sunshine.retrofit.BaseModel;
import com.sunshine.retrofit.HttpBuilder;
import com.sunshine.retrofit.interfaces.Error;
import com.sunshine.retrofit.interfaces.Success;

/**
 * Controller
 */
public class CommentActivityController extends BaseController<CommentActivity>{
    CommentActivity activity = getControllerView();

    /**
     * The screen passes itself in, and the activity field above is read from the weak reference
     * once super has stored it.
     */
    public CommentActivityController(CommentActivity controllerView) {
        super(controllerView);
    }


    //评论故事
    public void comment_story(String content, String story_id){
        new HttpBuilder("/Api/User/comment_story")
                .params("user_id",userId())
                .params("story_id",story_id)
                .params("content",content)
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(BaseModel model) {
                        if (model.status){
                            // SuccessForStory runs before the toast, so the screen reacts to the
                            // new comment first.
                            activity.SuccessForStory();
                            activity.showToast(model.message);
                        }else {
                            activity.showToast(model.message);
                        }
                    }
                })
                .error(new Error() {
                    @Override
                    public void Error(Object... errors) {
                        activity.showToast(activity.getResources().getString(R.string.toast_neterror));
                    }
                })
                .post();
    }

    //评论攻略预约
    public void order_comment(String content, String order_id, int stars_num){
        // stars_num is sent as decimal text, e.g. 4 goes out as "4", alongside the order id and
        // the comment text.
        new HttpBuilder("/Api/User/order_comment")
                .params("user_id",userId())
                .params("order_id",order_id)
                .params("content",content)
                .params("stars_num",stars_num+"")
                .tag(this)
                .success(new Success() {
                    @Override
                    public void Success(BaseModel model) {
                        if (model.status){
                            activity.SuccessForStory();//跟评论故事写同一个方法
                            activity.showToast(model.message);
                        }else {
                            activity.showToast(model.message);
                        }
                    }
                })
                .error(new Error() {
                    @Override
                    public void Error(Object... errors) {
                        activity.showToast(activity.getResources().getString(R.string.toast_neterror));
                    }
                })
                .post();
    }

}
