/*
 * Shows a searchable list of questions fetched from the server and opens the one the user taps.
 * onCreateView inflates the layout, binds the views, shows the progress bar and starts
 * getQuestions. The asynchronous callback stores the list and calls setUpRv, which attaches the
 * adapter and a search watcher that refilters the adapter on every edit. Taps come back through
 * itemClicked, which reads the URL of the tapped row and starts QuestionActivity with it as the
 * "url" extra.
 */
package io.cyroza.controllers.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.cyroza.R;
import io.cyroza.ServiceGenerator;
import io.cyroza.adapters.QuestionsRvAdapter;
import io.cyroza.controllers.activities.QuestionActivity;
import io.cyroza.models.Question;
import io.cyroza.services.QuestionsApi;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives row taps from QuestionsRvAdapter through the QuestionClicked callback, which setUpRv
 * passes to the adapter as this.
 */
public class QuestionsFragment extends Fragment implements QuestionsRvAdapter.QuestionClicked {

    @BindView(R.id.rv_questions)
    RecyclerView recyclerView;
    @BindView(R.id.et_search)
    TextInputEditText etSearch;
    /**
     * Looked up by hand in onCreateView rather than bound, and also used by the failure callback
     * as the context for its toast.
     */
    ProgressBar progressBar;

    /**
     * Null until the first successful response, which is the only time it is handed to the
     * adapter.
     */
    private List<Question> questions;

    String value;

    public QuestionsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_questions, container, false);
        // Must run before recyclerView or etSearch is touched, because this call is what fills
        // both fields.
        ButterKnife.bind(this, view);
        progressBar = (ProgressBar) view.findViewById(R.id.quesprogBar);
        progressBar.setVisibility(View.VISIBLE);
        // The request runs in the background; the view is returned at once and the list is filled
        // in later by the callback.
        getQuestions();
        return view;
    }

    public void getQuestions() {
        QuestionsApi questionsApi = ServiceGenerator.createService(QuestionsApi.class, getActivity());
        questionsApi.getQuestions().enqueue(new Callback<List<Question>>() {
            @Override
            public void onResponse(Call<List<Question>> call, Response<List<Question>> response) {
                // Only a successful response fills the list; any other hides the progress bar and
                // tells the user.
                if (response.isSuccessful()) {
                    questions = response.body();
                    progressBar.setVisibility(View.GONE);
                    setUpRv();
                } else {
                    // onFailure never reads its Throwable argument, so null is passed for it here.
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<List<Question>> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(progressBar.getContext(), R.string.try_again, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setUpRv() {
        // The adapter gets this fragment as its click listener, so row taps arrive in itemClicked.
        QuestionsRvAdapter mAdapter = new QuestionsRvAdapter(getActivity(), questions, this);
        recyclerView.setAdapter(mAdapter);
        // A LinearLayoutManager with only a context lays the rows out as a vertical list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit filters with the whole current text, not only the changed characters,
                // so clearing the field passes an empty string to the filter.
                mAdapter.getFilter().filter(editable.toString());
            }
        });
    }

    @Override
    public void itemClicked(int position) {
        // The position is looked up in the adapter's static filteredQuestions list, not in this
        // fragment's questions field.
        String url = QuestionsRvAdapter.filteredQuestions.get(position).getUrl();
        Intent intent = new Intent(getActivity(), QuestionActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

}
