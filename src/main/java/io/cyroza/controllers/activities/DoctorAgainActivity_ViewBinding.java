/*
 * Finds the views of `DoctorAgainActivity` by id in a source view and assigns them to its fields.
 * It routes pay-button clicks to `payNow` through a debouncing listener, and `unbind` reverses all
 * of this.
 */
package io.cyroza.controllers.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.cyroza.R;

public class DoctorAgainActivity_ViewBinding<T extends DoctorAgainActivity> implements Unbinder {
  protected T target;

  /**
   * Keeps the pay button view so `unbind` can detach its click listener.
   */
  private View view2131296348;

  @UiThread
  public DoctorAgainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has the wrong type, so a layout mismatch
    // fails at bind time.
    target.ivDoctorImage = Utils.findRequiredViewAsType(source, R.id.iv_doctor_image, "field 'ivDoctorImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.bt_pay, "field 'btPay' and method 'payNow'");
    target.btPay = Utils.castView(view, R.id.bt_pay, "field 'btPay'", Button.class);
    view2131296348 = view;
    // The debouncing listener collapses rapid repeated taps, so `payNow` is not triggered twice by
    // one quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.payNow();
      }
    });
    target.tvDoctorName = Utils.findRequiredViewAsType(source, R.id.tv_doctor_name, "field 'tvDoctorName'", TextView.class);
    target.tvDocAbout = Utils.findRequiredViewAsType(source, R.id.tv_doc_about, "field 'tvDocAbout'", TextView.class);
    target.tvDocAbout2 = Utils.findRequiredViewAsType(source, R.id.tv_doc_about_2, "field 'tvDocAbout2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // `target` is nulled at the end of this method, so a second call to `unbind` throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivDoctorImage = null;
    target.btPay = null;
    target.tvDoctorName = null;
    target.tvDocAbout = null;
    target.tvDocAbout2 = null;

    view2131296348.setOnClickListener(null);
    view2131296348 = null;

    this.target = null;
  }
}
