/*
 * Points ConsultListActivity's bound fields and its start-consult button at views inside a given
 * source view, and undoes that in unbind. The constructor looks up each view by id and throws if
 * one is missing or has the wrong type. unbind nulls the fields, detaches the click listener and
 * can be called only once.
 */
package io.cyroza.controllers.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.cyroza.R;

public class ConsultListActivity_ViewBinding<T extends ConsultListActivity> implements Unbinder {
  protected T target;

  private View view2131296353;

  @UiThread
  public ConsultListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or the view has another type; the quoted
    // text names the member in that error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_consult, "field 'recyclerView'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mySwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'mySwipeRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.bt_start_consult, "method 'startConsult'");
    // Kept so unbind can remove the listener from the same button.
    view2131296353 = view;
    // The debouncing listener drops a second tap that arrives before the first is handled, so a
    // double tap does not start two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startConsult();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end, so a second call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.toolbar = null;
    target.mySwipeRefreshLayout = null;

    view2131296353.setOnClickListener(null);
    view2131296353 = null;

    this.target = null;
  }
}
