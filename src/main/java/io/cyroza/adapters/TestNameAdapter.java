/*
 * Lists test names, each with a button, in a RecyclerView and tells an AddClicked listener which
 * row's button was tapped. Binding only sets the name text. The list is held by reference, so
 * callers change it and notify the adapter themselves.
 */
package io.cyroza.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import io.cyroza.R;
import io.cyroza.models.TestNames;

import java.util.List;

public class TestNameAdapter extends RecyclerView.Adapter<TestNameAdapter.MyViewHolder> {

    List<TestNames> testNamesList;
    private AddClicked listener;
    public TestNameAdapter(List<TestNames> testNamesList, AddClicked listener) {
        this.testNamesList = testNamesList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflating against the parent without attaching keeps the layout's width and height
        // attributes; RecyclerView attaches the view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_test_name, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        TestNames testNames = testNamesList.get(position);
        holder.name.setText(testNames.getName());

    }

    @Override
    public int getItemCount() {

        return testNamesList.size();

    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView name;
        Button button;

        public MyViewHolder(View itemView) {
            super(itemView);

            // Views are looked up directly, so adapter_test_name must contain the ids testName and
            // testButton.
            name = (TextView) itemView.findViewById(R.id.testName);
            button = (Button) itemView.findViewById(R.id.testButton);
            button.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            if (view.getId() == button.getId()) {

                // The position is the row as drawn, which the listener maps back to testNamesList.
                listener.addtocartClicked(getLayoutPosition());

            }

        }
    }

    public interface AddClicked {

        void addtocartClicked(int position);
    }
}
