/*
 * Binds the views of a PaySummaryFragment's layout to its fields and wires two click handlers
 * through ButterKnife's debouncing listener: coupon apply and pay. The constructor must run on the
 * UI thread after the layout is inflated. unbind reverses every assignment, detaches both
 * listeners and may run only once.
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
import io.cyroza.widgets.CustomViewPager;

public class PaySummaryFragment_ViewBinding<T extends PaySummaryFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the listener from the coupon view; the same view also fills
   * target.applyCoupon.
   */
  private View applyCouponView;

  private View payNowView;

  @UiThread
  public PaySummaryFragment_ViewBinding(final T target, View source) {
    this.target = target;
    View view;
    target.superCash = Utils.findRequiredViewAsType(source, R.id.txt_super_cash_balance, "field 'superCash'", TextView.class);
    // One lookup serves both the field and the click handler; a missing view makes ButterKnife
    // throw, quoting this description.
    view = Utils.findRequiredView(source, R.id.txt_apply_coupon, "field 'applyCoupon' and method 'setApplyCoupon'");
    target.applyCoupon = Utils.castView(view, R.id.txt_apply_coupon, "field 'applyCoupon'", TextView.class);
    applyCouponView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setApplyCoupon();
      }
    });
    target.etCouponCode = Utils.findRequiredViewAsType(source, R.id.ed_coupon_code, "field 'etCouponCode'", EditText.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", CustomViewPager.class);
    // The pay button feeds no field, so only this reference keeps it for unbind.
    view = Utils.findRequiredView(source, R.id.bt_pay, "method 'payNow'");
    payNowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.payNow();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.superCash = null;
    target.applyCoupon = null;
    target.etCouponCode = null;
    target.pager = null;

    applyCouponView.setOnClickListener(null);
    applyCouponView = null;
    payNowView.setOnClickListener(null);
    payNowView = null;

    this.target = null;
  }
}
