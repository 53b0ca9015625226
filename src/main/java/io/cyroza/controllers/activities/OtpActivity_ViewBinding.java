/*
 * Connects OtpActivity's mobile-number field and toolbar. The constructor looks each one up by id
 * in the source view and assigns it to the target, and the lookup fails if either view is missing
 * or of the wrong type. unbind clears both fields and the stored target, and a repeat call throws
 * IllegalStateException.
 */
package io.cyroza.controllers.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.cyroza.R;

public class OtpActivity_ViewBinding<T extends OtpActivity> implements Unbinder {
  protected T target;

  @UiThread
  public OtpActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.etMobile = Utils.findRequiredViewAsType(source, R.id.et_mobile, "field 'etMobile'", EditText.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etMobile = null;
    target.toolbar = null;

    this.target = null;
  }
}
