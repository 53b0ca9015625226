/*
 * Binds the question screen's toolbar, text views and submit button to a QuestionActivity's
 * fields, then clears them on unbind. The constructor fills each field from source by id; unbind
 * nulls the same eight fields and the target reference, so each binding is cleared only once.
 */
package io.cyroza.controllers.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.cyroza.R;

public class QuestionActivity_ViewBinding<T extends QuestionActivity> implements Unbinder {
  protected T target;

  /**
   * The layout behind source must contain every id used here, with the matching view type;
   * otherwise the lookup throws and names the missing field.
   */
  @UiThread
  public QuestionActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvHeading = Utils.findRequiredViewAsType(source, R.id.tv_heading, "field 'tvHeading'", TextView.class);
    target.tvQuestion = Utils.findRequiredViewAsType(source, R.id.tv_question, "field 'tvQuestion'", TextView.class);
    target.tvAnswer = Utils.findRequiredViewAsType(source, R.id.tv_answer, "field 'tvAnswer'", TextView.class);
    target.btSubmit = Utils.findRequiredViewAsType(source, R.id.bt_submit, "field 'btSubmit'", Button.class);
    target.tvDoctorName = Utils.findRequiredViewAsType(source, R.id.tv_doctor_name, "field 'tvDoctorName'", TextView.class);
    target.tvDocAbout = Utils.findRequiredViewAsType(source, R.id.tv_doc_about, "field 'tvDocAbout'", TextView.class);
    target.tvDocAbout2 = Utils.findRequiredViewAsType(source, R.id.tv_doc_about_2, "field 'tvDocAbout2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // After the first unbind target is null, so a repeat call throws instead of clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.tvHeading = null;
    target.tvQuestion = null;
    target.tvAnswer = null;
    target.btSubmit = null;
    target.tvDoctorName = null;
    target.tvDocAbout = null;
    target.tvDocAbout2 = null;

    // Clearing target last is what lets the check above catch a second call.
    this.target = null;
  }
}
