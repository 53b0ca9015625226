/*
 * Connects LoginFragment's views to its layout. The constructor looks up each required view in
 * source by id, stores the typed ones in the fragment's fields, and attaches click listeners that
 * forward to the fragment's handler methods. Views that only carry a listener are kept in this
 * object's own fields so that unbind can detach those listeners later. unbind must come after the
 * constructor and only once: it nulls the fragment's view fields, removes every listener set here
 * and drops the target, so a second call throws.
 */
package io.cyroza.controllers.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.cyroza.R;
import io.cyroza.widgets.PercentLinearLayout;

public class LoginFragment_ViewBinding<T extends LoginFragment> implements Unbinder {
  /**
   * The bound fragment; it is null after unbind, which is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * Each of these fields keeps a clickable view found in the constructor only so that unbind can
   * remove its listener later.
   */
  private View btSubmitMobileView;

  private View tvResendOtpView;

  private View backToAuthView;

  private View backToMobileView;

  private View backToAuthFromDetailView;

  private View backToOtpFromPasswordView;

  private View backToOtpCodeFromPasswordView;

  private View signInWithPassView;

  private View submitOtpBtnView;

  private View submitDetailsView;

  @UiThread
  public LoginFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.etMobile = Utils.findRequiredViewAsType(source, R.id.et_mobile, "field 'etMobile'", EditText.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'etEmail'", EditText.class);
    target.etOtp = Utils.findRequiredViewAsType(source, R.id.et_otp, "field 'etOtp'", EditText.class);
    target.tvOtpSentTo = Utils.findRequiredViewAsType(source, R.id.tv_otp_sent_to, "field 'tvOtpSentTo'", TextView.class);
    // This button is both a fragment field and a click target, so it is looked up once as a plain
    // View, cast for the field and kept uncast for unbind.
    view = Utils.findRequiredView(source, R.id.bt_submit_mobile, "field 'btSubmitMobile' and method 'checkMobile'");
    target.btSubmitMobile = Utils.castView(view, R.id.bt_submit_mobile, "field 'btSubmitMobile'", Button.class);
    btSubmitMobileView = view;
    // Each listener captures target, so the view keeps the fragment reachable until unbind clears
    // it; the debouncing base class drops repeat clicks that arrive before the first one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkMobile();
      }
    });
    target.pllMobileContainer = Utils.findRequiredViewAsType(source, R.id.pll_mobile_container, "field 'pllMobileContainer'", PercentLinearLayout.class);
    target.pllOtpContainer = Utils.findRequiredViewAsType(source, R.id.pll_otp_container, "field 'pllOtpContainer'", PercentLinearLayout.class);
    target.pllDetailContainer = Utils.findRequiredViewAsType(source, R.id.pll_detail_container, "field 'pllDetailContainer'", PercentLinearLayout.class);
    target.pllPasswordContainer = Utils.findRequiredViewAsType(source, R.id.pll_password_container, "field 'pllPasswordContainer'", PercentLinearLayout.class);
    // Views bound only for clicks are never stored on the fragment; the resend-OTP text, for
    // example, is reachable only through tvResendOtpView.
    view = Utils.findRequiredView(source, R.id.tv_resend_otp, "method 'resendOtp'");
    tvResendOtpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resendOtp();
      }
    });
    view = Utils.findRequiredView(source, R.id.back_to_auth, "method 'backToAuth'");
    backToAuthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backToAuth();
      }
    });
    view = Utils.findRequiredView(source, R.id.back_to_enter_number, "method 'backToMobile'");
    backToMobileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backToMobile();
      }
    });
    // The id back_to_enter_number_again forwards to backToAuthFromDetail, not to backToMobile;
    // each binding follows the method named in its description.
    view = Utils.findRequiredView(source, R.id.back_to_enter_number_again, "method 'backToAuthFromDetail'");
    backToAuthFromDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backToAuthFromDetail();
      }
    });
    view = Utils.findRequiredView(source, R.id.back_to_otp, "method 'backToOtpFromPassword'");
    backToOtpFromPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backToOtpFromPassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.back_to_otp_code, "method 'backToOtpCodeFromPassword'");
    backToOtpCodeFromPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backToOtpCodeFromPassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_sign_in, "method 'signInWithPass'");
    signInWithPassView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signInWithPass();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_submit_otp, "method 'submitOtpBtn'");
    submitOtpBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submitOtpBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_submit_details, "method 'submitDetails'");
    submitDetailsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submitDetails();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etMobile = null;
    target.etName = null;
    target.etPassword = null;
    target.etEmail = null;
    target.etOtp = null;
    target.tvOtpSentTo = null;
    target.btSubmitMobile = null;
    target.pllMobileContainer = null;
    target.pllOtpContainer = null;
    target.pllDetailContainer = null;
    target.pllPasswordContainer = null;

    // Clearing a listener breaks that view's reference back to target through the captured
    // anonymous class; these calls dereference fields that only a completed constructor has set.
    btSubmitMobileView.setOnClickListener(null);
    btSubmitMobileView = null;
    tvResendOtpView.setOnClickListener(null);
    tvResendOtpView = null;
    backToAuthView.setOnClickListener(null);
    backToAuthView = null;
    backToMobileView.setOnClickListener(null);
    backToMobileView = null;
    backToAuthFromDetailView.setOnClickListener(null);
    backToAuthFromDetailView = null;
    backToOtpFromPasswordView.setOnClickListener(null);
    backToOtpFromPasswordView = null;
    backToOtpCodeFromPasswordView.setOnClickListener(null);
    backToOtpCodeFromPasswordView = null;
    signInWithPassView.setOnClickListener(null);
    signInWithPassView = null;
    submitOtpBtnView.setOnClickListener(null);
    submitOtpBtnView = null;
    submitDetailsView.setOnClickListener(null);
    submitDetailsView = null;

    // Marks the bindings as cleared so that a later unbind fails at the check above.
    this.target = null;
  }
}
