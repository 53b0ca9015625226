/*
 * Wires a DashboardFragment's views and click handlers, and takes them apart again. The
 * constructor looks up four views by id into the fragment's annotated fields and attaches the same
 * click handler to eight more views, keeping each of those views in its own field. unbind reverses
 * this: it nulls the fragment's fields, removes each listener and drops its own references, after
 * which a second unbind throws.
 */
package io.cyroza.controllers.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pixelcan.inkpageindicator.InkPageIndicator;

import io.cyroza.R;

public class DashboardFragment_ViewBinding<T extends DashboardFragment> implements Unbinder {
  /**
   * Set to null at the end of unbind; that null is what marks the bindings as released.
   */
  protected T target;

  /**
   * Each of the eight View fields holds one clickable view, kept only so unbind can remove its
   * listener.
   */
  private View view2131296471;

  private View view2131296473;

  private View view2131296468;

  private View view2131296655;

  private View view2131297060;

  private View view2131296492;

  private View view2131296683;

  private View view2131296593;

  @UiThread
  public DashboardFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an error naming the field or method if the id is absent or the view
    // has the wrong type, so a layout missing any of these views breaks at bind time.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_consult, "field 'recyclerView'", RecyclerView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
    target.inkPageIndicator = Utils.findRequiredViewAsType(source, R.id.ink_pager_indicator, "field 'inkPageIndicator'", InkPageIndicator.class);
    target.mySwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'mySwipeRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.cv_need_help, "method 'onViewClicked'");
    view2131296471 = view;
    // The debouncing listener lets one click through and drops further clicks until a runnable it
    // posts re-enables it, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // All eight listeners forward to the same method, which switches on the clicked view's id.
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.cv_referrer, "method 'onViewClicked'");
    view2131296473 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.cv_feedback, "method 'onViewClicked'");
    view2131296468 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_consult, "method 'onViewClicked'");
    view2131296655 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_see_more, "method 'onViewClicked'");
    view2131297060 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.dia, "method 'onViewClicked'");
    view2131296492 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.men_health, "method 'onViewClicked'");
    view2131296683 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.hyp, "method 'onViewClicked'");
    view2131296593 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws here, before it reaches the cleared
    // view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing these drops the fragment's references to the old views; enableDisableSwipeRefresh
    // checks its field for this null.
    target.recyclerView = null;
    target.mViewPager = null;
    target.inkPageIndicator = null;
    target.mySwipeRefreshLayout = null;

    // Removing each listener drops the view's reference, through the anonymous listener, to the
    // fragment.
    view2131296471.setOnClickListener(null);
    view2131296471 = null;
    view2131296473.setOnClickListener(null);
    view2131296473 = null;
    view2131296468.setOnClickListener(null);
    view2131296468 = null;
    view2131296655.setOnClickListener(null);
    view2131296655 = null;
    view2131297060.setOnClickListener(null);
    view2131297060 = null;
    view2131296492.setOnClickListener(null);
    view2131296492 = null;
    view2131296683.setOnClickListener(null);
    view2131296683 = null;
    view2131296593.setOnClickListener(null);
    view2131296593 = null;

    this.target = null;
  }
}
