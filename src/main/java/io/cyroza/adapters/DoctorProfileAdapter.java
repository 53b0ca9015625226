/*
 * Builds one inflated page per doctor for a ViewPager, filling text views from the DoctorResponse
 * and the shared speciality name and loading the photo from the server. A tap passes the same
 * values as extras, so the profile screen gets them without another request. Each page view is
 * also its own key, and it is removed from the container when the pager destroys it.
 */
package io.cyroza.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import io.cyroza.R;
import io.cyroza.controllers.activities.ViewDoctorProActivity;
import io.cyroza.models.DoctorResponse;
import io.cyroza.utils.Utils;

import java.util.List;

/**
 * Pages of the booking screen's doctor carousel: photo, name, speciality, degree and experience; a
 * tap opens the doctor's profile.
 */
public class DoctorProfileAdapter extends PagerAdapter {

    private Context context;
    private List<DoctorResponse> doctors;
    /**
     * One speciality name for every doctor in the list, supplied by the caller instead of read
     * from each doctor.
     */
    private String specName;

    public DoctorProfileAdapter(Context context, List<DoctorResponse> doctors, String specName) {
        this.context = context;
        this.doctors = doctors;
        this.specName = specName;
    }

    @Override
    public int getCount() {
        return doctors.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final DoctorResponse doctor = doctors.get(position);
        // Null when the doctor has no degrees or no main degree, which leaves both the degree text
        // and the docDegrees extra empty.
        final String degree = doctor.getDegrees() != null && doctor.getDegrees().getMain() != null
                ? doctor.getDegrees().getMain().getTitle() : null;
        View page = LayoutInflater.from(context).inflate(R.layout.single_doctor_page, container, false);
        ((TextView) page.findViewById(R.id.tv_doctor_name)).setText(doctor.getName());
        ((TextView) page.findViewById(R.id.tv_doctor_spec)).setText(specName);
        ((TextView) page.findViewById(R.id.tv_doc_deg)).setText(degree);
        ((TextView) page.findViewById(R.id.tv_doc_exp)).setText(doctor.getExperience());
        // The URL is <host>/img/<image>; a failed load shows the check-circle drawable instead.
        Glide.with(context).load(Utils.getHostUrl(context) + "/img/" + doctor.getImage())
                .error(R.drawable.doctor_check_circle).into((ImageView) page.findViewById(R.id.adap_doctor_image));
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ViewDoctorProActivity.class);
                // Needed when context is not an activity, since starting an activity from any
                // other context requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("docName", doctor.getName());
                intent.putExtra("docSpec", specName);
                intent.putExtra("docDegrees", degree);
                // The image extra is the server file name, not a full URL.
                intent.putExtra("docImage", doctor.getImage());
                intent.putExtra("docAbout", doctor.getAbout());
                intent.putExtra("docExp", doctor.getExperience());
                context.startActivity(intent);
            }
        });
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
