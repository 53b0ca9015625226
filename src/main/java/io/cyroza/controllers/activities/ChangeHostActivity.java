/*
 * Lets the user edit the stored host address. onCreate binds the views with ButterKnife and fills
 * the field from Utils.getHostUrl. The floating button writes the trimmed text back through
 * Utils.setHostUrl and then closes the screen.
 */
package io.cyroza.controllers.activities;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import io.cyroza.R;
import io.cyroza.utils.Utils;

/**
 * Shows the server address the app talks to and stores a new one.
 */
public class ChangeHostActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.et_change_host)
    EditText etChangeHost;
    @BindView(R.id.fab)
    FloatingActionButton fab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_host);
        // Must come after setContentView so ButterKnife can find the views in the inflated layout;
        // until it runs, toolbar, etChangeHost and fab are null.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        etChangeHost.setText(Utils.getHostUrl(getApplicationContext()));
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming stores "  x  " as "x". The toast reads the host back through getHostUrl
                // rather than echoing the field, so it shows the value that is read after the
                // save.
                Utils.setHostUrl(getApplicationContext(), etChangeHost.getText().toString().trim());
                Toast.makeText(getApplicationContext(), Utils.getHostUrl(getApplicationContext()), Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
