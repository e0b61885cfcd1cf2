/*
 * Lists pending partner invitations as swipeable rows, each with an accept checkbox and an ignore
 * button revealed by swiping. The adapter passes itself to every holder as the
 * InvitationActionsCallback, so row actions come back through it before reaching the outer
 * callback; this lets a rejection drop the row at once and be remembered. Swipe state is kept by
 * SwipeItemRecyclerMangerImpl, to which all swipe interface methods delegate, and it must see each
 * row bound in onBindViewHolder. Data arrives in batches through addData, which filters out
 * anything rejected earlier.
 */
package com.telredor.android.widget.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl;
import com.daimajia.swipe.interfaces.SwipeAdapterInterface;
import com.daimajia.swipe.interfaces.SwipeItemMangerInterface;
import com.daimajia.swipe.util.Attributes;
import com.telredor.android.R;
import com.telredor.android.model.PartnerInvitation;
import com.telredor.android.model.SalesmanInvitation;
import com.telredor.android.utils.callbacks.InvitationActionsCallback;
import com.telredor.android.utils.callbacks.UserPressedCallback;
import com.telredor.android.widget.viewscontrols.UserImageSetter;

import java.util.ArrayList;
import java.util.List;

public class PartnerInvitationsAdapter extends RecyclerView.Adapter<PartnerInvitationsAdapter.InvitationVH>
    implements SwipeAdapterInterface, SwipeItemMangerInterface, InvitationActionsCallback {

    /**
     * Invitations rejected during this adapter's lifetime. clear leaves this list intact, so a
     * later reload through addData still hides them. Matching uses the model's equals.
     */
    private List<PartnerInvitation> rejected = new ArrayList<>();
    private InvitationActionsCallback callback;
    private UserPressedCallback userPressedCallback;
    /**
     * Rows currently shown, in display order; the list starts empty and only grows through
     * addData.
     */
    private @NonNull List<PartnerInvitation> data;
    private SwipeItemRecyclerMangerImpl mItemManger;

    public PartnerInvitationsAdapter(InvitationActionsCallback callback, UserPressedCallback userPressedCallback) {
        this.callback = callback;
        this.userPressedCallback = userPressedCallback;
        data = new ArrayList<>(0);
        mItemManger = new SwipeItemRecyclerMangerImpl(this);
    }

    public void addData(List<PartnerInvitation> newData) {
        data.addAll(newData);
        // Filtering after appending also removes rejected entries that were already in the list;
        // List.remove deletes only the first equal element per call.
        for (int i = 0; i < rejected.size(); i++) {
            data.remove(rejected.get(i));
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public InvitationVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_invite, parent, false);
        return new InvitationVH(view, this, userPressedCallback);
    }

    @Override
    public void onBindViewHolder(@NonNull InvitationVH holder, int position) {
        // The swipe manager must bind each row so it can restore that position's open or closed
        // state on recycled views.
        mItemManger.bindView(holder.itemView, position);
        // disableClick is false here, so every row shown by this adapter starts unchecked, enabled
        // and swipeable.
        holder.bind(data.get(position), false);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every position uses the same SwipeLayout id from item_invite.
        return R.id.swipeLayout;
    }

    @Override
    public void openItem(int position) {
        mItemManger.openItem(position);
    }

    @Override
    public void closeItem(int position) {
        mItemManger.closeItem(position);
    }

    @Override
    public void closeAllExcept(SwipeLayout layout) {
        mItemManger.closeAllExcept(layout);
    }

    @Override
    public void closeAllItems() {
        mItemManger.closeAllItems();
    }

    @Override
    public List<Integer> getOpenItems() {
        return mItemManger.getOpenItems();
    }

    @Override
    public List<SwipeLayout> getOpenLayouts() {
        return mItemManger.getOpenLayouts();
    }

    @Override
    public void removeShownLayouts(SwipeLayout layout) {
        mItemManger.removeShownLayouts(layout);
    }

    @Override
    public boolean isOpen(int position) {
        return mItemManger.isOpen(position);
    }

    @Override
    public Attributes.Mode getMode() {
        return mItemManger.getMode();
    }

    @Override
    public void setMode(Attributes.Mode mode) {
        mItemManger.setMode(mode);
    }

    @Override
    public void onRejectPressed(PartnerInvitation invitation) {
        // The row is dropped and the invitation recorded before the outer callback runs, so the
        // list no longer shows it even if the callback triggers a reload.
        data.remove(invitation);
        notifyDataSetChanged();
        rejected.add(invitation);
        callback.onRejectPressed(invitation);
    }

    @Override
    public void onRejectPressed(SalesmanInvitation invitation) {
        callback.onRejectPressed(invitation);
    }

    @Override
    public void onAcceptPartnerInvitationPressed(String userId) {
        callback.onAcceptPartnerInvitationPressed(userId);
    }

    @Override
    public void onAcceptSalesmanInvitation(String id) {
        callback.onAcceptSalesmanInvitation(id);
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * Holds the views of one row and remembers the invitation it last bound, so listeners
     * registered once act on the current item.
     */
    static class InvitationVH extends RecyclerView.ViewHolder implements View.OnClickListener {

        private PartnerInvitation lastInvitation;
        private SalesmanInvitation lastSalesmanInvitation;
        private InvitationActionsCallback callback;
        private UserPressedCallback userPressedCallback;
        private ImageView avatar;
        private View viewOnline;
        private TextView textName;
        private AppCompatCheckBox checkbox;
        private View btnIgnore;
        private SwipeLayout swipeLayout;

        InvitationVH(@NonNull View itemView, InvitationActionsCallback callback,
                     UserPressedCallback userPressedCallback) {
            super(itemView);
            this.callback = callback;
            this.userPressedCallback = userPressedCallback;
            avatar = itemView.findViewById(R.id.avatar);
            viewOnline = itemView.findViewById(R.id.view_online);
            textName = itemView.findViewById(R.id.textName);
            checkbox = itemView.findViewById(R.id.checkbox);
            btnIgnore = itemView.findViewById(R.id.btnIgnore);
            swipeLayout = itemView.findViewById(R.id.swipeLayout);
            // A single listener is set at creation; onClick finds the invitation through the
            // last-bound fields rather than capturing it.
            btnIgnore.setOnClickListener(this);
        }

        void bind(PartnerInvitation partnerInvitation, boolean disableClick) {
            swipeLayout.setSwipeEnabled(!disableClick);
            lastInvitation = partnerInvitation;
            UserImageSetter.showImage(partnerInvitation.getUserOne(), avatar);
            textName.setText(partnerInvitation.getUserOne().getFullName());
            viewOnline.setVisibility(partnerInvitation.getUserOne().isOnline() ? View.VISIBLE : View.GONE);
            // Clearing the listener before setChecked stops the previous item's listener from
            // firing while a recycled row is reset.
            checkbox.setOnCheckedChangeListener(null);
            // A disabled row shows as already accepted: checked, not editable and not swipeable.
            checkbox.setChecked(disableClick);
            checkbox.setEnabled(!disableClick);
            if (!disableClick) {
                // Accepting closes the swipe menu and locks the row, so it cannot be accepted
                // twice or then ignored. The outer callback receives the user id as a string.
                checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    swipeLayout.close(true);
                    swipeLayout.setSwipeEnabled(false);
                    checkbox.setEnabled(false);
                    if (lastInvitation != null) {
                        callback.onAcceptPartnerInvitationPressed(String.valueOf(lastInvitation.getUserOne().getId()));
                    }
                });
            } else {
                checkbox.setOnCheckedChangeListener(null);
            }

            // Tapping the name or the avatar opens the inviting user, whatever the value of
            // disableClick.
            View.OnClickListener clickListener = o -> userPressedCallback.onUserPressed(partnerInvitation.getUserOne());
            textName.setOnClickListener(clickListener);
            avatar.setOnClickListener(clickListener);
        }

        /**
         * Mirrors the partner bind for a salesman invitation. Accepting reports through
         * onAcceptSalesmanInvitation with the invitation id, and no name or avatar click handler
         * is set.
         */
        void bind(SalesmanInvitation salesmanInvitation, boolean disableClick) {
            swipeLayout.setSwipeEnabled(!disableClick);
            lastSalesmanInvitation = salesmanInvitation;
            UserImageSetter.showImage(salesmanInvitation.getUserOne(), avatar);
            textName.setText(salesmanInvitation.getUserOne().getFullName());
            viewOnline.setVisibility(salesmanInvitation.getUserOne().isOnline() ? View.VISIBLE : View.GONE);
            checkbox.setOnCheckedChangeListener(null);
            checkbox.setChecked(disableClick);
            checkbox.setEnabled(!disableClick);
            if (!disableClick) {
                checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    swipeLayout.close(true);
                    swipeLayout.setSwipeEnabled(false);
                    checkbox.setEnabled(false);
                    if (lastInvitation != null) {
                        callback.onAcceptPartnerInvitationPressed(String.valueOf(lastInvitation.getUserOne().getId()));
                    }
                    if (lastSalesmanInvitation != null) {
                        callback.onAcceptSalesmanInvitation(lastSalesmanInvitation.getId());
                    }
                });
            } else {
                checkbox.setOnCheckedChangeListener(null);
            }
        }

        @Override
        public void onClick(View v) {
            // Only the ignore button is registered with this listener. It closes the swipe menu
            // with animation and reports a rejection for each invitation kind this holder has
            // bound.
            switch (v.getId()) {
                case R.id.btnIgnore:
                    swipeLayout.close(true);
                    if (lastInvitation != null) {
                        callback.onRejectPressed(lastInvitation);
                    }
                    if (lastSalesmanInvitation != null) {
                        callback.onRejectPressed(lastSalesmanInvitation);
                    }
                    break;
            }
        }
    }
}
