/*
 * Connects the activity's bound fields and its click handler to views inside a given root. The
 * constructor looks up each required view, casts it to its field's type and assigns it. For the
 * five clickable rows it also keeps the view in a private field and sets a debouncing listener
 * that forwards to viewClicked. unbind reverses this by clearing every field and listener and
 * finally the target, so calling it twice throws.
 */
package io.cyroza.controllers.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.cyroza.R;

/**
 * Generic over the activity type so a subclass can be bound through the same class.
 */
public class ConsultDetailActivity_ViewBinding<T extends ConsultDetailActivity> implements Unbinder {
  protected T target;

  /**
   * Hold the clickable rows so unbind can remove their listeners after the target's fields are
   * cleared.
   */
  private View view2131296663;

  private View view2131296656;

  private View view2131296661;

  private View view2131296660;

  private View view2131296664;

  @UiThread
  public ConsultDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws if the view is missing or has another type; the quoted text names the field in that
    // error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.ivDoctorImage = Utils.findRequiredViewAsType(source, R.id.iv_doctor_image, "field 'ivDoctorImage'", ImageView.class);
    target.tvDoctorName = Utils.findRequiredViewAsType(source, R.id.tv_doctor_name, "field 'tvDoctorName'", TextView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvSymptoms = Utils.findRequiredViewAsType(source, R.id.tv_symptoms, "field 'tvSymptoms'", TextView.class);
    // This view serves both a field and the click method, so it is found once, then cast, and the
    // error text names both uses.
    view = Utils.findRequiredView(source, R.id.ll_consult_again, "field 'llConsultAgain' and method 'viewClicked'");
    target.llConsultAgain = Utils.castView(view, R.id.ll_consult_again, "field 'llConsultAgain'", LinearLayout.class);
    view2131296656 = view;
    // The debouncing base class filters rapid repeat clicks before calling doClick, which forwards
    // to the shared handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_download_trans, "field 'llDownloadTrans' and method 'viewClicked'");
    target.llDownloadTrans = Utils.castView(view, R.id.ll_download_trans, "field 'llDownloadTrans'", LinearLayout.class);
    view2131296661 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_go_chat, "field 'llGoChat' and method 'viewClicked'");
    target.llGoChat = Utils.castView(view, R.id.ll_go_chat, "field 'llGoChat'", LinearLayout.class);
    view2131296663 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClicked(p0);
      }
    });
    // The rating card is bound as a field only, with no click listener.
    target.llGoRating = Utils.findRequiredViewAsType(source, R.id.ratingBarCard, "field 'llGoRating'", CardView.class);
    view = Utils.findRequiredView(source, R.id.ll_download_pres, "field 'llDownloadPres' and method 'viewClicked'");
    target.llDownloadPres = Utils.castView(view, R.id.ll_download_pres, "field 'llDownloadPres'", LinearLayout.class);
    view2131296660 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_help, "field 'llHelp' and method 'viewClicked'");
    target.llHelp = Utils.castView(view, R.id.ll_help, "field 'llHelp'", LinearLayout.class);
    view2131296664 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClicked(p0);
      }
    });
    // Divider lines are bound as plain views, so no cast is needed.
    target.lineDownTrans = Utils.findRequiredView(source, R.id.line_down_trans, "field 'lineDownTrans'");
    target.lineGoChat = Utils.findRequiredView(source, R.id.line_go_chat, "field 'lineGoChat'");
    target.lineDownPres = Utils.findRequiredView(source, R.id.line_down_pres, "field 'lineDownPres'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since the target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.ivDoctorImage = null;
    target.tvDoctorName = null;
    target.tvType = null;
    target.tvTime = null;
    target.tvStatus = null;
    target.tvDate = null;
    target.tvSymptoms = null;
    target.llConsultAgain = null;
    target.llDownloadTrans = null;
    target.llGoChat = null;
    target.llGoRating = null;
    target.llDownloadPres = null;
    target.llHelp = null;
    target.lineDownTrans = null;
    target.lineGoChat = null;
    target.lineDownPres = null;

    // Removing listeners stops the rows from holding references back to the target.
    view2131296656.setOnClickListener(null);
    view2131296656 = null;
    view2131296661.setOnClickListener(null);
    view2131296661 = null;
    view2131296663.setOnClickListener(null);
    view2131296663 = null;
    view2131296660.setOnClickListener(null);
    view2131296660 = null;
    view2131296664.setOnClickListener(null);
    view2131296664 = null;

    // Cleared last so any later unbind call hits the guard above.
    this.target = null;
  }
}
