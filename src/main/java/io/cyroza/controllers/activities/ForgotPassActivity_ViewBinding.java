/*
 * Wires ForgotPassActivity's views. The constructor looks up the toolbar and the e-mail field by
 * id and stores them in the target's fields. It also attaches a click handler to the
 * send-reset-link view that calls target.resetLink. unbind undoes all of this exactly once.
 */
package io.cyroza.controllers.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.cyroza.R;

public class ForgotPassActivity_ViewBinding<T extends ForgotPassActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the send-reset-link view so unbind can remove the listener from the same view it was
   * attached to.
   */
  private View view2131296900;

  @UiThread
  public ForgotPassActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.etEmailAddr = Utils.findRequiredViewAsType(source, R.id.et_email_addr, "field 'etEmailAddr'", EditText.class);
    view = Utils.findRequiredView(source, R.id.sendResetLink, "method 'resetLink'");
    view2131296900 = view;
    // DebouncingOnClickListener filters rapid repeated taps, so a burst of taps does not call
    // resetLink several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resetLink();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.etEmailAddr = null;

    view2131296900.setOnClickListener(null);
    view2131296900 = null;

    this.target = null;
  }
}
