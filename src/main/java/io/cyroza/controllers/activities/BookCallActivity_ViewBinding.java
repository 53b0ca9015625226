/*
 * Binds BookCallActivity's view fields to views found by id under a given root, in ButterKnife's
 * generated binding form. The constructor assigns each field from source, and ButterKnife's
 * findRequired helpers throw when an id is missing, naming the field in the message. unbind nulls
 * every bound field and then the target, so a second unbind call throws IllegalStateException.
 */
package io.cyroza.controllers.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.cyroza.R;

public class BookCallActivity_ViewBinding<T extends BookCallActivity> implements Unbinder {
    protected T target;

    @UiThread
    public BookCallActivity_ViewBinding(T target, View source) {
        this.target = target;
        // bottomSheet is bound as a plain View; the other fields are looked up with their class so
        // they arrive already cast.
        target.bottomSheet = Utils.findRequiredView(source, R.id.bottom_sheet, "field 'bottomSheet'");
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.llPayBalance = Utils.findRequiredViewAsType(source, R.id.ll_pay_balance, "field 'llPayBalance'", LinearLayout.class);
        target.radioGroup = Utils.findRequiredViewAsType(source, R.id.rg_payment, "field 'radioGroup'", RadioGroup.class);
        target.radiopaytm = Utils.findRequiredViewAsType(source, R.id.radio_paytm, "field 'radiopaytm'", RadioButton.class);
        target.radioNetbanking = Utils.findRequiredViewAsType(source, R.id.radio_netbanking, "field 'radioNetbanking'", RadioButton.class);
        target.radioRp  = Utils.findRequiredViewAsType(source, R.id.radio_rp, "field 'radioRp'", RadioButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran, and the bindings must not be cleared twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.bottomSheet = null;
        target.toolbar = null;
        target.llPayBalance = null;
        target.radioGroup = null;
        target.radiopaytm = null;
        target.radioNetbanking = null;
        target.radioRp = null;

        // Cleared last, so the guard above rejects any later call.
        this.target = null;
    }
}
