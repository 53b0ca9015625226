/*
 * Points ConsultationHistoryActivity's six view fields at views inside a given source view and
 * clears them again in unbind. Each lookup by id throws if the view is missing or has a different
 * type, and the message names the field. No listeners are attached, so unbind only nulls the
 * fields. A second unbind throws because target is already null.
 */
package io.cyroza.controllers.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.cyroza.R;

public class ConsultationHistoryActivity_ViewBinding<T extends ConsultationHistoryActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ConsultationHistoryActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Lookups run in this order, and the first failure throws, so later fields stay unassigned.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_consult_history, "field 'recyclerView'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.flRvContainer = Utils.findRequiredViewAsType(source, R.id.fl_rv_container, "field 'flRvContainer'", FrameLayout.class);
    target.flProgressContainer = Utils.findRequiredViewAsType(source, R.id.fl_progress_container, "field 'flProgressContainer'", FrameLayout.class);
    target.rlNoData = Utils.findRequiredViewAsType(source, R.id.rl_no_data, "field 'rlNoData'", RelativeLayout.class);
    target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.toolbar = null;
    target.flRvContainer = null;
    target.flProgressContainer = null;
    target.rlNoData = null;
    target.iv = null;

    // Nulling target marks the bindings as cleared; the check at the start of unbind relies on
    // this.
    this.target = null;
  }
}
