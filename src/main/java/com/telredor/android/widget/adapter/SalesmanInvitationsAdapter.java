/*
 * Lists salesman invitations as swipeable rows, reusing PartnerInvitationsAdapter.InvitationVH and
 * the item_invite layout. Swipe state lives in a SwipeItemRecyclerMangerImpl, and every
 * SwipeItemMangerInterface method passes straight to it. The adapter also implements
 * InvitationActionsCallback: its salesman reject removes the invitation from the list before
 * passing the call on, while the other actions pass straight to the outer callback. Holders
 * receive the outer callback itself, not this adapter.
 */
package com.telredor.android.widget.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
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

import java.util.ArrayList;
import java.util.List;

public class SalesmanInvitationsAdapter extends RecyclerView.Adapter<PartnerInvitationsAdapter.InvitationVH> implements SwipeAdapterInterface, SwipeItemMangerInterface, InvitationActionsCallback {

    @NonNull
    private List<SalesmanInvitation> data;
    /**
     * Keeps which rows are swiped open, by position.
     */
    private SwipeItemRecyclerMangerImpl mItemManger;
    private InvitationActionsCallback callback;
    private UserPressedCallback userPressedCallback;

    public SalesmanInvitationsAdapter(InvitationActionsCallback callback, UserPressedCallback userPressedCallback) {
        this.callback = callback;
        this.userPressedCallback = userPressedCallback;
        this.data = new ArrayList<>(0);
        // The manager gets this adapter, whose getSwipeLayoutResourceId names the SwipeLayout
        // inside each row.
        mItemManger = new SwipeItemRecyclerMangerImpl(this);
    }

    public void addData(List<SalesmanInvitation> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public PartnerInvitationsAdapter.InvitationVH onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invite, parent, false);
        return new PartnerInvitationsAdapter.InvitationVH(v, callback, userPressedCallback);
    }

    @Override
    public void onBindViewHolder(PartnerInvitationsAdapter.InvitationVH holder, int position) {
        // The row is registered with the swipe manager at its new position before binding, so a
        // recycled view shows the open or closed state of the row it now holds.
        mItemManger.bindView(holder.itemView, position);
        holder.bind(data.get(position), false);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int i) {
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
        callback.onRejectPressed(invitation);
    }

    @Override
    public void onRejectPressed(SalesmanInvitation invitation) {
        // List.remove matches by equals; with no match the list stays the same, but the list is
        // still refreshed and the callback still fires.
        data.remove(invitation);
        notifyDataSetChanged();
        callback.onRejectPressed(invitation);
    }

    @Override
    public void onAcceptPartnerInvitationPressed(String id) {
        callback.onAcceptPartnerInvitationPressed(id);
    }

    @Override
    public void onAcceptSalesmanInvitation(String id) {
        callback.onAcceptSalesmanInvitation(id);
    }

    /**
     * Empties the list and refreshes; the swipe manager's record of open rows is left as it was.
     */
    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }
}
