/*
 * Loads one page of comments for either a story or a guide and hands the list to the screen's
 * initAdapter. Both methods send the page number, user id and target id, and unwrap the reply the
 * same way. model.data is parsed into a Comment whose comment_list field is serialized back to
 * JSON and read again with fromJsonList to get a typed List<Comment>. A false status shows the
 * server message, and a transport failure shows the fixed network-error string.
 */
package com.soldevik.travel.controller;

import com.soldevik.travel.R;
import com.soldevik.travel.activity.CommentListActivity;
import com.soldevik.travel.api.data.Comment;
import com.sunshine.retrofit.BaseModel;
import com.sunshine.retrofit.HttpBuilder;
import com.sunshine.retrofit.interfaces.Error;
import com.sunshine.retrofit.interfaces.Success;
import com.sunshine.retrofit.utils.GsonUtil;

import java.util.List;

/**
 * Controller
 */
public class CommentListActivityController extends BaseController<CommentListActivity>{
    CommentListActivity activity = getControllerView();

    public CommentListActivityController(CommentListActivity controllerView) {
        super(controllerView);
    }


    //故事评论列表
    public void comment_story(int page ,String story_id){
        // The endpoint is comment_story_list even though the method is named comment_story, and
        // the page is sent as text, e.g. page 3 as "3".
        new HttpBuilder("/Api/User/comment_story_list")
                .tag(this)
                .params("page",page+"")
                .params("user_id",userId())
                .params("story_id",story_id)
                .success(new Success() {
                    @Override
                    public void Success(BaseModel model) {
                        if (model.status){
                            Comment data = GsonUtil.fromJson(model.data, Comment.class);
                            String comment_list = GsonUtil.toJson(data.comment_list);
                            List<Comment> comments = GsonUtil.fromJsonList(comment_list, Comment.class);
                            // initAdapter gets only the comments of the requested page.
                            activity.initAdapter(comments);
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

//攻略评论
    public void comment_guide(int page ,String guide_id){
        // Same flow as comment_story, but it posts to guide_comment with guide_id in place of
        // story_id.
        new HttpBuilder("/Api/User/guide_comment")
                .tag(this)
                .params("page",page+"")
                .params("user_id",userId())
                .params("guide_id",guide_id)
                .success(new Success() {
                    @Override
                    public void Success(BaseModel model) {
                        if (model.status){
                            Comment data = GsonUtil.fromJson(model.data, Comment.class);
                            String comment_list = GsonUtil.toJson(data.comment_list);
                            List<Comment> comments = GsonUtil.fromJsonList(comment_list, Comment.class);
                            // Same typed round trip as the story list, so both kinds of comment
                            // reach the screen through the one initAdapter method.
                            activity.initAdapter(comments);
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
