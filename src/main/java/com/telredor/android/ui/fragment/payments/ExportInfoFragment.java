/*
 * Shows the seller's export terms and a button that leaves this screen and opens the shipping
 * quote activity for one product and conversation. initData reads the two ids from saved state or
 * from arguments, and onSaveInstanceState writes them back under the same keys, so they survive
 * recreation.
 */
package com.telredor.android.ui.fragment.payments;

import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telredor.android.R;
import com.telredor.android.ui.AppUISwitcher;
import com.telredor.android.ui.abs.AbsFragment;

public class ExportInfoFragment extends AbsFragment{

    private TextView mTermsTv;
    private Button mSendBtn;
    /**
     * Both ids are read from "ConversationID" and ".product_id"; a missing key reads as 0.
     */
    private long mCoversationId;
    private long mProductId;
    private LinearLayout mTvContainerLayout;

    @Override
    protected CharSequence getFragmentTitle() {
        return getString(R.string.telredor_export);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_export_info, container, false);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Saved state takes priority over arguments, so ids restored after recreation are used in
        // place of the original arguments.
        Bundle args = savedInstanceState;
        if (args == null) args = getArguments();
        if (args != null) {
            mCoversationId = args.getLong("ConversationID");
            mProductId = args.getLong(".product_id");
        }
        // If the product id is not positive, including when neither bundle holds it, the host
        // activity is closed.
        if (mProductId <= 0) getActivity().finish();
    }

    @Override
    protected void initUI(View view) {
        mTvContainerLayout = view.findViewById(R.id.tv_container_linear);
        mTermsTv = view.findViewById(R.id.terms_tv);
        mSendBtn = view.findViewById(R.id.send_btn);
    }

    @Override
    protected void setupUI(View view, Bundle savedInstanceState) {
        mTermsTv.setText(Html.fromHtml(getString(R.string.telredor_export_info_v2_start)));
        // The end text goes into the third child of the container, so the layout must keep a
        // TextView at that index.
        TextView endTv = (TextView) mTvContainerLayout.getChildAt(2);
        endTv.setText(Html.fromHtml(getString(R.string.telredor_export_info_v2_end)));
        mSendBtn.setText(getString(R.string.telredor_export_seller_btn));
        // The cast requires the button's parent to be a FrameLayout; gravity pins the button to
        // the bottom.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mSendBtn.getLayoutParams();
        params.gravity = Gravity.BOTTOM;
        mSendBtn.setOnClickListener(view1 -> {
            goToForm();
        });

        getArguments();
    }

    private void goToForm() {
        // This screen is popped first, then the shipping quote activity is started with the stored
        // product and conversation ids.
        getActivity().onBackPressed();
        AppUISwitcher.launchShippingQuoteActivity(getActivity(), mProductId, mCoversationId);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putLong("ConversationID", mCoversationId);
        outState.putLong(".product_id", mProductId);
    }
}
