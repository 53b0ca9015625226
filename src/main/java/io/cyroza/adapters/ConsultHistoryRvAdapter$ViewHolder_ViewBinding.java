/*
 * Binds the six view fields of a ConsultHistoryRvAdapter.ViewHolder to views looked up by resource
 * id in the item layout, each checked against its expected view class. unbind() nulls those fields
 * and then the stored target. Because the target is cleared, a second unbind throws
 * IllegalStateException.
 */
package io.cyroza.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.cyroza.R;

public class ConsultHistoryRvAdapter$ViewHolder_ViewBinding<T extends ConsultHistoryRvAdapter.ViewHolder> implements Unbinder {
  /**
   * Holds the holder whose fields were filled. It is null once unbind has run, and that null is
   * what the unbind guard tests.
   */
  protected T target;

  @UiThread
  public ConsultHistoryRvAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvDoctorName = Utils.findRequiredViewAsType(source, R.id.tv_doctor_name, "field 'tvDoctorName'", TextView.class);
    target.ivDoctorImage = Utils.findRequiredViewAsType(source, R.id.iv_doctor_image_consult_detail, "field 'ivDoctorImage'", ImageView.class);
    target.tvDoctorSpec = Utils.findRequiredViewAsType(source, R.id.tv_doctor_spec, "field 'tvDoctorSpec'", TextView.class);
    target.tvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tvState'", TextView.class);
    target.llContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'llContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvDate = null;
    target.tvDoctorName = null;
    target.ivDoctorImage = null;
    target.tvDoctorSpec = null;
    target.tvState = null;
    target.llContainer = null;

    this.target = null;
  }
}
