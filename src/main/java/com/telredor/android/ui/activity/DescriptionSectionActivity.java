package com.telredor.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.telredor.android.ui.AppUISwitcher;

/**
 * Shows one section of the help text. The "title" and "description" extras go unchanged to
 * DescriptionSectionFragment, which sets the title and renders the description as HTML.
 */
public class DescriptionSectionActivity extends BackWithFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        showFragment(AppUISwitcher.descriptionSection(
                intent.getStringExtra("title"), intent.getStringExtra("description")));
    }
}
