/*
 * Holds the comment list of a profile page. Each setComment call appends one CommentItemView and a
 * thin divider line to the inner LinearLayout. Comments therefore pile up in call order, and
 * nothing here removes them, so calling it again for the same data shows duplicates.
 * setOnMoreClick wires the "more" text to a caller-supplied listener.
 */
package com.soldevik.travel.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soldevik.travel.R;
import com.soldevik.travel.api.data.Comment;
import com.soldevik.travel.tools.ViewUtils;

/**
 * 用户主页评论列表
 */
public class HomePageGuideComment extends RelativeLayout {

    //定义评论item
    @BindView(R.id.ll_comment_item)
    LinearLayout llCommentItem;
    //显示更多
    @BindView(R.id.tv_more)
    TextView tvMore;

    /**
     * The constructor's Context is kept so that setComment can create child views with it.
     */
    private Context context;
    private View.OnClickListener onClickListener;


    public HomePageGuideComment(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public HomePageGuideComment(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public HomePageGuideComment(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HomePageGuideComment(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initView();
    }

    private void initView () {
        LayoutInflater.from(getContext()).inflate(R.layout.view_homepage_guide_commentlist, this, true);
        ButterKnife.bind(this, this);
        // During construction this field is still null, because every constructor calls initView
        // before any setter can run. The listener is actually attached by setOnMoreClick.
        if (onClickListener != null) {
            tvMore.setOnClickListener(onClickListener);
        }
    }


    public void setComment (Comment comment) {
        CommentItemView commentItemView = new CommentItemView(context);
        commentItemView.setCommentView(comment);
        llCommentItem.addView(commentItemView);

        // The divider spans the full width and is 0.5dp high, converted to pixels by
        // ViewUtils.dip2px. Each comment is followed by one, including the last.
        View line = new View(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ViewUtils.dip2px(context, 0.5f));
        line.setLayoutParams(params);
        line.setBackgroundColor(getResources().getColor(R.color.list_line_color));
        llCommentItem.addView(line);
    }


    /**
     * 设置对评论列表点击事件
     */
    public void setOnMoreClick(OnClickListener onClickListener) {
        // The listener is stored and also applied at once, since tvMore already exists once
        // construction is done.
        this.onClickListener = onClickListener;
        tvMore.setOnClickListener(onClickListener);
    }

}
