/*
 * Shows two full-size invitation views, partner and salesman, stacked in one container and
 * switched by a two-item rounded tab bar. onViewCreated builds the tabs, adds both views and
 * creates a ViewPagerAnimation over them. Tab clicks arrive in onItemClick, which drives that
 * animation, so they rely on onViewCreated having set pagerAnimation first.
 */
package com.telredor.android.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telredor.android.R;
import com.telredor.android.ui.abs.AbsFragment;
import com.telredor.android.utils.animations.ViewPagerAnimation;
import com.telredor.android.widget.PartnerInvitationsView;
import com.telredor.android.widget.RoundedTabs;
import com.telredor.android.widget.SalesmanInvitationsView;

import java.util.Arrays;
import java.util.List;

public class InvitationsFragment extends AbsFragment implements RoundedTabs.OnItemClickListener {

    /**
     * Created in onViewCreated and used by onItemClick; it is null until the view has been
     * created.
     */
    private ViewPagerAnimation pagerAnimation;

    @Override
    protected CharSequence getFragmentTitle() {
        return getString(R.string.invitations);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_invitations, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final RoundedTabs tab = view.findViewById(R.id.rounded_tabs);
        final FrameLayout container = view.findViewById(R.id.container);

        // Order matters: index 0 is the partner tab and index 1 the salesman tab, matching the
        // order of the views given to ViewPagerAnimation and the branch in onItemClick.
        final List<String> list = Arrays.asList(getString(R.string.partner), getString(R.string.salesman));

        tab.initWithList(list, this);
        tab.selectItem(0);

        final PartnerInvitationsView partnerView = new PartnerInvitationsView(view.getContext());
        final SalesmanInvitationsView salesmanView = new SalesmanInvitationsView(view.getContext());
        container.addView(partnerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(salesmanView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Built from the screen width in pixels and both views, then moved left so the shown view
        // matches tab 0, which was just selected.
        pagerAnimation = new ViewPagerAnimation(getResources().getDisplayMetrics().widthPixels, partnerView, salesmanView);
        pagerAnimation.moveToLeft();
    }

    @Override
    public void onItemClick(View itemView, int index) {
        // Any index other than 0 moves right, so a click on the salesman tab (index 1) shows the
        // salesman view.
        if (index == 0) pagerAnimation.moveToLeft(); else pagerAnimation.moveToRight();
    }
}
