/*
 * Inflates a layout with four text entries into itself, binds them through ButterKnife and sends a
 * click on any of them to a single OnModuleClickListener, passing the clicked view so its id tells
 * the entries apart. setOnModuleClickListener must be called before any entry can be clicked.
 */
package com.soldevik.travel.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soldevik.travel.R;

public class ModuleLayout extends LinearLayout implements View.OnClickListener{

    @BindView(R.id.tv_findguide)
    TextView tvFindguide;
    @BindView(R.id.tv_service)
    TextView tvService;
    @BindView(R.id.tv_storyshare)
    TextView tvStoryshare;
    @BindView(R.id.tv_customization)
    TextView tvCustomization;

    public ModuleLayout(Context context) {
        super(context);
        initView();
    }

    private void initView(){
        // With attachToRoot true, the layout's children go directly under this view, so the bind
        // on the next line can find the four ids in it.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_module_view, this, true);
        // This must run before the listener calls below, because the four fields stay null until
        // the binding fills them.
        ButterKnife.bind(this,this);
        tvFindguide.setOnClickListener(this);
        tvService.setOnClickListener(this);
        tvStoryshare.setOnClickListener(this);
        tvCustomization.setOnClickListener(this);
    }

    private OnModuleClickListener onModuleClickListener;

    public void setOnModuleClickListener(ModuleLayout.OnModuleClickListener onModuleClickListener){
        this.onModuleClickListener = onModuleClickListener;
    }

    @Override
    public void onClick(View v) {
        // The clicked TextView itself is passed on, so the receiver can tell which of the four
        // entries was tapped.
        onModuleClickListener.onModuleClick(v);
    }

    public interface OnModuleClickListener{
        void onModuleClick(View v);
    }
}
