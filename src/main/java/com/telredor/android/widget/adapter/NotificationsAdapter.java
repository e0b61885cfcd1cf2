/*
 * Binds notification models into list rows built on AbsModelAdapter. Each row is inflated from one
 * of two layouts chosen by deleteMode, and binding fills in the user fields, the message and a
 * relative date. Read and unread notifications differ only in text style: unread rows use bold
 * black text, and read rows use a secondary colour with a medium-weight user name. Partial updates
 * that carry payloads do not patch single fields; every payload element triggers the same full
 * rebind.
 */
package com.telredor.android.widget.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telredor.android.R;
import com.telredor.android.model.notifications.Notification;
import com.telredor.android.utils.AppViewUtils;
import com.telredor.android.widget.viewscontrols.UserFieldsViewController;

import java.util.Collection;
import java.util.List;

public class NotificationsAdapter extends AbsModelAdapter<Notification, NotificationsAdapter.ViewHolder> {

    /**
     * Created lazily on the first read row and reused for all later read rows, so Typeface.create
     * runs at most once per adapter.
     */
    private Typeface typefaceForUserName;
    /**
     * 1 selects the layout with a delete control and 0 the plain layout; it is fixed at
     * construction.
     */
    private int deleteMode;

    public NotificationsAdapter(List<Notification> items, int deleteMode) {
        super(items);
        this.deleteMode = deleteMode;
    }

    @Override
    protected void onInnerBindViewHolder(ViewHolder holder, Notification item) {
        holder.userFieldsViewController.onBind(item.getUser(), false);

        // Both branches set every style property the other one touches, because holders are
        // recycled and a row would otherwise keep the look of the notification it showed before.
        if (item.isRead()) {
            holder.messageView.setTypeface(Typeface.DEFAULT);
            holder.messageView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.textColorSecondary));

            if (typefaceForUserName == null) {
                typefaceForUserName = Typeface.create("sans-serif-medium", Typeface.NORMAL);
            }
            holder.userName.setTypeface(typefaceForUserName);
        } else {
            holder.messageView.setTextColor(Color.BLACK);
            holder.messageView.setTypeface(Typeface.DEFAULT_BOLD);
            holder.userName.setTypeface(Typeface.DEFAULT_BOLD);
        }

        String notificationText = item.getNotificationText(holder.itemView.getContext());
        holder.messageView.setText(notificationText);

        holder.dateView.setText(AppViewUtils.relativeTimeSpan(item.getDate()));
    }

    @Override
    protected void onInnerBindViewHolder(ViewHolder holder, Notification item, List<Object> payloads) {
        // A payload may be a single object or a Collection of them, as when several change
        // notifications are merged, so a collection is flattened and each element is handled.
        for (Object payload : payloads) {
            if (payload instanceof Collection) {
                for (Object o : (Collection) payload) {
                    bindDifferents(holder, item, o);
                }
            } else {
                bindDifferents(holder, item, payload);
            }
        }
    }

    /**
     * The payload object is not inspected, so any change notification leads to a full rebind of
     * the row.
     */
    private void bindDifferents(ViewHolder holder, Notification item, Object o) {
        onInnerBindViewHolder(holder, item);
    }

    @Override
    protected ViewHolder onInnerCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = null;
        if (deleteMode == 1)
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification_delete, parent, false);
        else if (deleteMode == 0)
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false);
        return new ViewHolder(view);
    }


    static class ViewHolder extends AbsModelAdapter.AbsViewHolder {
        private final UserFieldsViewController userFieldsViewController;
        private final TextView dateView;
        private final TextView messageView;
        private final TextView userName;

        public ViewHolder(View view) {
            super(view);
            userFieldsViewController = new UserFieldsViewController(itemView,
                    new UserFieldsViewController.Options()
                            .setRoundImage(true)
                            .setStatusImageOpt(UserFieldsViewController.STATUS_IMAGE_OPT.HOVER_WHITE)
            );
            userName = view.findViewById(R.id.user_name);
            dateView = view.findViewById(R.id.notification_date);
            messageView = view.findViewById(R.id.notification_message);
        }
    }
}
