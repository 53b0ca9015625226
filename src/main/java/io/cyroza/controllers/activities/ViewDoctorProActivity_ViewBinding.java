/*
 * Connects ViewDoctorProActivity's @BindView fields to the views of an inflated layout and later
 * disconnects them. The constructor looks up each view by id and assigns it to the matching field,
 * and unbind nulls those fields once.
 */
package io.cyroza.controllers.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.cyroza.R;

public class ViewDoctorProActivity_ViewBinding<T extends ViewDoctorProActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ViewDoctorProActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing from source or the view has another
    // type; the quoted field name goes into that error message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvDocFeedback = Utils.findRequiredViewAsType(source, R.id.tv_doc_feedback_in_percentage, "field 'tvDocFeedback'", TextView.class);
    target.tvDocName = Utils.findRequiredViewAsType(source, R.id.tv_doctor_name, "field 'tvDocName'", TextView.class);
    target.ivDocImage = Utils.findRequiredViewAsType(source, R.id.adap_doctor_image, "field 'ivDocImage'", ImageView.class);
    target.tvDocAbout = Utils.findRequiredViewAsType(source, R.id.tv_doc_about, "field 'tvDocAbout'", TextView.class);
    target.tvDocDegrees = Utils.findRequiredViewAsType(source, R.id.tv_doc_deg, "field 'tvDocDegrees'", TextView.class);
    target.tvDocSpec = Utils.findRequiredViewAsType(source, R.id.tv_doctor_spec, "field 'tvDocSpec'", TextView.class);
    target.tvDocExp = Utils.findRequiredViewAsType(source, R.id.tv_doc_exp, "field 'tvDocExp'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.tvDocFeedback = null;
    target.tvDocName = null;
    target.ivDocImage = null;
    target.tvDocAbout = null;
    target.tvDocDegrees = null;
    target.tvDocSpec = null;
    target.tvDocExp = null;

    // Dropping target last keeps this binding from holding on to the activity after unbind.
    this.target = null;
  }
}
