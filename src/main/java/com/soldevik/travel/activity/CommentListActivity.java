/*
 * Shows a paged list of comments for one guide or story, identified by the id extra, and lets a
 * logged-in user open the screen for writing one. onCreate reads the extras and starts the first
 * load through the controller. initAdapter appends each batch it is given to commentList, the one
 * list the adapter holds. A pull to refresh clears that list and reloads from offset 0, a pull to
 * load more requests from the current list size, and a successful story comment triggers the same
 * reload as a refresh.
 */
package com.soldevik.travel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.soldevik.travel.R;
import com.soldevik.travel.adapter.CommentAdapter;
import com.soldevik.travel.api.data.Comment;
import com.soldevik.travel.controller.CommentListActivityController;
import com.soldevik.travel.tools.SharePreferenceUtil;
import com.soldevik.travel.view.ListSpacingItemDecoration;
import com.soldevik.travel.view.TitleBarView;
import com.scu.miomin.shswiperefresh.core.SHSwipeRefreshLayout;
import com.zhy.adapter.recyclerview.CommonAdapter;

import java.util.ArrayList;
import java.util.List;

public class CommentListActivity extends AbstractActivity implements TitleBarView.OnItemClickListener, SHSwipeRefreshLayout.SHSOnRefreshListener {
    @BindView(R.id.titlebar)
    TitleBarView titlebar;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.swipeRefreshLayout)
    SHSwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.tv_send_comment)
    TextView tvSendComment;
    @BindView(R.id.ll_send_comment)
    LinearLayout llSendComment;
    private CommentListActivityController controller;
    private List<Comment> commentList;
    private CommonAdapter adapter;
    /**
     * Offset sent with each request, counted in comments rather than pages: 0 for a fresh load,
     * otherwise the number of comments already held.
     */
    private int page = 0;
    private String id = "";
    private int type = 0;
    public static final int TYPE_SERVICE = 1;
    public static final int TYPE_STORY = 2;
    public static final int TYPE_GUIDE = 3;

    public static final String TYPE = "type";
    public static final String ID = "id";
    /**
     * Request code for the story comment screen; only results carrying it reload this list.
     */
    private final int REQUESTCODE_STORY = 1101;
    /**
     * Passed to CommentAdapter only when the adapter is first created; true for guide comments,
     * false for story comments.
     */
    private boolean ishave_grade;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commentlist);
        controller = new CommentListActivityController(this);
        ButterKnife.bind(this);
        titlebar.setTitleText(getResources().getString(R.string.title_comment));
        titlebar.setOnItemClickListener(this);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        recyclerview.addItemDecoration(new ListSpacingItemDecoration(0.5f, 0xffebebeb));
        swipeRefreshLayout.setOnRefreshListener(this);
        id = getIntent().getStringExtra(ID);
        // Defaults to TYPE_SERVICE when absent, which hides the send bar just below.
        type = getIntent().getIntExtra(TYPE, TYPE_SERVICE);
        if (commentList == null) {
            commentList = new ArrayList<>();
        }
        if (type == TYPE_SERVICE) {
            llSendComment.setVisibility(View.GONE);
        }
        // The first load always starts at offset 0, since page has not been changed yet.
        getData();
    }

    public void getData() {
        // A missing type extra counts as TYPE_GUIDE here. Both guide and service requests go to
        // the guide endpoint. This overwrites type, so afterwards it is only ever TYPE_GUIDE or
        // TYPE_STORY, and that value picks the comment screen the send button opens.
        if (getIntent().getIntExtra(TYPE, TYPE_GUIDE) == TYPE_GUIDE || getIntent().getIntExtra(TYPE, TYPE_GUIDE)==TYPE_SERVICE) {
            type = TYPE_GUIDE;
            controller.comment_guide(page, id);
            ishave_grade = true;
        } else {
            type = TYPE_STORY;
            controller.comment_story(page, id);
            ishave_grade = false;
        }
    }

    /**
     * Builds the adapter on first use around the same commentList, so later clear() and addAll()
     * calls show up through notifyDataSetChanged without a new adapter. An empty batch just
     * redraws the current rows.
     */
    public void initAdapter(List<Comment> comments) {
        commentList.addAll(comments);
        if (adapter == null) {
            adapter = new CommentAdapter(this, R.layout.item_comment_view, commentList, ishave_grade);
            recyclerview.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBack() {
        finish();
    }

    @Override
    public void onItemClick(TitleBarView.RightItem itemType, ImageButton imgbtn) {

    }

    /**
     * The indicator is closed at once; the reload itself starts from onRefreshPulStateChange when
     * the pull reaches START.
     */
    @Override
    public void onRefresh() {
        swipeRefreshLayout.finishRefresh();
    }

    @Override
    public void onLoading() {
        swipeRefreshLayout.finishLoadmore();
    }

    @Override
    public void onRefreshPulStateChange(float percent, int state) {
        switch (state) {
            case SHSwipeRefreshLayout.START:
                // Clearing before the request means the reply replaces the rows instead of being
                // appended after them.
                page = 0;
                commentList.clear();
                getData();
                break;
        }
    }

    @Override
    public void onLoadmorePullStateChange(float percent, int state) {
        switch (state) {
            case SHSwipeRefreshLayout.START:
                // Example: with 20 comments shown, the next request asks from offset 20, so the
                // new batch is appended after them.
                page = commentList.size();
                getData();
                break;
        }
    }

    @OnClick(R.id.tv_send_comment)
    public void onViewClicked() {
        // An empty stored userId means nobody is logged in, so the login screen opens instead.
        if (SharePreferenceUtil.getPrefString("userId", "").equals("")) {
            startActivity(new Intent(this, LoginActivity.class));
        } else if (type == TYPE_STORY) {
            // Only story comments are started for a result, so only they reload this list when the
            // user comes back.
            startActivityForResult(new Intent(this, CommentActivity.class).putExtra(TYPE, type).putExtra(ID, id), REQUESTCODE_STORY);
        } else {
            // Guide and service lists both open the writer in guide mode.
            startActivity(new Intent(this, CommentActivity.class).putExtra(TYPE, CommentActivity.TYPE_GUIDE).putExtra(ID, id));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reload only on RESULT_OK with a non-null data intent, resetting to offset 0 as a refresh
        // does.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUESTCODE_STORY:
                    if (data != null) {
                        page = 0;
                        commentList.clear();
                        getData();
                    }
                    break;
            }
        }
    }
}
