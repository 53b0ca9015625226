/*
 * Binds the nineteen view fields of a ConsultationHistoryRvAdapter.ViewHolder to views found by
 * resource id in the prescription row layout. Eighteen lookups are also checked against the
 * field's view class. unbind() clears every field and then the target reference, so calling it
 * twice throws IllegalStateException.
 */
package io.cyroza.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.cyroza.R;

public class ConsultationHistoryRvAdapter$ViewHolder_ViewBinding<T extends ConsultationHistoryRvAdapter.ViewHolder> implements Unbinder {
  /**
   * The bound holder. It becomes null after unbind, and that null is how a repeated unbind is
   * detected.
   */
  protected T target;

  @UiThread
  public ConsultationHistoryRvAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvDay = Utils.findRequiredViewAsType(source, R.id.tv_day, "field 'tvDay'", TextView.class);
    target.llDateHolder = Utils.findRequiredViewAsType(source, R.id.ll_date_holder, "field 'llDateHolder'", LinearLayout.class);
    target.tvDoctorName = Utils.findRequiredViewAsType(source, R.id.tv_doctor_name, "field 'tvDoctorName'", TextView.class);
    target.tvPrescSpec = Utils.findRequiredViewAsType(source, R.id.tv_presc_spec, "field 'tvPrescSpec'", TextView.class);
    target.tvSymptoms = Utils.findRequiredViewAsType(source, R.id.tv_symptoms, "field 'tvSymptoms'", TextView.class);
    target.ibDetails = Utils.findRequiredViewAsType(source, R.id.ib_details, "field 'ibDetails'", ImageButton.class);
    target.tvDiagnosisTitle = Utils.findRequiredViewAsType(source, R.id.tv_diagnosis_title, "field 'tvDiagnosisTitle'", TextView.class);
    target.tvDiagnosis = Utils.findRequiredViewAsType(source, R.id.tv_diagnosis, "field 'tvDiagnosis'", TextView.class);
    target.tvAllergiesTitle = Utils.findRequiredViewAsType(source, R.id.tv_allergies_title, "field 'tvAllergiesTitle'", TextView.class);
    target.tvAllergies = Utils.findRequiredViewAsType(source, R.id.tv_allergies, "field 'tvAllergies'", TextView.class);
    target.tvNotesTitle = Utils.findRequiredViewAsType(source, R.id.tv_notes_title, "field 'tvNotesTitle'", TextView.class);
    target.tvNotes = Utils.findRequiredViewAsType(source, R.id.tv_notes, "field 'tvNotes'", TextView.class);
    target.tvMedicineTitle = Utils.findRequiredViewAsType(source, R.id.tv_medicine_title, "field 'tvMedicineTitle'", TextView.class);
    target.llMedicine = Utils.findRequiredViewAsType(source, R.id.ll_medicine, "field 'llMedicine'", LinearLayout.class);
    target.llMedicineContainer = Utils.findRequiredViewAsType(source, R.id.ll_medicine_container, "field 'llMedicineContainer'", LinearLayout.class);
    target.llExpanded = Utils.findRequiredViewAsType(source, R.id.ll_expanded, "field 'llExpanded'", LinearLayout.class);
    target.cv = Utils.findRequiredViewAsType(source, R.id.cv, "field 'cv'", CardView.class);
    // The divider field is declared as a plain View, so this lookup uses findRequiredView with no
    // class check.
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Reads the target into a local first, so the null check and the clearing below all act on the
    // same reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvDate = null;
    target.tvDay = null;
    target.llDateHolder = null;
    target.tvDoctorName = null;
    target.tvPrescSpec = null;
    target.tvSymptoms = null;
    target.ibDetails = null;
    target.tvDiagnosisTitle = null;
    target.tvDiagnosis = null;
    target.tvAllergiesTitle = null;
    target.tvAllergies = null;
    target.tvNotesTitle = null;
    target.tvNotes = null;
    target.tvMedicineTitle = null;
    target.llMedicine = null;
    target.llMedicineContainer = null;
    target.llExpanded = null;
    target.cv = null;
    target.divider = null;

    // Dropping the target last marks the binding as cleared for the guard above.
    this.target = null;
  }
}
