/*
 * Binds FeedbackFragment's email and feedback fields, submit button and progress bar from the
 * inflated layout and sends submit clicks through a debounced listener to submitFeedback; unbind
 * clears them all and may run only once.
 */
package io.cyroza.controllers.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.cyroza.R;

public class FeedbackFragment_ViewBinding<T extends FeedbackFragment> implements Unbinder {
  protected T target;

  private View view2131296357;

  @UiThread
  public FeedbackFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'etEmail'", EditText.class);
    target.etFeedback = Utils.findRequiredViewAsType(source, R.id.et_feedback, "field 'etFeedback'", EditText.class);
    // The submit view is looked up once and serves both as the btSubmit field, after a checked
    // cast to Button, and as the click target.
    view = Utils.findRequiredView(source, R.id.bt_submit, "field 'btSubmit' and method 'submitFeedback'");
    target.btSubmit = Utils.castView(view, R.id.bt_submit, "field 'btSubmit'", Button.class);
    view2131296357 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submitFeedback();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etEmail = null;
    target.etFeedback = null;
    target.btSubmit = null;
    target.progressBar = null;

    view2131296357.setOnClickListener(null);
    view2131296357 = null;

    this.target = null;
  }
}
