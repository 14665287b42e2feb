/*
 * Lists help topics loaded through HelpActivityController.international_help and, inside the same
 * RecyclerView, shows the text items of whichever topic is tapped. A tap replaces the
 * RecyclerView's adapter with one built from that topic's help_attr and sets the title to the
 * topic name. onBackPressed puts the topic adapter back, and leaves the activity only when the
 * topic list is already showing.
 */
package com.soldevik.travel.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soldevik.travel.R;
import com.soldevik.travel.api.TravelApi;
import com.soldevik.travel.api.data.Help;
import com.soldevik.travel.controller.HelpActivityController;
import com.soldevik.travel.view.ListSpacingItemDecoration;
import com.soldevik.travel.view.TitleBarView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助中心
 */
public class HelpActivity extends AbstractActivity implements TitleBarView.OnItemClickListener {

    @BindView(R.id.titlebar)
    TitleBarView titlebar;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;

    private HelpActivityController controller;
    private List<Help> helpList;
    /**
     * Built once in initAdapter; onBackPressed compares the RecyclerView's current adapter with
     * this one to tell which level is on screen.
     */
    private CommonAdapter<Help> helpCommonAdapter;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        ButterKnife.bind(this);

        titlebar.setTitleText(getResources().getString(R.string.help));
        titlebar.setOnItemClickListener(this);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        recyclerview.addItemDecoration(new ListSpacingItemDecoration(0.5f, 0xffebebeb));
        controller = new HelpActivityController(this);
        controller.international_help();
    }

    /**
     * Copies the given topics into helpList after clearing it, so a repeated call replaces the
     * list rather than adding to it. The adapter and its click handler are made on the first call
     * only; later calls just notify.
     */
    public void initAdapter(final List<Help> helps) {
        if (helpList == null) helpList = new ArrayList<>();
        helpList.clear();
        helpList.addAll(helps);
        if (helpCommonAdapter == null) {
            helpCommonAdapter = new CommonAdapter<Help>(this, R.layout
                    .item_help_view, helpList) {
                @Override
                protected void convert(ViewHolder holder, Help help, int position) {
                    SimpleDraweeView simpleDraweeView = holder.getView(R.id.image_flag);
                    simpleDraweeView.setImageURI(TravelApi.ImageUrl(help.flag));
                    holder.setText(R.id.tv_name, help.help_name);
                }
            };
            helpCommonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, final int position) {
                    // A new string adapter is built on every tap, from the help_attr list of the
                    // topic at the tapped position.
                    List<String> attr = helpList.get(position).help_attr;
                    CommonAdapter<String> stringCommonAdapter = new CommonAdapter<String>
                            (HelpActivity.this, R.layout
                                    .item_help_item_view, attr) {
                        @Override
                        protected void convert(ViewHolder holder, String s, int p) {
                            holder.setText(R.id.tv_name, s);
                            // Runs for each bound row and sets the same topic name every time;
                            // position is final so the inner adapter can read it.
                            titlebar.setTitleText(helpList.get(position).help_name);
                        }

                    };
                    recyclerview.setAdapter(stringCommonAdapter);
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int
                        position) {
                    return false;
                }
            });
            recyclerview.setAdapter(helpCommonAdapter);
        }
        helpCommonAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBack() {
        onBackPressed();
    }

    @Override
    public void onItemClick(TitleBarView.RightItem item, ImageButton btn) {

    }

    /**
     * Two-level back: from the topic list the activity closes as usual; from a topic's items the
     * topic list and the default help title come back and the activity stays open.
     */
    @Override
    public void onBackPressed() {
        if (recyclerview.getAdapter() == helpCommonAdapter) {
            super.onBackPressed();
        } else {
            recyclerview.setAdapter(helpCommonAdapter);
            titlebar.setTitleText(getResources().getString(R.string.help));
        }
    }
}
