package com.telredor.android.widget.adapter;

import android.content.Context;
import android.view.View;

import com.telredor.android.R;
import com.telredor.android.model.UserFullInfo;
import com.telredor.android.ui.AppUISwitcher;
import com.telredor.android.utils.UserUtils;
import com.telredor.android.widget.viewscontrols.UserFieldsViewController;

import java.util.List;

public class UserSearchAdapter extends UsersAdapter {

    public UserSearchAdapter(List<UserFullInfo> data) {
        super(data);
    }

    @Override
    protected UserFieldsViewController.Options userOptions(Context context) {
        return new UserFieldsViewController.Options()
                .setStatusImageOpt(UserFieldsViewController.STATUS_IMAGE_OPT.HOVER_WHITE)
                .setRoundImage(true)
                .setShowEmptyRating(true);
    }

    @Override
    protected void onInnerBindViewHolder(ViewHolder holderEx, UserFullInfo model) {
        super.onInnerBindViewHolder(holderEx, model);
        // The extra styling applies only when the layout provides that container; otherwise the
        // row keeps the base binding.
        if(holderEx.userContainerClick != null){

            holderEx.userFieldsViewController.setUserNameSingleLine();
            holderEx.userFieldsViewController.setUserCountryOnly();
            holderEx.userContainerClick.setBackground(null);
            holderEx.itemView.setOnClickListener((v) -> {
                // The position is read at tap time, so the profile opened matches the row's
                // current item.
                AppUISwitcher.launchProfile(getItem(holderEx.getAdapterPosition()),v.getContext());
            });
            String status = UserUtils.getShortestUserStatus(holderEx.itemView.getContext(),model);
            holderEx.premiumView.setText(status);
            holderEx.premiumView.setVisibility(View.VISIBLE);

            int drawableId = UserUtils.getImageResForUserStatus(model);
            // The status icon goes on the start side; the zeros leave the other three sides
            // without a drawable.
            holderEx.premiumView.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
        }

    }

    @Override protected int layoutId() {
        return R.layout.item_user_list;
    }
}
