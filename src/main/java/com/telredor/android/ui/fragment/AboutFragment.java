/*
 * Shows the about screen: it inflates the layout, wires the share button, fills in the version
 * label and builds a description in which only the terms phrase is a tappable link. Tapping that
 * link starts the table-of-contents activity. The span's range is taken from the builder's length
 * right after the phrase is appended, so text appended later does not move it.
 */
package com.telredor.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telredor.android.R;
import com.telredor.android.ui.abs.AbsFragment;
import com.telredor.android.ui.activity.TocActivity;
import com.telredor.android.utils.intents.ShareAction;

public class AboutFragment extends AbsFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The clicked view is handed to shareApp, which ignores it and passes only the host
        // activity to ShareAction.
        view.findViewById(R.id.about_action_share).setOnClickListener(v -> {
            shareApp(v);
        });

        TextView appVersion = view.findViewById(R.id.about_version);
        // The version string is passed as the argument of a formatted string resource, so the
        // resource controls the surrounding wording.
        appVersion.setText(getString(R.string.formatted_app_version, "1.0.99.11"));

        TextView linkTextView = view.findViewById(R.id.about_linkify_decription);
        // Tapping the link opens the table of contents, and updateDrawState turns the underline
        // off after the default link styling is applied.
        ClickableSpan clickableSpan = new ClickableSpan() {
            public void onClick(View textView) {
                showTOC();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        SpannableStringBuilder spanTxt = new SpannableStringBuilder();
        spanTxt.append("Telredor is a social marketplace, where sellers and buyers build partner networks, " +
                "negotiate and strike deals with each other.");
        spanTxt.append("\n\n").append("This mobile application is operated by Telredor Inc. Telredor and Telredor logos " +
                "are trademarks of Telredor Inc. All rights reserved.").append("\n\n");
        spanTxt.append("By using this App, you agree to be found by Telredor ").
                append("Terms and Conditions of Use");
        // Start is the current length minus the phrase length, so the span covers exactly the
        // phrase just appended. It has to run before the next append, because after that the same
        // arithmetic would point at the wrong text.
        spanTxt.setSpan(clickableSpan,
                spanTxt.length() - "Terms and Conditions of Use".length(),
                spanTxt.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanTxt.append("\n\n").append("Share Telredor experience with your friends and expand your partner network");
        linkTextView.setText(spanTxt);
        // Without LinkMovementMethod the TextView does not send touches to the span, and onClick
        // would never fire.
        linkTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected CharSequence getFragmentTitle() {
        return getString(R.string.about_app);
    }

    private void shareApp(View view) {
        ShareAction.shareText(getActivity());
    }

    /**
     * Only called from the span click while the view is shown, and it starts TocActivity from the
     * host activity.
     */
    protected void showTOC() {
        Intent intent = new Intent(getActivity(), TocActivity.class);
        getActivity().startActivity(intent);
    }

}
