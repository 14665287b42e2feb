/*
 * Lists templates with swipe refresh and load-more. It fetches through
 * TemplateListActivityController.guide_template_list(page), which delivers results to initAdapter.
 * Tapping a row opens EditTemplateActivity with that template as JSON plus its id. When the
 * ISSELECT extra is true, the editor is opened for a result; a RESULT_OK that has data passes its
 * "json" extra back to this screen's caller, then finishes. The title-bar add button and the "go
 * make" button open the editor with no data.
 */
package com.soldevik.travel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.soldevik.travel.R;
import com.soldevik.travel.adapter.TemplateAdapter;
import com.soldevik.travel.api.data.Order;
import com.soldevik.travel.controller.TemplateListActivityController;
import com.soldevik.travel.view.TitleBarView;
import com.scu.miomin.shswiperefresh.core.SHSwipeRefreshLayout;
import com.sunshine.retrofit.utils.GsonUtil;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

public class TemplateListActivity extends AbstractActivity implements TitleBarView.OnItemClickListener, TitleBarView.OnRightClickListener, SHSwipeRefreshLayout.SHSOnRefreshListener {

    /**
     * Extra key for a tourist id, which is passed on to the editor in select mode.
     */
    public static final String TOURIST_ID = "tourist_id";
    private TemplateListActivityController controller;
    @BindView(R.id.titlebar)
    TitleBarView titlebar;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.swipeRefreshLayout)
    SHSwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.rl_null)
    RelativeLayout rlNull;
    @BindView(R.id.btn_back1)
    ImageButton btnBack1;
    @BindView(R.id.btn_gomake)
    TextView btnGomake;
    /**
     * The adapter holds this same list object, so it must be changed in place; putting a new list
     * here would leave the adapter showing the old one.
     */
    private List<Order> templateList;
    /**
     * Offset of the first template to request; load-more sets it to the number of items already
     * loaded.
     */
    private int page = 0;
    private TemplateAdapter adapter;
    /**
     * Request code for opening the editor in select mode; only results under this code are
     * forwarded to the caller.
     */
    private final int REQUESTCODE_SELECT = 1001;

    /**
     * Extra key; when true, the screen picks a template and returns it instead of just browsing.
     */
    public static final String ISSELECT = "isselect";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tourist_customizationlist);

        ButterKnife.bind(this);
        titlebar.setTitleText(getResources().getString(R.string.title_template));
        titlebar.setOnItemClickListener(this);
        titlebar.setRightText(getResources().getString(R.string.add));
        titlebar.setOnRightClickListener(this);
        controller = new TemplateListActivityController(this);
        templateList = new ArrayList<>();
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        swipeRefreshLayout.setOnRefreshListener(this);

        // On a fresh instance adapter is still null here, so it is created before getData and
        // initAdapter finds it ready.
        if (adapter == null) {
            adapter = new TemplateAdapter(TemplateListActivity.this, R.layout.item_template_view, templateList);
            recyclerview.setAdapter(adapter);
        }

        getData();

        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // In select mode the editor also gets ISSELECT and the tourist id, using "" when
                // that extra is absent, and is opened for a result.
                if (getIntent().getBooleanExtra(ISSELECT, false)) {
                    startActivityForResult(
                            new Intent(TemplateListActivity.this, EditTemplateActivity.class)
                                    .putExtra("jsondata", GsonUtil.toJson(templateList.get(position)))
                                    .putExtra("template_id", templateList.get(position).custom_template_id)
                                    .putExtra(ISSELECT, getIntent().getBooleanExtra(ISSELECT, false))
                                    .putExtra(TOURIST_ID, getIntent().getStringExtra(TOURIST_ID) == null ? "" : getIntent().getStringExtra(TOURIST_ID)),
                            REQUESTCODE_SELECT);

                } else {
                    // In browse mode the editor opens without a result, so its outcome doesn't
                    // reach this screen.
                    startActivity(
                            new Intent(TemplateListActivity.this, EditTemplateActivity.class)
                                    .putExtra("jsondata", GsonUtil.toJson(templateList.get(position)))
                                    .putExtra("template_id", templateList.get(position).custom_template_id)
                    );
                }

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });


    }


    @OnClick({R.id.btn_back1, R.id.btn_gomake})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back1:
                finish();
                break;
            case R.id.btn_gomake:
                // Opens an empty editor, the same as the title bar's add button.
                startActivity(new Intent(TemplateListActivity.this, EditTemplateActivity.class));
                break;
        }
    }

    private void getData() {
        // Passes page as an item offset.
        controller.guide_template_list(page);
    }


    public void initAdapter(List<Order> templateList) {
        // A fallback in case the list was never created; normally it already exists from onCreate.
        if (this.templateList == null) {
            this.templateList = new ArrayList<>();
        }
        this.templateList.addAll(templateList);

        // Hides the empty view only when a first-page load brings items. For example, a refresh
        // with 3 results hides it, while a load-more at page 3 doesn't change it; this class never
        // makes it visible again.
        if (page == 0 && this.templateList.size() != 0) {
            rlNull.setVisibility(View.GONE);
        }

        // Normally skipped, because onCreate already built the adapter.
        if (adapter == null) {
            adapter = new TemplateAdapter(TemplateListActivity.this, R.layout.item_template_view, this.templateList);
            recyclerview.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onBack() {
        finish();
    }

    @Override
    public void onItemClick(TitleBarView.RightItem rightItem, ImageButton imageButton) {

    }

    @Override
    public void onRightClick() {
        startActivity(new Intent(TemplateListActivity.this, EditTemplateActivity.class));
    }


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
                page = 0;
                // The adapter is told of the emptied list, so no row keeps a position in it.
                templateList.clear();
                adapter.notifyDataSetChanged();
                getData();
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadmorePullStateChange(float percent, int state) {
        switch (state) {
            case SHSwipeRefreshLayout.START:
                // With 10 templates loaded, the next request uses page 10.
                page = templateList.size();
                getData();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUESTCODE_SELECT) {
                // Only a result that carries data is forwarded; its "json" extra is copied onto
                // this screen's launching intent and returned. Without data, the screen stays
                // open.
                if (data != null) {
                    Intent intent = getIntent();
                    intent.putExtra("json", data.getStringExtra("json"));

                    setResult(RESULT_OK, intent);

                    finish();
                }
            }
        }
    }
}
