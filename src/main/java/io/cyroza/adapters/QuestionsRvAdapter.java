/*
 * Shows questions by heading in a RecyclerView and narrows them by a search string through the
 * Filterable interface. The full list given to the constructor stays in questions. The rows shown
 * come from the static filteredQuestions, which getFilter's background step rebuilds and
 * publishResults swaps in before redrawing. Positions passed to QuestionClicked therefore index
 * filteredQuestions, not the full list.
 */
package io.cyroza.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.cyroza.R;
import io.cyroza.models.Question;

import java.util.ArrayList;
import java.util.List;

public class QuestionsRvAdapter extends RecyclerView.Adapter<QuestionsRvAdapter.ViewHolder> implements Filterable {

    /**
     * Static, so every instance of this adapter shares one shown list, and building a new adapter
     * resets it to that adapter's full list. Other classes can read it to map a clicked position
     * to a question.
     */
    public static List<Question> filteredQuestions;
    private static final String TAG = QuestionsRvAdapter.class.getName();
    private Context context;
    private List<Question> questions;
    private QuestionClicked listener;

    public QuestionsRvAdapter(Context mContext, List<Question> questions, QuestionClicked listener) {
        this.questions = questions;
        filteredQuestions = questions;
        context = mContext;
        this.listener = listener;
    }

    /**
     * Reads from the filtered list, so positions refer to the rows currently shown.
     */
    private Question getItem(int position) {
        return filteredQuestions.get(position);
    }

    @Override
    public QuestionsRvAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(context).inflate(R.layout.single_question, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public Filter getFilter() {
        // A new Filter is made on each call; calling filter(query) on it runs performFiltering off
        // the main thread and then publishResults on it.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // An empty query restores the full list. Otherwise, headings are matched as
                // case-insensitive substrings, keeping their order; for example, "head" matches
                // "Headache".
                // This runs on a background thread, so the shown list is only replaced in
                // publishResults, on the main thread.
                String charString = charSequence.toString();
                List<Question> result;
                if (charString.isEmpty()) {
                    result = questions;
                } else {
                    List<Question> filteredList = new ArrayList<>();
                    for (Question question : questions) {

                        if (question.getHeading().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(question);
                        }
                    }
                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The list from performFiltering, either the full list or a new list of matches,
                // becomes the shown list, and every row is redrawn.
                filteredQuestions = (ArrayList<Question>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public void onViewRecycled(QuestionsRvAdapter.ViewHolder holder) {
        super.onViewRecycled(holder);

    }

    @Override
    public void onBindViewHolder(QuestionsRvAdapter.ViewHolder holder, int position) {

        Question question = getItem(holder.getAdapterPosition());
        holder.setView(question);
    }

    @Override
    public int getItemCount() {
        // Returns zero while no adapter has set the static list yet.
        if (filteredQuestions == null) return 0;
        return filteredQuestions.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.tv_question)
        TextView tvQuestion;

        @BindView(R.id.ll_container)
        LinearLayout llContainer;

        ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
            llContainer.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            if (view.getId() == llContainer.getId()) {
                // The position indexes the filtered list, so the listener has to look it up in
                // filteredQuestions rather than in the full list.
                listener.itemClicked(getLayoutPosition());
            }
        }

        public void setView(Question question) {
            tvQuestion.setText(question.getHeading());
        }
    }

    public interface QuestionClicked {
        void itemClicked(int position);
    }
}
