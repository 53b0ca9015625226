/*
 * Connects EmailLoginFragment's annotated fields and click handlers to the views of an inflated
 * layout, and undoes that in unbind. The constructor looks up five views into the fragment's
 * fields and attaches debounced click listeners to six more that call the matching fragment
 * methods. unbind clears the fields, removes each listener and drops the target, and may run only
 * once.
 */
package io.cyroza.controllers.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.cyroza.R;
import io.cyroza.widgets.PercentLinearLayout;

public class EmailLoginFragment_ViewBinding<T extends EmailLoginFragment> implements Unbinder {
  protected T target;

  /**
   * Each of these fields keeps a clickable view so unbind can remove its listener later.
   */
  private View view2131296320;

  private View view2131296322;

  private View view2131297046;

  private View view2131296346;

  private View view2131297039;

  private View view2131296350;

  @UiThread
  public EmailLoginFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception naming the field if the id is missing or the view
    // has the wrong type, so a layout that drops one of these ids fails at bind time.
    target.etEmailAddr = Utils.findRequiredViewAsType(source, R.id.et_email_addr, "field 'etEmailAddr'", EditText.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'etEmail'", EditText.class);
    target.etPass_email_login = Utils.findRequiredViewAsType(source, R.id.et_password_email_login, "field 'etPass_email_login'", EditText.class);
    target.containerForgotPassword = Utils.findRequiredViewAsType(source, R.id.container_forgot, "field 'containerForgotPassword'", PercentLinearLayout.class);
    target.containerEmailLogin = Utils.findRequiredViewAsType(source, R.id.container_email_login, "field 'containerEmailLogin'", PercentLinearLayout.class);
    view = Utils.findRequiredView(source, R.id.back_to_auth, "method 'backToAuth'");
    view2131296320 = view;
    // DebouncingOnClickListener drops further clicks from any debounced listener until the main
    // thread has handled the current one, so a double tap calls backToAuth once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backToAuth();
      }
    });
    view = Utils.findRequiredView(source, R.id.back_to_email_login, "method 'backToEmailLogin'");
    view2131296322 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backToEmailLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login_gmail, "method 'signIn'");
    view2131297046 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signIn();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_login_email, "method 'signInEmail'");
    view2131296346 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signInEmail();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forgot_pass, "method 'forgotPass'");
    view2131297039 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forgotPass();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_send_reset_link, "method 'resetLink'");
    view2131296350 = view;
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
    // A second unbind throws, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etEmailAddr = null;
    target.etEmail = null;
    target.etPass_email_login = null;
    target.containerForgotPassword = null;
    target.containerEmailLogin = null;

    // Removing the listeners releases their references to the target fragment.
    view2131296320.setOnClickListener(null);
    view2131296320 = null;
    view2131296322.setOnClickListener(null);
    view2131296322 = null;
    view2131297046.setOnClickListener(null);
    view2131297046 = null;
    view2131296346.setOnClickListener(null);
    view2131296346 = null;
    view2131297039.setOnClickListener(null);
    view2131297039 = null;
    view2131296350.setOnClickListener(null);
    view2131296350 = null;

    this.target = null;
  }
}
