/*
 * Lists prescriptions as expandable cards in a RecyclerView, newest order produced by reversing
 * the given list. Each bind runs ViewHolder.setView, which collapses the details section and fills
 * speciality, doctor, symptoms, date and day, diagnosis, allergies and notes. A null field shows
 * as an empty string. The details button toggles the expanded section, the card elevation and the
 * divider together, keeping that state only in the views.
 */
package io.cyroza.adapters;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.cyroza.R;
import io.cyroza.models.Prescription;
import io.cyroza.utils.Utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ConsultationHistoryRvAdapter extends RecyclerView.Adapter<ConsultationHistoryRvAdapter.ViewHolder> {

    private List<Prescription> prescriptions;
    private Context context;

    public ConsultationHistoryRvAdapter(Context context,List<Prescription> prescriptions) {
        // Reverses the caller's list in place before keeping it, so the caller also sees the new
        // order. Building two adapters from the same list flips it back.
        Collections.reverse(prescriptions);
        this.prescriptions=prescriptions;
        this.context=context;
    }

    private Prescription getItem(int position){
        return prescriptions.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(context).inflate(R.layout.single_prescription,parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Uses the holder's adapter position to pick the prescription, not the position argument.
        Prescription presc=getItem(holder.getAdapterPosition());

        holder.setView(presc);
    }

    @Override
    public int getItemCount() {
        return prescriptions.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        @BindView(R.id.tv_date)
        TextView tvDate;
        @BindView(R.id.tv_day)
        TextView tvDay;
        @BindView(R.id.ll_date_holder)
        LinearLayout llDateHolder;
        @BindView(R.id.tv_doctor_name)
        TextView tvDoctorName;
        @BindView(R.id.tv_presc_spec)
        TextView tvPrescSpec;
        @BindView(R.id.tv_symptoms)
        TextView tvSymptoms;
        @BindView(R.id.ib_details)
        ImageButton ibDetails;
        @BindView(R.id.tv_diagnosis_title)
        TextView tvDiagnosisTitle;
        @BindView(R.id.tv_diagnosis)
        TextView tvDiagnosis;
        @BindView(R.id.tv_allergies_title)
        TextView tvAllergiesTitle;
        @BindView(R.id.tv_allergies)
        TextView tvAllergies;
        @BindView(R.id.tv_notes_title)
        TextView tvNotesTitle;
        @BindView(R.id.tv_notes)
        TextView tvNotes;

        @BindView(R.id.tv_medicine_title)
        TextView tvMedicineTitle;
        @BindView(R.id.ll_medicine)
        LinearLayout llMedicine;

        @BindView(R.id.ll_medicine_container)
        LinearLayout llMedicineContainer;

        @BindView(R.id.ll_expanded)
        LinearLayout llExpanded;

        @BindView(R.id.cv)
        CardView cv;

        @BindView(R.id.divider)
        View divider;

        Prescription prescription;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
            // Only the details button gets a listener, so onClick only ever sees that view.
            ibDetails.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The two branches are mirror images. Expanding shows the details, raises the card to
            // elevation 8 and hides the divider; collapsing hides the details, sets elevation 0
            // and shows the divider again.
            if(view.getId()==ibDetails.getId()){
                if(llExpanded.getVisibility()==View.GONE){
                    ViewCompat.animate(llExpanded);
                    llExpanded.setVisibility(View.VISIBLE);

                    cv.setCardElevation(8);
                    divider.setVisibility(View.GONE);
                }
                else {
                    ViewCompat.animate(llExpanded);
                    llExpanded.setVisibility(View.GONE);

                    divider.setVisibility(View.VISIBLE);
                    cv.setCardElevation(0);
                }
            }
        }

        public void setView(Prescription prescription){
            this.prescription=prescription;
            // Each bind starts the details section collapsed, so a recycled holder that was
            // expanded for another row opens closed.
            llExpanded.setVisibility(View.GONE);
            ibDetails.setVisibility(View.VISIBLE);

            if(prescription.getDocSpec()!=null){
                // The stored speciality code is turned into display text by Utils.getSpec, using
                // the context.
                tvPrescSpec.setText(Utils.getSpec(prescription.getDocSpec(), context));
            }
            else {
                tvPrescSpec.setText("");
            }

            if(prescription.getDoctorName()!=null){
                tvDoctorName.setText(prescription.getDoctorName());
            }
            else {
                tvDoctorName.setText("");
            }

            if(prescription.getSymptoms()!=null){
                tvSymptoms.setText(prescription.getSymptoms());
            }
            else {
                tvSymptoms.setText("");
            }

            if(prescription.getId()!=null){
                // the fourth ':'-separated part of the id is a millisecond timestamp
                String[] parts=prescription.getId().split(":");
                // An id with fewer than four ':'-separated parts throws
                // ArrayIndexOutOfBoundsException here. A non-numeric fourth part makes
                // Long.parseLong throw NumberFormatException.
                String timestamp=parts[3];
                Date date=new Date(Long.parseLong(timestamp));

                // Both formats use English names and the device's default time zone, so the shown
                // day can differ between zones for the same timestamp.
                DateFormat sdfDate=new SimpleDateFormat("dd MMM", Locale.ENGLISH);
                DateFormat sdfDay=new SimpleDateFormat("EEE", Locale.ENGLISH);

               // Output is upper-cased, for example "05 Mar" becomes "05 MAR" and "Tue" becomes
               // "TUE".
               tvDate.setText(sdfDate.format(date).toUpperCase());
                tvDay.setText(sdfDay.format(date).toUpperCase());
            }
            else {
                tvDate.setText("");
                tvDay.setText("");
            }
            // Diagnosis, allergies and notes are always reset on bind, so text from an earlier row
            // never stays on a recycled holder.
            if(prescription.getDiagnosis()!=null){
                tvDiagnosis.setText(prescription.getDiagnosis());
            }
            else {
                tvDiagnosis.setText("");
            }
            if(prescription.getAllergies()!=null){
                tvAllergies.setText(prescription.getAllergies());
            }
            else {
                tvAllergies.setText("");
            }

            if(prescription.getNotes()!=null){
                tvNotes.setText(prescription.getNotes());
            }
            else {
                tvNotes.setText("");
            }
        }
    }
}
