/*
 * Binds six views of a PaymentStatusFragment's layout to its fields and routes debounced bt_retry
 * clicks to retryPayment. unbind clears the fields and the listener and throws if called a second
 * time.
 */
package io.cyroza.controllers.fragments;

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

public class PaymentStatusFragment_ViewBinding<T extends PaymentStatusFragment> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can detach the retry button's listener.
   */
  private View retryPaymentView;

  @UiThread
  public PaymentStatusFragment_ViewBinding(final T target, View source) {
    this.target = target;
    View view;
    target.imageView = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'imageView'", ImageView.class);
    target.tvHeadingOne = Utils.findRequiredViewAsType(source, R.id.tv_heading_first, "field 'tvHeadingOne'", TextView.class);
    target.tvHeadingTwo = Utils.findRequiredViewAsType(source, R.id.tv_heading_second, "field 'tvHeadingTwo'", TextView.class);
    target.tvClick = Utils.findRequiredViewAsType(source, R.id.tv_click_here, "field 'tvClick'", TextView.class);
    // Looked up once for both btRetry and the click handler; ButterKnife throws with this
    // description if the view is missing.
    view = Utils.findRequiredView(source, R.id.bt_retry, "field 'btRetry' and method 'retryPayment'");
    target.btRetry = Utils.castView(view, R.id.bt_retry, "field 'btRetry'", Button.class);
    retryPaymentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.retryPayment();
      }
    });
    target.btChat = Utils.findRequiredViewAsType(source, R.id.bt_chat, "field 'btChat'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind, so a second call fails loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageView = null;
    target.tvHeadingOne = null;
    target.tvHeadingTwo = null;
    target.tvClick = null;
    target.btRetry = null;
    target.btChat = null;

    // Removing the listener means the view no longer holds the anonymous listener, which
    // references the fragment.
    retryPaymentView.setOnClickListener(null);
    retryPaymentView = null;

    this.target = null;
  }
}
