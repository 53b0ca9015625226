/*
 * Fills SpecialityFragment's three bound view fields from an inflated layout and clears them
 * again. The constructor finds each view by id in source and casts it to the type of its field.
 * unbind sets those fields and its own target to null, so a second call to unbind throws
 * IllegalStateException.
 */
package io.cyroza.controllers.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.cyroza.R;

public class SpecialityFragment_ViewBinding<T extends SpecialityFragment> implements Unbinder {
  protected T target;

  @UiThread
  public SpecialityFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The description string names the field in the error raised when the id is missing or the
    // view has a different type.
    target.rvSpeciality = Utils.findRequiredViewAsType(source, R.id.rv_speciality, "field 'rvSpeciality'", RecyclerView.class);
    target.flLoader = Utils.findRequiredViewAsType(source, R.id.fl_loader, "field 'flLoader'", FrameLayout.class);
    target.rlContainer = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'rlContainer'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rvSpeciality = null;
    target.flLoader = null;
    target.rlContainer = null;

    // Clearing target is what makes a later unbind fail the null check above.
    this.target = null;
  }
}
