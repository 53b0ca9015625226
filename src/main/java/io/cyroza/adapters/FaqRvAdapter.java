/*
 * Shows FAQ entries from a JSONArray as collapsible rows: each bind sets the question and answer
 * text and collapses the answer, and a tap on the row toggles the answer's visibility.
 */
package io.cyroza.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.cyroza.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Questions of faq.json ({question, answer}); a tap shows or hides the answer.
 */
public class FaqRvAdapter extends RecyclerView.Adapter<FaqRvAdapter.ViewHolder> {

    private Context context;
    private JSONArray faqs;

    public FaqRvAdapter(Context context, JSONArray faqs) {
        this.context = context;
        this.faqs = faqs;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.single_faq, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // optJSONObject gives null for an entry that is not an object; optString gives empty text
        // for a missing key.
        JSONObject faq = faqs.optJSONObject(position);
        holder.tvQuestion.setText(faq.optString("question"));
        holder.tvAnswer.setText(faq.optString("answer"));
        // Collapsed on every bind so a recycled row that was open does not show the new entry's
        // answer expanded; an open row loses that state when it scrolls away.
        holder.tvAnswer.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return faqs.length();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvQuestion, tvAnswer;

        ViewHolder(View v) {
            super(v);
            tvQuestion = (TextView) v.findViewById(R.id.tv_faq_question);
            tvAnswer = (TextView) v.findViewById(R.id.tv_faq_answer);
            // The handler toggles this holder's own answer view, so it needs no position.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tvAnswer.setVisibility(tvAnswer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            });
        }
    }
}
