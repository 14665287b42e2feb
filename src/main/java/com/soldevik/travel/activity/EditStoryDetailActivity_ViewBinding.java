/*
 * Binds the activity's title bar, rich editor and add-image view by id, and routes clicks on the
 * add-image view to onViewClicked. unbind clears those fields and the click listener, and can run
 * only once.
 */
package com.soldevik.travel.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soldevik.travel.R;
import com.soldevik.travel.view.TitleBarView;
import com.soldevik.travel.xrichtext.RichTextEditor;

public class EditStoryDetailActivity_ViewBinding implements Unbinder {
  private EditStoryDetailActivity target;

  private View tvAddimageView;

  @UiThread
  public EditStoryDetailActivity_ViewBinding(EditStoryDetailActivity target) {
    // With no source given, the lookups search the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditStoryDetailActivity_ViewBinding(final EditStoryDetailActivity target, View source) {
    this.target = target;

    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TitleBarView.class);
    target.richEditor = Utils.findRequiredViewAsType(source, R.id.richEditor, "field 'richEditor'", RichTextEditor.class);
    View view;
    // One lookup serves both the field and the click binding, and the view is kept so unbind can
    // detach the listener.
    view = Utils.findRequiredView(source, R.id.tv_addimage, "field 'tvAddimage' and method 'onViewClicked'");
    target.tvAddimage = Utils.castView(view, R.id.tv_addimage, "field 'tvAddimage'", TextView.class);
    tvAddimageView = view;
    // A debouncing listener drops repeated taps that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditStoryDetailActivity target = this.target;
    // A null target means unbind already ran, so a second call fails here instead of clearing
    // bindings twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebar = null;
    target.richEditor = null;
    target.tvAddimage = null;

    tvAddimageView.setOnClickListener(null);
    tvAddimageView = null;
  }
}
