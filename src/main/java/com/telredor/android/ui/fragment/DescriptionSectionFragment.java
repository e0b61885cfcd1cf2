/*
 * Shows HTML-formatted text from the "description" argument and sets the activity title from the
 * "title" argument.
 */
package com.telredor.android.ui.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telredor.android.R;
import com.telredor.android.ui.abs.AbsFragment;

public class DescriptionSectionFragment extends AbsFragment {

    private String description;
    private TextView descriptionText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_description_section, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        descriptionText = view.findViewById(R.id.descriptionText);
        Bundle bundle = getArguments();
        if (bundle != null) {
            description = bundle.getString("description");
            // Html.fromHtml turns the markup into styled text; nothing is set when there are no
            // arguments.
            descriptionText.setText(Html.fromHtml(description));
            String title = bundle.getString("title");
            // The title is set on the host activity, not on a toolbar of this fragment.
            getActivity().setTitle(title);
        }
    }
}
