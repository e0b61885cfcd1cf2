package com.telredor.android.widget.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.telredor.android.R;
import com.telredor.android.model.UserFullInfo;
import com.telredor.android.widget.viewscontrols.UserFieldsViewController;
import com.telredor.android.widget.viewscontrols.UserImageSetter;

import java.util.List;

public class UsersAdapter extends AbsModelAdapter<UserFullInfo, UsersAdapter.ViewHolder> {

    public UsersAdapter(List<UserFullInfo> data) {
        super(data);
    }

    @Override
    protected ViewHolder onInnerCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View root = inflater.inflate(layoutId(), parent, false);
        // userOptions runs once per created holder, so its resource lookup repeats for each new
        // holder.
        return new ViewHolder(root, userOptions(parent.getContext()));
    }

    @Override
    protected void onInnerBindViewHolder(ViewHolder holderEx, UserFullInfo model) {
        holderEx.userFieldsViewController.onBind(model, false);
        // a single user spans the whole row in a staggered grid
        ViewGroup.LayoutParams lp = holderEx.itemView.getLayoutParams();
        // Only a staggered-grid parent has a span setting; it is written on every bind, true or
        // false, because recycled holders keep the last value, so a list holding one user
        // stretches that cell across all columns.
        if(lp instanceof StaggeredGridLayoutManager.LayoutParams){
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(mContentList.size() == 1);
        }
    }

    protected UserFieldsViewController.Options userOptions(Context context) {
        // The default grid uses square avatars with bold text at the largest text size.
        int fontSize = context.getResources().getDimensionPixelSize(R.dimen.text_size_largest);
        return new UserFieldsViewController.Options()
                .setAvatarOptions(new UserImageSetter.AvatarOptions().setRound(false).setFontSize(fontSize).setTypeface(Typeface.DEFAULT_BOLD));
    }

    @LayoutRes
    protected int layoutId() {
        return R.layout.item_user_grid;
    }

    static class ViewHolder extends AbsModelAdapter.AbsViewHolder {

        public final UserFieldsViewController userFieldsViewController;
        /**
         * Both views are found by id and stay null when the layout lacks them, which is why
         * UserSearchAdapter checks userContainerClick before using them.
         */
        public View userContainerClick;
        public TextView premiumView;

        public ViewHolder(View itemView, UserFieldsViewController.Options options) {
            super(itemView);
            userFieldsViewController = new UserFieldsViewController(itemView, options);
            userContainerClick = itemView.findViewById(R.id.user_container_click);
            premiumView = itemView.findViewById(R.id.ivPremium);
        }
    }
}
