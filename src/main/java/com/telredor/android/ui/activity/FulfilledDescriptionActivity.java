/*
 * Shows a fixed explanatory text, built from an HTML string resource, under a toolbar whose up
 * arrow acts like back.
 */
package com.telredor.android.ui.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.telredor.android.R;
import com.telredor.android.ui.abs.AbsActivity;

public class FulfilledDescriptionActivity extends AbsActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fulfilled_description);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView textView = findViewById(R.id.optionsTV);
        // The action bar is only replaced when the layout has this toolbar. Inside the block the
        // support action bar is expected to be non-null.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(R.string.fulfilled_by_telredor);
        // The string resource holds HTML markup, which fromHtml turns into styled text for the
        // TextView.
        textView.setText(Html.fromHtml(getString(R.string.fulfilled_description)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow reports android.R.id.home and is handled as a back press.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }
}
