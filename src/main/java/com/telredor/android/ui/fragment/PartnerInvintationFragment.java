/*
 * Shows the user's partner invitations under the invitations title, and leaves all loading and
 * display to a PartnerInvitationsView.
 */
package com.telredor.android.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.telredor.android.R;
import com.telredor.android.ui.abs.AbsFragment;
import com.telredor.android.widget.PartnerInvitationsView;

public class PartnerInvintationFragment extends AbsFragment {


    @Override
    protected CharSequence getFragmentTitle() {
        return getString(R.string.invitations);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is built in code rather than inflated from a layout, so the container and saved
        // state go unused.
        return new PartnerInvitationsView(getActivity());
    }
}
