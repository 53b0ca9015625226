/*
 * Binds a ShareActivity's toolbar field and wires the bt_share button to its share method, and
 * unbind undoes both. The constructor needs the activity's layout in place so the required views
 * exist. unbind works once, and a second call throws IllegalStateException.
 */
package io.cyroza.controllers.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.cyroza.R;

public class ShareActivity_ViewBinding<T extends ShareActivity> implements Unbinder {
  protected T target;

  private View viewShare;

  @UiThread
  public ShareActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view is not a Toolbar; the quoted text names the field in
    // that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.bt_share, "method 'share'");
    viewShare = view;
    // The debouncing listener drops repeat clicks that arrive before the main thread runs again,
    // so a rapid double tap calls share once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is set to null at the end of unbind, which is how a repeated call is detected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;

    // Removing the listener drops its reference to the target activity.
    viewShare.setOnClickListener(null);
    viewShare = null;

    this.target = null;
  }
}
