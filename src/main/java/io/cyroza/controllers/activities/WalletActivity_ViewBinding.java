/*
 * Connects WalletActivity's toolbar and balance fields to their views and routes clicks on the
 * share button to WalletActivity.share. unbind undoes both the field assignments and the click
 * listener.
 */
package io.cyroza.controllers.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.cyroza.R;

public class WalletActivity_ViewBinding<T extends WalletActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the click listener installed in the constructor.
   */
  private View shareView;

  @UiThread
  public WalletActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tvBalance'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.bt_share, "method 'share'");
    shareView = view;
    // DebouncingOnClickListener ignores further clicks arriving in quick succession, so rapid
    // repeated taps do not each call share.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.share();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.tvBalance = null;

    // Removing the listener stops clicks on the button from reaching the activity after unbind.
    shareView.setOnClickListener(null);
    shareView = null;

    this.target = null;
  }
}
