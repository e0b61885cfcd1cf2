/*
 * Shows the buyer's export screen: a header and a footer rendered from HTML string resources, and
 * a send button that asks the hosting activity to show the export form. The layout is inflated in
 * onCreateView, its views are bound in initUI and filled in setupUI, so setupUI relies on initUI
 * having run first.
 */
package com.telredor.android.ui.fragment.payments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telredor.android.R;
import com.telredor.android.ui.abs.AbsFragment;
import com.telredor.android.ui.activity.TelredorExportFormActivity;

public class ExportBuyerFragment extends AbsFragment {

    private TextView mHeaderTv;
    private TextView mFooterTv;
    private Button mSendBtn;


    @Override
    protected CharSequence getFragmentTitle() {
        return getString(R.string.telredor_export);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_export_buyer, container, false);
    }

    @Override
    protected void initUI(View view) {
        mHeaderTv = view.findViewById(R.id.header_tv);
        mFooterTv = view.findViewById(R.id.footerTv);
        mSendBtn = view.findViewById(R.id.send_btn);
    }

    @Override
    protected void setupUI(View view, Bundle savedInstanceState) {
        mHeaderTv.setText(Html.fromHtml(getString(R.string.telredor_export_header)));
        mFooterTv.setText(Html.fromHtml(getString(R.string.telredor_export_footer)));
        mSendBtn.setText(getString(R.string.telredor_export_buyer_button));
        mSendBtn.setOnClickListener(view1 -> showForm());
    }

    /**
     * The cast requires this fragment to be hosted by TelredorExportFormActivity; any other host
     * throws ClassCastException here.
     */
    private void showForm() {
        ((TelredorExportFormActivity)getActivity()).showForm();
    }
}
