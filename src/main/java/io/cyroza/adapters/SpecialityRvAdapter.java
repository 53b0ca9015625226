/*
 * Shows a fixed list of thirteen medical specialities, each as a card with an image, a colour, a
 * name and a fee. Four parallel arrays supply the data for each position. On every bind, the fee
 * list passed in is searched by speciality key, and the currency is chosen from the country code.
 * Card taps report the position to a SpecialityClickListener.
 */
package io.cyroza.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import io.cyroza.R;
import io.cyroza.models.Fee;

import java.util.List;

public class SpecialityRvAdapter extends RecyclerView.Adapter<SpecialityRvAdapter.ViewHolder> {

    private Context context;
    private SpecialityClickListener listener;
    private List<Fee> fees;
    private String countryCode;

    /**
     * mThumbIds, specialityKeys, colors and specialities are read at the same index, so all four
     * must keep thirteen entries in the same order; adding a speciality means adding to each.
     */
    private Integer[] mThumbIds = {R.drawable.der, R.drawable.gen, R.drawable.psych,
            R.drawable.gyna, R.drawable.pedi, R.drawable.sex, R.drawable.radio,
            R.drawable.opthal, R.drawable.gastro, R.drawable.ortho, R.drawable.cardio, R.drawable.onco, R.drawable.nutri
    };

    /**
     * Compared with Fee.getSpeciality by exact equality, so these must match the keys in the fee
     * data letter for letter.
     */
    private String[] specialityKeys = {"der", "gen", "psych", "gyna", "pedia", "sexo", "radio",
            "ophtha", "gas", "ortho", "cardio", "onco", "nutri"};

    private int[] colors = {R.color.Dermatology, R.color.Physician, R.color.Psychology, R.color.Gynecology,
            R.color.Pediatrics, R.color.Sexology, R.color.Radiology, R.color.Ohthalmology, R.color.Gastrology,
            R.color.Orthopediatrics, R.color.Cardiology, R.color.Oncology, R.color.Nutritionist};

    private int[] specialities = {R.string.derma, R.string.physi, R.string.psych, R.string.gyna, R.string.pedia, R.string.sexo, R.string.radio,
            R.string.oph, R.string.gast, R.string.ortho, R.string.cardi, R.string.onco, R.string.nutri};

    public SpecialityRvAdapter(Context context, List<Fee> fees, SpecialityClickListener listener, String countryCode) {
        this.context = context;
        this.listener = listener;
        this.fees = fees;
        this.countryCode = countryCode;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(context).inflate(R.layout.single_speciality, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        String rsSign = context.getString(R.string.Rs);
        holder.textView.setText(context.getString(specialities[position]));
        // getDimension already returns pixels, so the size is set in px to avoid scaling it a
        // second time.
        holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.spec_text));
        // Cleared first because holders are reused; if no fee matches this key, the price stays
        // blank instead of showing another card's fee.
        holder.tvPrice.setText("");
        // Every fee is checked and a later match overwrites an earlier one, so with duplicate keys
        // the last matching fee is shown.
        for (Fee fee : fees) {

            if (fee.getSpeciality().equals(specialityKeys[position])) {

                // Country code "in" shows the Rs string, a space and the general fee; any other
                // code shows "$ " and the international fee, so an international fee of 40 reads
                // "$ 40".
                if (countryCode.equals("in")) {
                    holder.tvPrice.setText(rsSign + " " + fee.getGeneral());
                } else {
                    holder.tvPrice.setText("$ " + fee.getInternational());
                }
            }
        }

        holder.cardView.setCardBackgroundColor(context.getResources().getColor(colors[position]));
        Glide.with(context).load(mThumbIds[position]).into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        // The count comes from the arrays, not from fees, so a speciality with no fee still gets a
        // card.
        return specialities.length;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.grid_image)
        ImageView imageView;

        @BindView(R.id.card_view)
        CardView cardView;

        @BindView(R.id.tv_speciality)
        TextView textView;

        @BindView(R.id.tv_price)
        TextView tvPrice;

        ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
            cardView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Passes the row's drawn position and the tapped card view.
            listener.specialityClicked(getLayoutPosition(), v);
        }
    }

    public interface SpecialityClickListener {
        void specialityClicked(int position, View view);
    }
}
