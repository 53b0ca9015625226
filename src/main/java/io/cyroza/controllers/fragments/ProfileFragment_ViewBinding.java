/*
 * Binds six views of a ProfileFragment's layout to its fields, three text views and three edit
 * texts, and routes debounced bt_logout clicks to logout. unbind nulls the fields, detaches the
 * logout listener and throws IllegalStateException on a second call.
 */
package io.cyroza.controllers.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.cyroza.R;

public class ProfileFragment_ViewBinding<T extends ProfileFragment> implements Unbinder {
  protected T target;

  /**
   * The logout button feeds no field; this reference exists only so unbind can detach its
   * listener.
   */
  private View logoutView;

  @UiThread
  public ProfileFragment_ViewBinding(final T target, View source) {
    this.target = target;
    View view;
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvMobile = Utils.findRequiredViewAsType(source, R.id.tv_mobile, "field 'tvMobile'", TextView.class);
    target.tvEmail = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'tvEmail'", TextView.class);
    target.etMobile = Utils.findRequiredViewAsType(source, R.id.et_mobile, "field 'etMobile'", EditText.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'etEmail'", EditText.class);
    // ButterKnife throws with this description if bt_logout is absent from the inflated layout.
    view = Utils.findRequiredView(source, R.id.bt_logout, "method 'logout'");
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.logout();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvName = null;
    target.tvMobile = null;
    target.tvEmail = null;
    target.etMobile = null;
    target.etName = null;
    target.etEmail = null;

    logoutView.setOnClickListener(null);
    logoutView = null;

    // Clearing target marks the binding as spent, which the null check at the top of unbind relies
    // on.
    this.target = null;
  }
}
