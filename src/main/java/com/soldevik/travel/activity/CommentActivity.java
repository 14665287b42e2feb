/*
 * Comment form with a Submit action in the title bar. The intent's type extra chooses a guide
 * comment, which shows the rating bar, or a story comment, which hides it. The id extra names the
 * item being commented on. onRightClick sends non-empty text to the matching controller call, and
 * SuccessForStory returns RESULT_OK with an isRefresh flag and closes the screen.
 */
package com.soldevik.travel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RatingBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soldevik.travel.R;
import com.soldevik.travel.controller.CommentActivityController;
import com.soldevik.travel.tools.ViewUtils;
import com.soldevik.travel.view.TitleBarView;

public class CommentActivity extends AbstractActivity implements TitleBarView.OnItemClickListener, TitleBarView.OnRightClickListener {


    public static final String ID = "id", TYPE = "type";
    public static final int TYPE_GUIDE = 1, TYPE_STORY = 2;
    @BindView(R.id.titlebar)
    TitleBarView titlebar;
    @BindView(R.id.rating_bar)
    RatingBar ratingBar;
    @BindView(R.id.edit_content)
    EditText editContent;
    private CommentActivityController controller;
    private int type;
    private String id = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        ButterKnife.bind(this);
        titlebar.setTitleText(this.getResources().getString(R.string.title_comment));
        titlebar.setRightText(this.getResources().getString(R.string.submit));
        titlebar.setOnItemClickListener(this);
        titlebar.setOnRightClickListener(this);
        // A missing type extra counts as TYPE_GUIDE, and a missing id leaves it as the empty
        // string.
        type = getIntent().getIntExtra(TYPE, TYPE_GUIDE);
        if (this.getIntent().getStringExtra(ID) != null)
            id = this.getIntent().getStringExtra(ID);
        if (type == TYPE_GUIDE)
            ratingBar.setVisibility(View.VISIBLE);
        else
            ratingBar.setVisibility(View.GONE);
        controller = new CommentActivityController(this);
    }

    public void SuccessForStory() {
        // The launching intent is reused as the result, so its extras go back to the caller along
        // with isRefresh.
        Intent intent = getIntent();
        intent.putExtra("isRefresh", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBack() {
        // The keyboard is hidden before the back press finishes the screen.
        ViewUtils.hideKeyboard(CommentActivity.this);
        onBackPressed();
    }

    @Override
    public void onItemClick(TitleBarView.RightItem item, ImageButton btnRight) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onRightClick() {
        if (type == TYPE_STORY) {
            // Empty text sends nothing, and any type other than TYPE_STORY is treated as a guide
            // comment.
            if (editContent.getText().toString().length() > 0) {
                controller.comment_story(editContent.getText().toString(), id);
            }
        } else {
            if (editContent.getText().toString().length() > 0) {
                // The rating is cast to int, so 3.5 stars is sent as 3.
                controller.order_comment(editContent.getText().toString(), id,(int) ratingBar.getRating());
            }
        }
    }
}
