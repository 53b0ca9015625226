/*
 * Binds the payment-summary views of a PaySummaryActivity to its fields and later clears them. The
 * constructor looks up each view by id in the given root and writes it into the target; unbind
 * nulls the same fields and drops the target, so each binding can be cleared only once.
 */
package io.cyroza.controllers.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.cyroza.R;

public class PaySummaryActivity_ViewBinding<T extends PaySummaryActivity> implements Unbinder {
  protected T target;

  /**
   * Each lookup throws an exception naming the field when its id is missing from source or the
   * view has a different type, so the layout must contain all seven ids with matching view types.
   */
  @UiThread
  public PaySummaryActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.llPayBalance = Utils.findRequiredViewAsType(source, R.id.ll_pay_balance, "field 'llPayBalance'", LinearLayout.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.rg_payment, "field 'radioGroup'", RadioGroup.class);
    target.radiopaytm = Utils.findRequiredViewAsType(source, R.id.radio_paytm, "field 'radiopaytm'", RadioButton.class);
    target.totalAmount = Utils.findRequiredViewAsType(source, R.id.txt_total_amount, "field 'totalAmount'", TextView.class);
    target.totalbtAmount = Utils.findRequiredViewAsType(source, R.id.txt_bt_total_amount, "field 'totalbtAmount'", TextView.class);
    target.radioRp = Utils.findRequiredViewAsType(source, R.id.radio_rp, "field 'radioRp'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws, which marks the binding as spent.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.llPayBalance = null;
    target.radioGroup = null;
    target.radiopaytm = null;
    target.totalAmount = null;
    target.totalbtAmount = null;
    target.radioRp = null;

    // Dropping the reference last is what makes a repeat call fail at the check above.
    this.target = null;
  }
}
