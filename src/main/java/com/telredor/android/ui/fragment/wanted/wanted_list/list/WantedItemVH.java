/*
 * Holds one wanted-list row. bind copies a WantedDataItem into the title, match count,
 * notification status and a text avatar, and keeps the item so clicks can report it. Clicks on the
 * card, the more icon, the notifications area and the swipe-revealed delete and edit areas all go
 * through one onClick to the WantedItemClickListener, with the current adapter position. Colors
 * for active and inactive notification text are resolved once per holder.
 */
package com.telredor.android.ui.fragment.wanted.wanted_list.list;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.telredor.android.R;
import com.telredor.android.ui.fragment.wanted.wanted_create.core.WantedDataItem;
import com.telredor.android.utils.DisplayUtils;
import com.telredor.android.widget.viewscontrols.UserImageSetter;

public class WantedItemVH extends RecyclerView.ViewHolder implements View.OnClickListener {

    private SwipeLayout swipeLayout;
    private CardView cardView;
    private ImageView avatarImg, statusImg, moreImg;
    private Switch statusSwitch;
    private TextView titleTv, subtitileTv, offersTv, notificationsTv;
    private View notificationsLayout, deleteLayout, editLayout;

    /**
     * Resolved in initUI from resources and used to color the notification text by its enabled
     * state.
     */
    private int colorActive, colorInactive;
    private WantedItemClickListener clickListener;
    /**
     * Null until the first bind; clicks pass whatever is stored here.
     */
    private WantedDataItem item;


    public WantedItemVH(View view, WantedItemClickListener listener) {
        super(view);
        // Views must be found before setClickListener attaches listeners to them.
        initUI(view);
        this.clickListener = listener;
        setClickListener();
    }

    private SwipeLayout.SwipeListener swipeListener = new SimpleSwipeListener() {
        @Override
        public void onStartOpen(SwipeLayout layout) {
            super.onStartOpen(layout);
        }
    };

    private void initUI(View view) {
        swipeLayout = itemView.findViewById(R.id.list_item_wanted_swipe_layout);
        cardView = itemView.findViewById(R.id.list_item_wanted_card_view);
        avatarImg = itemView.findViewById(R.id.list_item_avatar_img);
        moreImg = itemView.findViewById(R.id.list_item_wanted_more_img);
        statusImg = itemView.findViewById(R.id.list_item_notifications_status_img);
        statusSwitch = itemView.findViewById(R.id.list_item_notifications_status_switcher);
        titleTv = itemView.findViewById(R.id.list_item_title_tv);
        subtitileTv = itemView.findViewById(R.id.list_item_subtitle_tv);
        offersTv = itemView.findViewById(R.id.list_item_offers_tv);
        notificationsTv = itemView.findViewById(R.id.list_item_notifications_tv);
        notificationsLayout = itemView.findViewById(R.id.list_item_wanted_notifications_layout);
        deleteLayout = itemView.findViewById(R.id.delete_layout);
        editLayout = itemView.findViewById(R.id.edit_layout);

        // Colors are read once here rather than on each bind.
        colorActive = ContextCompat.getColor(getContext(), R.color.wanted_green_color);
        colorInactive = ContextCompat.getColor(getContext(), R.color.colorInactive);
    }

    private void setClickListener() {
        notificationsLayout.setOnClickListener(this);
        cardView.setOnClickListener(this);
        moreImg.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        editLayout.setOnClickListener(this);
        swipeLayout.setClickToClose(true);
        swipeLayout.addSwipeListener(swipeListener);
    }

    @Override
    public void onClick(View v) {
        // getAdapterPosition, used by every branch, returns RecyclerView.NO_POSITION when the row
        // has no current adapter position, for example during removal.
        if (clickListener == null) return;
        // The default branch handles the card itself, the only registered view without its own
        // case.
        switch (v.getId()) {
            case R.id.list_item_wanted_notifications_layout:
                // Sends the switch's current checked state; the listener decides the new value.
                clickListener.clickListItemNotificationsToggle(item, getAdapterPosition(), statusSwitch.isChecked());
                break;

            case R.id.list_item_wanted_more_img:
                clickListener.clickListItemOptions(item, getAdapterPosition());
                break;

            case R.id.delete_layout:
                clickListener.clickListItemDelete(item, getAdapterPosition());
                // Slides the swipe layout shut with animation after the action is reported.
                swipeLayout.close(true);
                break;

            case R.id.edit_layout:
                clickListener.clickListItemEdit(item, getAdapterPosition());
                swipeLayout.close(true);
                break;

            default:
                clickListener.clickListItem(item, getAdapterPosition());
                break;

        }
    }

    private Context getContext() {
        return itemView.getContext();
    }

    private Resources getResources() {
        return getContext().getResources();
    }

    /**
     * Stores the item before the setters run, since each of them reads this.item.
     */
    public void bind(WantedDataItem item) {
        this.item = item;

        titleTv.setText(item.material);
        setMatches();
        setNotificationStatus();
        setAvatar();
    }

    private void setMatches() {
        // Zero uses a fixed string; any other count picks the plural form, e.g. 3 is passed both
        // as the quantity and as the format argument.
        if (item.matchesCount == 0){
            offersTv.setText(getContext().getString(R.string.no_matches_found));
        }else {
            offersTv.setText(getResources().getQuantityString(R.plurals.matching_offers,
                    item.matchesCount, item.matchesCount));
        }
    }

    private void setNotificationStatus() {
        statusSwitch.setChecked(item.notificationEnabled);

        statusImg.setImageResource(item.notificationEnabled
                ? R.drawable.ic_done_circle_green
                : R.drawable.ic_negative_circle_red
        );

        notificationsTv.setTextColor(item.notificationEnabled ? colorActive : colorInactive);

        // Type 0 uses its own short string; any other type indexes notification_types_short
        // directly, e.g. type 2 reads element 2, so the array must cover every type value.
        if (item.notificationType == 0)
            notificationsTv.setText(getContext().getString(R.string.notification_method_instant_short));
        else {
            String[] stringArray = getResources().getStringArray(R.array.notification_types_short);
            String type = stringArray[item.notificationType];
            notificationsTv.setText(type);
        }

        // Runs last so that a disabled item shows the off text whatever its type.
        if (!item.notificationEnabled)
            notificationsTv.setText(getContext().getString(R.string.notification_off));
    }

    private void setAvatar() {

        // Without a category the placeholder is shown.
        if (item.category == null) {
            avatarImg.setImageResource(R.drawable.ic_placeholder_100dp);
            return;
        }

        // The category name becomes the avatar text, drawn round and bold.
        String title = item.category.getName();
        Drawable drawable;

        if (TextUtils.isEmpty(title)){
            avatarImg.setImageResource(R.drawable.ic_placeholder_100dp);
        }else {
            // Font size in sp: names longer than four characters get 8, shorter ones 12; e.g.
            // "Cars" gets 12 and "Books" 8, converted to pixels below.
            int chars = title.length() > 4 ? 8 : 12;

            UserImageSetter.AvatarOptions avatarOptions = new UserImageSetter.AvatarOptions()
                    .setRound(true);
            avatarOptions.setFontSize((int) DisplayUtils.spToPx(getContext(), chars));
            avatarOptions.setTypeface(Typeface.DEFAULT_BOLD);

            drawable = UserImageSetter.getDrawableForText(title, avatarOptions);

            avatarImg.setImageDrawable(drawable);
        }
    }

}
