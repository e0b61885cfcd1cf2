/*
 * Shows a fixed help screen by inflating the auto-negotiations help layout into its container
 * without attaching it. There is no other state or behaviour here; view setup after inflation is
 * left to the superclass.
 */
package com.telredor.android.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telredor.android.R;
import com.telredor.android.ui.abs.AbsFragment;

public class AutoNegotiationsHelpFragment extends AbsFragment {

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_autonegotiations_help, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
