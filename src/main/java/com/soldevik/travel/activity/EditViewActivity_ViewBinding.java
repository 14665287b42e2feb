/*
 * Connects EditViewActivity's titlebar and editview fields to the views with matching ids, and
 * clears both fields again on unbind.
 */
package com.soldevik.travel.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soldevik.travel.R;
import com.soldevik.travel.view.TitleBarView;

public class EditViewActivity_ViewBinding implements Unbinder {
  private EditViewActivity target;

  @UiThread
  public EditViewActivity_ViewBinding(EditViewActivity target) {
    // Without an explicit source view, the activity's window decor view is searched for the ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditViewActivity_ViewBinding(EditViewActivity target, View source) {
    this.target = target;

    // The description string names the field in the error ButterKnife raises when the id is
    // missing or has the wrong type.
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleBarView.class);
    target.editview = Utils.findRequiredViewAsType(source, R.id.editview, "field 'editview'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditViewActivity target = this.target;
    // A second unbind throws, because the target reference is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebar = null;
    target.editview = null;
  }
}
