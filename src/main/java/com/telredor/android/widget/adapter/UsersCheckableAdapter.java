/*
 * Shows user search results as rows the user can tick, each with an avatar, a name, an online
 * marker and the distance in miles from the current user. The current user is fetched when the
 * adapter is built, and again by setUsers while it is still missing. Until it arrives,
 * getItemCount reports no rows, since each distance needs the current user's coordinates. Ticks
 * are kept in a SparseBooleanArray keyed by each result's hashCode. A row tap toggles the tick,
 * the count goes to Callback, and getCheckedUsers reads the ticks back against the current list.
 */
package com.telredor.android.widget.adapter;

import android.util.LongSparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.UserFullInfo;
import com.telredor.android.model.UserSearchResult;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.utils.MapUtil;
import com.telredor.android.widget.viewscontrols.UserImageSetter;

import java.util.ArrayList;
import java.util.List;

public class UsersCheckableAdapter extends RecyclerView.Adapter<UsersCheckableAdapter.ViewHolder> {

    private Callback callback;
    private List<UserSearchResult> users;
    /**
     * Holds only true values, one per ticked hashCode. Unticking deletes the key, so size() is the
     * ticked count. setUsers and clearUsers leave it as it is, so ticks outlive a list change.
     */
    private SparseBooleanArray checked = new SparseBooleanArray(100);
    /**
     * Whole-mile distances keyed by hashCode. Entries are never removed, so a result keeps its
     * first computed distance.
     */
    private LongSparseArray<Integer> distanceCache = new LongSparseArray<>(100);
    /**
     * Origin of every distance; null until currentUser succeeds.
     */
    private UserFullInfo me;

    public UsersCheckableAdapter(Callback callback) {
        this.callback = callback;
        users = new ArrayList<>(0);
        loadCurrentUser();
    }

    private void loadCurrentUser() {
        // On success the list refreshes and rows appear. On error me stays null and getItemCount()
        // stays 0 until setUsers loads the current user again.
        ZupaMartApp.getInstance().dataManager().currentUser(new NetworkCallback<UserFullInfo>() {
            @Override
            public void onSuccess(UserFullInfo info) {
                me = info;
                notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable th) {

            }
        });
    }

    /**
     * Keeps the given list itself rather than a copy, and retries the current-user fetch if none
     * has succeeded yet.
     */
    public synchronized void setUsers(@NonNull List<UserSearchResult> users) {
        this.users = users;
        if (me == null) loadCurrentUser();
        notifyDataSetChanged();
    }

    /**
     * Keeps, in list order, the users whose hashCode is ticked; ticked results that are not in the
     * current list are left out.
     */
    @NonNull
    public List<UserSearchResult> getCheckedUsers() {
        List<UserSearchResult> result = new ArrayList<>(25);

        final int len = users.size();
        for (int i = 0; i < len; i++) {
            UserSearchResult r = users.get(i);
            if (checked.get(r.hashCode())) result.add(r);
        }
        return result;
    }

    public void clearUsers() {
        users = new ArrayList<>(0);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View root = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_user_checkable, viewGroup, false);
        return new ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final UserSearchResult user = users.get(position);
        UserImageSetter.showImage(user.getProfilePic(), holder.avatar, true, user.getFirstname(), user.getLastname());
        holder.textName.setText(user.getFullName());

        holder.textLocation.setText(distanceTo(user) + " mi away");

        // Set on every bind, since a recycled holder still shows the state of its previous row.
        holder.checkbox.setChecked(checked.get(user.hashCode()));
        holder.viewOnline.setVisibility(user.isOnline() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A present key is deleted rather than set to false, which keeps checked.size()
                // equal to the ticked count sent to the callback. The full redraw then updates the
                // checkbox.
                int key = user.hashCode();
                if (checked.indexOfKey(key) >= 0) {
                    checked.delete(key);
                } else {
                    checked.put(key, true);
                }
                callback.selectionChanged(checked.size());
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Computes the distance on a cache miss and truncates it, so 3.8 miles becomes 3. me is set
     * here, because rows are bound only while getItemCount is above zero, and that requires me.
     */
    private int distanceTo(@NonNull UserSearchResult user) {
        final Integer cached = distanceCache.get(user.hashCode());
        if (cached != null) return cached;

        int distance = (int) MapUtil.mileDistanceBetweenPoints(me.getLatitude(), me.getLongitude(), user.getLatitude(), user.getLongitude());
        distanceCache.put(user.hashCode(), distance);
        return distance;
    }

    @Override
    public long getItemId(int position) {
        return users.get(position).getUserId().hashCode();
    }

    @Override
    public int getItemCount() {
        return me == null ? 0 : users.size();
    }

    public interface Callback {
        void selectionChanged(int count);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatar;
        private ImageView viewOnline;
        private TextView textName;
        private TextView textLocation;
        private AppCompatCheckBox checkbox;

        ViewHolder(View root) {
            super(root);
            avatar = root.findViewById(R.id.avatar);
            viewOnline = root.findViewById(R.id.view_online);
            textName = root.findViewById(R.id.textName);
            textLocation = root.findViewById(R.id.textLocation);
            checkbox = root.findViewById(R.id.checkbox);
        }
    }
}
