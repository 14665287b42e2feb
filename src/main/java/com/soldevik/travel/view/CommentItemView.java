/*
 * Shows a single comment as a row. Each constructor inflates the row layout into this view and
 * binds its child views, so setCommentView can only be called once construction has finished. It
 * copies avatar, nickname, star rating, text and a date-only time from one Comment into those
 * views.
 */
package com.soldevik.travel.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soldevik.travel.R;
import com.soldevik.travel.api.TravelApi;
import com.soldevik.travel.api.data.Comment;
import com.soldevik.travel.tools.DateUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class CommentItemView extends RelativeLayout {


    //用户头像
    @BindView(R.id.avatar)
    SimpleDraweeView avatar;
    //昵称
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    //星级
    @BindView(R.id.rating_bar)
    RatingBar ratingBar;
    //评论内容
    @BindView(R.id.tv_content)
    TextView tvContent;
    //评论时间
    @BindView(R.id.tv_createtime)
    TextView tvCreatetime;

    public CommentItemView(Context context) {
        super(context);
        initView();
    }

    public CommentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CommentItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CommentItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        // Passing true for attachToRoot adds the inflated tree as children of this RelativeLayout.
        // ButterKnife.bind has to come after this, because it looks up the ids inside that tree.
        LayoutInflater.from(getContext()).inflate(R.layout.item_comment_view, this, true);
        ButterKnife.bind(this, this);
    }

    public void setCommentView(Comment comment) {
        // The stored avatar value goes through TravelApi.ImageUrl before it is parsed, so the
        // field holds the form that method expects and not a ready URI.
        avatar.setImageURI(Uri.parse(TravelApi.ImageUrl(comment.avatar)));
        tvNickname.setText(comment.nickname);
        ratingBar.setRating(comment.stars_num);
        tvContent.setText(comment.content);
        // Only year, month and day are shown, so two comments made on the same day display the
        // same time.
        tvCreatetime.setText(DateUtils.getStrTime(comment.comment_time, "yyyy-MM-dd"));
    }

}
