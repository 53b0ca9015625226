/*
 * Shows the FAQ list from the bundled asset faq.json. onCreate binds the views, sets the toolbar
 * title, then parses the asset into a JSONArray and gives it to FaqRvAdapter inside a vertical
 * RecyclerView. If the asset does not parse, the exception is printed and the list gets no
 * adapter.
 */
package io.cyroza.controllers.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.cyroza.R;
import io.cyroza.adapters.FaqRvAdapter;
import io.cyroza.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;

public class FaqActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rv_faq)
    RecyclerView rvFaq;
    private FaqRvAdapter rvAdapter;
    private JSONArray faqData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        ButterKnife.bind(this);
        setUpToolbar();
        getFaqData();
    }

    private void setUpToolbar() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Faqs");
    }

    private void getFaqData() {
        String json = Utils.loadJSONFromAsset(getApplicationContext(),"faq.json");
        faqData = null;

        try {
            // setUpRecyclerView runs only after a successful parse, so malformed JSON leaves the
            // RecyclerView empty.
            faqData = new JSONArray(json);
            setUpRecyclerView();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads faqData, so it must run after getFaqData has parsed the asset.
     */
    private void setUpRecyclerView(){

        rvAdapter = new FaqRvAdapter(getApplicationContext(),faqData);
        rvFaq.setAdapter(rvAdapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(),
                LinearLayoutManager.VERTICAL,false);
        rvFaq.setLayoutManager(linearLayoutManager);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes the screen; other items go to the default handling.
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
