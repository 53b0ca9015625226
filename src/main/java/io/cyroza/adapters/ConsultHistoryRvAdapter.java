/*
 * Shows a list of consultations in a RecyclerView, one single_consult row each. onBindViewHolder
 * hands each Consultation to ViewHolder.setView. setView loads a circular bordered doctor image
 * through Glide and fills the date, doctor name, speciality and Active/Complete state. A tap on a
 * row's container reports the row's layout position to the ConsultItemClicked listener given to
 * the constructor.
 */
package io.cyroza.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import io.cyroza.R;
import io.cyroza.models.Consultation;
import io.cyroza.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ConsultHistoryRvAdapter extends RecyclerView.Adapter<ConsultHistoryRvAdapter.ViewHolder> {

    private List<Consultation> consultations;
    private Context context;
    private  ConsultItemClicked listener;
    /**
     * Written by every ViewHolder.setView. Because it lives on the adapter, a speciality matching
     * no branch keeps the text left by the previously bound row, or null if no row has matched
     * yet.
     */
    private String fullform;


    /**
     * Keeps the caller's list by reference without copying it, so getItemCount and getItem see
     * later changes to that list.
     */
    public ConsultHistoryRvAdapter(Context context,List<Consultation> consultations,ConsultItemClicked listener) {
        this.consultations = consultations;
        this.context=context;
        this.listener=listener;
    }

    private Consultation getItem(int position){
        return consultations.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(context).inflate(R.layout.single_consult,parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The item is looked up by the holder's adapter position rather than the position
        // argument.
        Consultation consultation=getItem(holder.getAdapterPosition());
        holder.setView(consultation);

    }

    @Override
    public int getItemCount() {
        return consultations.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        Consultation consultation;

        @BindView(R.id.tv_date)
        TextView tvDate;

        @BindView(R.id.tv_doctor_name)
        TextView tvDoctorName;

        @BindView(R.id.iv_doctor_image_consult_detail)
        ImageView ivDoctorImage;

        @BindView(R.id.tv_doctor_spec)
        TextView tvDoctorSpec;

        @BindView(R.id.tv_state)
        TextView tvState;

        @BindView(R.id.ll_container)
        LinearLayout llContainer;


        /**
         * ButterKnife.bind must run before the click listener is set, because llContainer stays
         * null until the binding fills it.
         */
        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
            llContainer.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if(view.getId()==llContainer.getId()){
                listener.itemClicked(getLayoutPosition());
            }

        }

        public void setView(Consultation consultation){
            this.consultation=consultation;

            // The image URL is the host URL followed by "/img/" and the doctor image name. The
            // same drawable serves as placeholder while loading and as the fallback on error.
            String url = Utils.getHostUrl(context);
            Glide.with(context)
                    .load(url+"/img/"+consultation.getDoctorImage())
                    .asBitmap()
                    .centerCrop()
                    .error(R.drawable.doctor_check_circle)
                    .placeholder(R.drawable.doctor_check_circle)
                    .into(new BitmapImageViewTarget(ivDoctorImage) {
                        // Called with the loaded bitmap. It adds a border through Utils.addBorder
                        // and then shows the result as a circular RoundedBitmapDrawable instead of
                        // the raw bitmap.
                        @Override
                        protected void setResource(Bitmap resource) {
                            Bitmap bmp = Utils.addBorder(resource, context);
                            RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), bmp);
                            circularBitmapDrawable.setCircular(true);
                            ivDoctorImage.setImageDrawable(circularBitmapDrawable);
                        }
                    });

            // The creation date is parsed by Utils.getFormattedDate and shown as day and short
            // English month, such as "05 Mar". A null date clears the text, so a recycled row
            // never shows a stale value.
            if(consultation.getCreationDate()!=null){
                Date date=Utils.getFormattedDate(consultation.getCreationDate());
                SimpleDateFormat sdf=new SimpleDateFormat("dd MMM", Locale.ENGLISH);
                tvDate.setText(sdf.format(date));
            }
            else {
                tvDate.setText("");
            }

            if(consultation.getDoctorName()!=null){
                tvDoctorName.setText(consultation.getDoctorName());
            }
            else {
                tvDoctorName.setText("No doctor joined");
            }
            String userSpec=consultation.getSpeciality();

            // Speciality codes match case-insensitively. For example, "CARDIO" and "cardio" both
            // give "Cardiology".
            if (userSpec.equalsIgnoreCase("gas")){
                fullform="Gastroenterology";
            }
            else if (userSpec.equalsIgnoreCase("radio")){
                fullform="Radiology";
            }

            else if (userSpec.equalsIgnoreCase("nutri")){
                fullform="Nutritionist";
            }
            else if (userSpec.equalsIgnoreCase("endo")){
                fullform="Endocrinology";
            }

            else if (userSpec.equalsIgnoreCase("ortho")){
                fullform= "Orthopedics";
            }

            else if (userSpec.equalsIgnoreCase("cardio")){
                fullform="Cardiology";
            }

            else if (userSpec.equalsIgnoreCase("pedia")){
                fullform="Pediatrics";
            }

            else if (userSpec.equalsIgnoreCase("der")){
                fullform="Dermatologist";
            }

            else if (userSpec.equalsIgnoreCase("gen")){
                fullform="General";
            }


            else if (userSpec.equalsIgnoreCase("psych")){
                fullform="Psychology";
            }


            else if (userSpec.equalsIgnoreCase("sexo")){
                fullform="Sexologist";
            }


            else if (userSpec.equalsIgnoreCase("gyna")){
                fullform="Gynecologist";
            }


            tvDoctorSpec.setText(fullform);

            // A consultation with any end time counts as finished, and one without an end time is
            // shown as still running.
            if(consultation.getEndTime()!=null){
                tvState.setText("Complete");
            }
            else {
                tvState.setText("Active");
            }



        }
    }

    /**
     * Implemented by the screen that owns the list. It receives the layout position of the tapped
     * row.
     */
    public interface ConsultItemClicked{
        void itemClicked(int position);
    }
}
