/*
 * Shows notifications in a standalone RecyclerView adapter that styles and fills rows like the
 * model adapter, but also forwards clicks to a NotificationClickedCallback and supports removing
 * items. The list passed to the constructor is held directly and read by both binding and the
 * delete button, so removals go through remove to keep the list and the RecyclerView in step. In
 * delete mode 1, each row's delete icon reports the notification at the holder's current adapter
 * position. A tap on the row root reports the notification bound to that row.
 */
package com.telredor.android.widget.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telredor.android.R;
import com.telredor.android.model.UserFullInfo;
import com.telredor.android.model.notifications.Notification;
import com.telredor.android.utils.AppViewUtils;
import com.telredor.android.widget.viewscontrols.UserFieldsViewController;

import java.util.List;

public class NotificationsTypeAdapter extends RecyclerView.Adapter<NotificationsTypeAdapter.NotificationsTypeVH> {

    private List<Notification> contentList;
    /**
     * Built on the first read row and shared by all rows afterwards.
     */
    private Typeface typefaceForUserName;
    private NotificationClickedCallback notificationClickedCallback;
    private int deleteMode;

    @Override
    public NotificationsTypeVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        if (deleteMode == 1)
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification_delete, parent, false);
        else if (deleteMode == 0)
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false);
        // The mode is passed on so that the holder only looks up and wires the delete icon when
        // the delete layout was inflated.
        return new NotificationsTypeVH(view, deleteMode);
    }

    public NotificationsTypeAdapter(List<Notification> contentList, NotificationClickedCallback notificationClickedCallback, int mode) {
        this.contentList = contentList;
        this.notificationClickedCallback = notificationClickedCallback;
        this.deleteMode = mode;
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationsTypeVH holder, int position) {
        Notification item = contentList.get(position);
        holder.userFieldsViewController.onBind(item.getUser(), false);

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

        // For notification id 8 the message becomes first name + space + last name + space +
        // notification text; other ids show the text alone.
        if (item.getNotificationId() == 8) {
            UserFullInfo user = item.getUser();
            String fullNameAndMessage = user.getFirstName() + " " + user.getLastName() + " " + item.getNotificationText(holder.itemView.getContext());
            holder.messageView.setText(fullNameAndMessage);
        } else {
            String notificationText = item.getNotificationText(holder.itemView.getContext());
            holder.messageView.setText(notificationText);
        }

        holder.dateView.setText(AppViewUtils.relativeTimeSpan(item.getDate()));
        holder.root.setClickable(true);
        // The listener captures this bind's item and is replaced on every bind, so it always
        // reports the notification the row now shows.
        holder.root.setOnClickListener(o -> {
            if (item == null) return;
            notificationClickedCallback.onClicked(item);
        });
    }

    @Override
    public int getItemCount() {
        return contentList.size();
    }

    @Override
    public long getItemId(int position) {
        return contentList.get(position).getId();
    }
    
    class NotificationsTypeVH extends AbsModelAdapter.AbsViewHolder {
        private final UserFieldsViewController userFieldsViewController;
        private final TextView dateView;
        private final TextView messageView;
        private final TextView userName;
        private ViewGroup root;
        private ImageView deleteItem;

        public NotificationsTypeVH(@NonNull View view, int mode) {
            super(view);
            root = view.findViewById(R.id.root);
            if (mode == 1) {
                deleteItem = view.findViewById(R.id.deleteItem);
                // Resolving the position at click time keeps the lookup correct after rows above
                // have been removed; NO_POSITION occurs while the holder is being removed or laid
                // out and is ignored.
                deleteItem.setOnClickListener(v -> {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    Notification notification = contentList.get(position);
                    notificationClickedCallback.onDeleteNotification(notification);
                });
            }
            userFieldsViewController = new UserFieldsViewController(view,
                    new UserFieldsViewController.Options()
                            .setRoundImage(true)
                            .setStatusImageOpt(UserFieldsViewController.STATUS_IMAGE_OPT.HOVER_WHITE));
            userName = view.findViewById(R.id.user_name);
            dateView = view.findViewById(R.id.notification_date);
            messageView = view.findViewById(R.id.notification_message);
        }
    }

    public void remove(@NonNull Notification notification) {
        // The index must be read before removal, because afterwards the item is gone and later
        // entries have shifted down by one.
        int index = contentList.indexOf(notification);
        contentList.remove(notification);
        notifyItemRemoved(index);
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type, so a holder created for one
        // position is not reused for another; onCreateViewHolder ignores the type.
        return position;
    }
}
