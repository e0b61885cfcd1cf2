/*
 * Shows contacts as rows, each with a name and an invite button, and passes button taps to an
 * optional callback. The adapter owns its own ArrayList. update copies the given contacts into it
 * rather than keeping the caller's list, and clear empties it. Both then refresh the whole list.
 */
package com.telredor.android.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telredor.android.R;
import com.telredor.android.model.LocalInvitedContact;
import com.telredor.android.utils.callbacks.SimpleCallback;

import java.util.ArrayList;
import java.util.List;

public class InviteAdapter extends RecyclerView.Adapter<InviteAdapter.Holder> {
    private List<LocalInvitedContact> contacts;
    /**
     * This may be null, in which case invite taps do nothing.
     */
    private SimpleCallback<LocalInvitedContact> itemClick;

    public InviteAdapter() {
        contacts = new ArrayList<>();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {

        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        View view = inflater.inflate(R.layout.item_local_invite, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final LocalInvitedContact contact = contacts.get(position);
        holder.bind(contact);
        // The contact is captured at bind time. itemClick is read at click time, so a callback set
        // after binding still takes effect.
        holder.btnInvite.setOnClickListener(view -> {
            if (itemClick != null) {
                itemClick.result(contact);
            }
        });
    }

    public void update(List<LocalInvitedContact> contacts) {
        this.contacts.clear();
        // A null or empty argument leaves the adapter empty.
        if (contacts != null && !contacts.isEmpty()) {
            this.contacts.addAll(contacts);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        contacts.clear();
        notifyDataSetChanged();
    }

    public void setItemClick(SimpleCallback<LocalInvitedContact> itemClick) {
        this.itemClick = itemClick;
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private View     btnInvite;

        public Holder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_invited_name);
            btnInvite = view.findViewById(R.id.btn_invite);
        }

        public void bind(LocalInvitedContact contact) {
            // The name shown comes from getAnyName() on the contact.
            tvName.setText(contact.getAnyName());
        }
    }
}
