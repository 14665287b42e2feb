/*
 * Looks up five views of a SpotFragment root by id and stores them in the fragment's fields. The
 * plain view is fetched untyped and the others are checked against their classes, and any missing
 * view fails the lookup. unbind nulls every field and drops the target, so a second call throws
 * IllegalStateException.
 */
package com.soldevik.travel.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soldevik.travel.R;
import com.soldevik.travel.view.TitleBarView;

public class SpotFragment_ViewBinding implements Unbinder {
  private SpotFragment target;

  @UiThread
  public SpotFragment_ViewBinding(SpotFragment target, View source) {
    this.target = target;

    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
    target.recyclerviewPlace = Utils.findRequiredViewAsType(source, R.id.recyclerview_place, "field 'recyclerviewPlace'", RecyclerView.class);
    target.recyclerviewCity = Utils.findRequiredViewAsType(source, R.id.recyclerview_city, "field 'recyclerviewCity'", RecyclerView.class);
    target.tvHeader = Utils.findRequiredViewAsType(source, R.id.tv_header, "field 'tvHeader'", TextView.class);
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleBarView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SpotFragment target = this.target;
    // The target being null means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.view = null;
    target.recyclerviewPlace = null;
    target.recyclerviewCity = null;
    target.tvHeader = null;
    target.titlebar = null;
  }
}
