/*
 * Fills and clears the area and city RecyclerView fields of a TabSelectCityLayout by looking up
 * their ids in a source view. The constructor fails if an id is missing or has another type.
 * unbind nulls both fields and may run only once.
 */
package com.soldevik.travel.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soldevik.travel.R;

public class TabSelectCityLayout_ViewBinding implements Unbinder {
  private TabSelectCityLayout target;

  @UiThread
  public TabSelectCityLayout_ViewBinding(TabSelectCityLayout target) {
    // The layout is both target and source, because it binds to views inflated into itself.
    this(target, target);
  }

  @UiThread
  public TabSelectCityLayout_ViewBinding(TabSelectCityLayout target, View source) {
    this.target = target;

    target.recyclerViewArea = Utils.findRequiredViewAsType(source, R.id.recycler_view_area, "field 'recyclerViewArea'", RecyclerView.class);
    target.recyclerViewCity = Utils.findRequiredViewAsType(source, R.id.recycler_view_city, "field 'recyclerViewCity'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TabSelectCityLayout target = this.target;
    // The first unbind nulls target, so a repeated call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerViewArea = null;
    target.recyclerViewCity = null;
  }
}
