/*
 * Binds ChangeHostActivity's toolbar, host text field and floating action button from the given
 * root view by id at construction, failing if any is missing or of the wrong type, and sets all
 * three back to null in unbind.
 */
package io.cyroza.controllers.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.cyroza.R;

public class ChangeHostActivity_ViewBinding<T extends ChangeHostActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ChangeHostActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.etChangeHost = Utils.findRequiredViewAsType(source, R.id.et_change_host, "field 'etChangeHost'", EditText.class);
    target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.etChangeHost = null;
    target.fab = null;

    this.target = null;
  }
}
