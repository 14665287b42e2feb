/*
 * Connects CalculatorActivity's fields to views found under a root view and routes clicks on both
 * currency labels to onViewClicked. unbind reverses this and can succeed only once.
 */
package com.soldevik.travel.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soldevik.travel.R;
import com.soldevik.travel.view.TitleBarView;

public class CalculatorActivity_ViewBinding implements Unbinder {
    private CalculatorActivity target;

    private View view2131296877;
    private View view2131296962;

    @UiThread
    public CalculatorActivity_ViewBinding(CalculatorActivity target) {
        // With no root given, lookups search the whole decor view of the activity's window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CalculatorActivity_ViewBinding(final CalculatorActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing or the view has another type, so a layout
        // lacking any of these views fails when binding.
        target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleBarView.class);
        view = Utils.findRequiredView(source, R.id.tv_from_name, "field 'tvFromName' and method 'onViewClicked'");
        target.tvFromName = Utils.castView(view, R.id.tv_from_name, "field 'tvFromName'", TextView.class);
        // Both clickable views are kept so unbind can detach their listeners.
        view2131296877 = view;
        // DebouncingOnClickListener ignores a click that follows another too closely, so a quick
        // double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.editFrom = Utils.findRequiredViewAsType(source, R.id.edit_from, "field 'editFrom'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_to_name, "field 'tvToName' and method 'onViewClicked'");
        target.tvToName = Utils.castView(view, R.id.tv_to_name, "field 'tvToName'", TextView.class);
        view2131296962 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.editTo = Utils.findRequiredViewAsType(source, R.id.edit_to, "field 'editTo'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CalculatorActivity target = this.target;
        // A second unbind throws, because the first clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields releases the views the activity still references after its layout is
        // gone.
        target.titlebar = null;
        target.tvFromName = null;
        target.editFrom = null;
        target.tvToName = null;
        target.editTo = null;

        view2131296877.setOnClickListener(null);
        view2131296877 = null;
        view2131296962.setOnClickListener(null);
        view2131296962 = null;
    }
}
