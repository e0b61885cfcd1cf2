/*
 * Base adapter for lists of deals whose rows can be swiped open to show a quit button. Swipe state
 * lives in a SwipeItemRecyclerMangerImpl, every swipe interface method delegates to it, and
 * onBindViewHolder registers each row with it. Binding fills the shared parts of a row, the
 * product image and name and the other user's name with an online or offline dot, then hands the
 * row to bindInner. Subclasses supply the layout through createViewHolder. Row taps and quit taps
 * go to Callback with the deal at the holder's current position.
 */
package com.telredor.android.widget.adapter.bargains;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl;
import com.daimajia.swipe.interfaces.SwipeAdapterInterface;
import com.daimajia.swipe.interfaces.SwipeItemMangerInterface;
import com.daimajia.swipe.util.Attributes;
import com.telredor.android.R;
import com.telredor.android.model.Product;
import com.telredor.android.model.User;
import com.telredor.android.model.bargains.Deal;
import com.telredor.android.system.ImageLoaderFactory;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public abstract class AbsDealsAdapter<M extends Deal, VH extends AbsDealsAdapter.DealsVH>
        extends RecyclerView.Adapter<VH> implements SwipeAdapterInterface, SwipeItemMangerInterface {

    /**
     * Tracks which rows are swiped open. It is built with this adapter so it can ask for the swipe
     * layout id of each position.
     */
    protected SwipeItemRecyclerMangerImpl mItemManger;

    protected Callback callback;
    /**
     * Rows in display order; addData keeps out entries equal to ones already present.
     */
    protected List<M> data = new ArrayList<>(50);

    public AbsDealsAdapter(Callback callback) {
        this.callback = callback;
        mItemManger = new SwipeItemRecyclerMangerImpl(this);
    }

    public M getItem(int pos) {
        return data.get(pos);
    }

    @Override
    public final void onBindViewHolder(final VH holder, int position) {
        // Registers the row with the swipe manager first, so its open or closed state matches this
        // position even when binding stops early below.
        mItemManger.bindView(holder.itemView, position);

        final M bargain = getItem(position);
        final AbsDealsAdapter<M, VH> adapter = this;
        // Both listeners read getAdapterPosition at tap time instead of capturing position, so a
        // row that moved after binding reports the right deal. A row being removed reports
        // NO_POSITION and is ignored. A quit tap closes every open row before the callback runs.
        holder.btnQuit.setOnClickListener(v -> {
            adapter.mItemManger.closeAllItems();
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return;
            adapter.callback.onQuitPressed(getItem(pos));
        });
        holder.root.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return;
            callback.onBargainPressed(getItem(pos));
        });

        final Product product = bargain.getProduct();
        // With no product, the remaining views are not bound and bindInner is not called.
        if (product == null) return;

        ImageLoaderFactory.displayImage(product.getImage(), holder.avatar);
        holder.textProductName.setText(product.getName());

        final User user = bargain.getAnotherUser();
        if (user != null) {
            holder.textUserName.setText(user.getFullName());
            if (user.isOnline()) {
                holder.textUserName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.circle_green_8dp, 0, 0, 0);
            } else {
                holder.textUserName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.circle_red_8dp, 0, 0, 0);
            }
        } else {
            // Text and dot are cleared so a recycled row shows nothing from its earlier deal. The
            // missing user is logged to Crashlytics as a non-fatal exception.
            holder.textUserName.setText(null);
            holder.textUserName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            Crashlytics.logException(new NullPointerException("Another user is null in bargain: " + bargain.getId()));
        }

        bindInner(holder, bargain);
    }

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return createViewHolder(inflater, parent);
    }

    protected abstract VH createViewHolder(LayoutInflater inflater, ViewGroup parent);

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same swipe layout id, whatever its position.
        return R.id.swipeLayout;
    }

    /**
     * Appends, then drops equal duplicates through a LinkedHashSet, which keeps the first
     * occurrence and the order. Example: with 3 rows and 2 new deals, one of them equal to an
     * existing row, lastIdx is 3 and the set holds 4, so 1 row is announced as inserted at
     * position 3.
     */
    public void addData(@NonNull List<M> bargains) {
        int lastIdx = data.size();
        data.addAll(bargains);
        LinkedHashSet<M> uniqueData = new LinkedHashSet<>(data);
        data = new ArrayList<>(uniqueData);
        notifyItemRangeInserted(lastIdx, data.size() - lastIdx);
    }

    /**
     * The position is looked up before removal so the notification names the row that went away.
     */
    public void remove(@NonNull Deal bargain) {
        int idx = data.indexOf(bargain);
        data.remove(bargain);
        notifyItemRemoved(idx);
    }

    protected abstract void bindInner(VH holder, M bargain);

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

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * Holds the views every deal row layout has; the user name goes into the view with id
     * textSellerName.
     */
    static class DealsVH extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView textProductName;
        TextView textUserName;
        Button btnQuit;
        ViewGroup root;

        DealsVH(View root) {
            super(root);
            btnQuit = root.findViewById(R.id.btnQuit);
            avatar = root.findViewById(R.id.avatar);
            textProductName = root.findViewById(R.id.textProductName);
            textUserName = root.findViewById(R.id.textSellerName);
            this.root = root.findViewById(R.id.root);
        }
    }

    public interface Callback {
        void onBargainPressed(@NonNull final Deal bargain);

        void onQuitPressed(@NonNull final Deal bargain);
    }
}
