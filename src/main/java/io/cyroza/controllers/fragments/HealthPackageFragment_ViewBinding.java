/*
 * Wires six pay buttons in a fragment's inflated view so that a click on any of them calls the
 * fragment's onViewClicked with the clicked view. The constructor looks up each view, keeps it in
 * a field and sets a listener on it. unbind clears those listeners and fields and then drops the
 * target, so it can succeed only once per binding.
 */
package io.cyroza.controllers.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.cyroza.R;

public class HealthPackageFragment_ViewBinding<T extends HealthPackageFragment> implements Unbinder {
  /**
   * The constructor sets this and unbind nulls it last, so a null here means the binding is
   * already cleared.
   */
  protected T target;

  private View pay1View;

  private View pay2View;

  private View pay3View;

  private View pay4View;

  private View pay5View;

  private View pay6View;

  @UiThread
  public HealthPackageFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks this id, so every pay button must exist in the
    // inflated view.
    view = Utils.findRequiredView(source, R.id.pay1, "method 'onViewClicked'");
    pay1View = view;
    // All six buttons share one handler, which tells them apart by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pay2, "method 'onViewClicked'");
    pay2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pay3, "method 'onViewClicked'");
    pay3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pay4, "method 'onViewClicked'");
    pay4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pay5, "method 'onViewClicked'");
    pay5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pay6, "method 'onViewClicked'");
    pay6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind stops here instead of reaching the view fields, which are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    pay1View.setOnClickListener(null);
    pay1View = null;
    pay2View.setOnClickListener(null);
    pay2View = null;
    pay3View.setOnClickListener(null);
    pay3View = null;
    pay4View.setOnClickListener(null);
    pay4View = null;
    pay5View.setOnClickListener(null);
    pay5View = null;
    pay6View.setOnClickListener(null);
    pay6View = null;

    this.target = null;
  }
}
