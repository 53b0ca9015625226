/*
 * Connects EnterNumberActivity's fields to views in the inflated layout by id, and sends taps on
 * the submit button to checkMobile through a debouncing click listener. unbind clears those fields
 * and the listener, and it can run only once.
 */
package io.cyroza.controllers.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.cyroza.R;

public class EnterNumberActivity_ViewBinding<T extends EnterNumberActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the submit button so unbind can remove its click listener.
   */
  private View view2131296359;

  @UiThread
  public EnterNumberActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has another type, and the
    // quoted text names the field in the error.
    target.etCountryCode = Utils.findRequiredViewAsType(source, R.id.et_country_code, "field 'etCountryCode'", Spinner.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.etMobile = Utils.findRequiredViewAsType(source, R.id.et_mobile, "field 'etMobile'", EditText.class);
    view = Utils.findRequiredView(source, R.id.bt_submit_mobile, "field 'btSubmitMobile' and method 'checkMobile'");
    target.btSubmitMobile = Utils.castView(view, R.id.bt_submit_mobile, "field 'btSubmitMobile'", Button.class);
    view2131296359 = view;
    // The debouncing listener drops taps that come in quick succession, so one press starts one
    // checkMobile call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkMobile();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target was set to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etCountryCode = null;
    target.toolbar = null;
    target.etMobile = null;
    target.btSubmitMobile = null;

    view2131296359.setOnClickListener(null);
    view2131296359 = null;

    this.target = null;
  }
}
