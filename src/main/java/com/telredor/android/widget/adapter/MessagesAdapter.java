/*
 * Binds chat Message models into RecyclerView rows and picks one of four row layouts from two
 * tests: whether the sender is the opponent and whether the message is a notification. A full bind
 * runs content, then time, then status. A partial bind, driven by payload markers, rebinds status
 * or time, and also content when the message type is not OTHER. Content binding splits into
 * notification cards, image bubbles, document or video links, and plain or bargain text. Bubble
 * shapes come from neighbouring items in mContentList, and the conversation, opponent and callback
 * given at construction are shared by every bind.
 */
package com.telredor.android.widget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.AllowedFileType;
import com.telredor.android.model.User;
import com.telredor.android.model.messages.Conversation;
import com.telredor.android.model.messages.Message;
import com.telredor.android.system.ImageLoaderFactory;
import com.telredor.android.ui.activity.GalleryActivity;
import com.telredor.android.widget.views.ImageViewRounded;

import java.util.Collection;
import java.util.List;

/**
 * The base adapter supplies mContentList, getItem and a base view type, and this class refines
 * that type in getItemViewType.
 */
public class MessagesAdapter extends AbsModelAdapter<Message, MessagesAdapter.ViewHolder> {

    private static final String TAG = "MessagesAdapter";
    /**
     * onInnerCreateViewHolder maps each of these view types to a layout, and the bind code tests
     * OPPONENT_MESSAGE_TYPE to hide the status line and mark messages read.
     */
    private static final int MY_MESSAGE_TYPE = 303;
    private static final int MY_NOTIFICATION_TYPE = 313;
    private static final int OPPONENT_MESSAGE_TYPE = 305;
    private static final int OPPONENT_NOTIFICATION_TYPE = 315;
    private final Conversation conversation;
    /**
     * Any message whose userId differs from this user's id counts as the current user's own
     * message.
     */
    private User opponent;
    /**
     * Boxed Byte markers are matched with equals in bindDifferents, and getChangePayload in this
     * class returns only PAYLOAD_STATUS.
     */
    private static final Byte PAYLOAD_STATUS = 12;
    private static final Byte PAYLOAD_TIME = 14;
    /**
     * Receives the notification URL when a visible notification card with a link is tapped.
     */
    private ChatNotificationCallback callback;

    public MessagesAdapter(List<Message> items, User opponent, Conversation conversation,
                           ChatNotificationCallback callback, int emptyTextResId) {
        super(items, true);
        this.opponent = opponent;
        this.conversation = conversation;
        this.callback = callback;

        // The resource id is passed to the base adapter as the text to show while the list is
        // empty.
        setTextForEmpty(emptyTextResId);
    }

    @Override
    protected void onInnerBindViewHolder(ViewHolder holder, Message item, List<Object> payloads) {
        // A payload entry may be a single marker or a Collection of markers, so both shapes are
        // flattened into one bindDifferents call per element.
        for (Object rawPayload : payloads) {
            if (rawPayload instanceof Collection) {
                for (Object element : (Collection) rawPayload) {
                    bindDifferents(holder, item, element);
                }
            } else {
                bindDifferents(holder, item, rawPayload);
            }
        }
    }

    /**
     * Each marker rebinds only its own part. Content is rebound for every element whenever the
     * type is not OTHER, so an image message with two payload elements binds its content twice.
     */
    private void bindDifferents(ViewHolder holder, Message item, Object rawPayload) {
        if (PAYLOAD_STATUS.equals(rawPayload)) {
            bindStatus(holder, item);
        } else if (PAYLOAD_TIME.equals(rawPayload)) {
            bindTime(holder, item);
        }

        if (item.getType() != AllowedFileType.OTHER) {
            bindContent(holder, item);
        }
    }

    @Override
    protected void onInnerBindViewHolder(ViewHolder holder, Message item) {
        bindContent(holder, item);
        bindTime(holder, item);
        if (holder.getItemViewType() == OPPONENT_MESSAGE_TYPE) {
            item.setRead(true);
        }

        bindStatus(holder, item);
    }

    private void bindContent(ViewHolder holder, Message item) {
        // This is the same messageType test isNotification uses for view types, so notification
        // items arrive here in the notification layouts.
        if (item.getMessageType() != null && item.getMessageType().equals("notification")) {
            if (isVisibleForMe(item)) {
                // Either container may be missing from the inflated layout, in which case
                // findViewById left its field null.
                if (holder.mainContainer != null && holder.messageContainer != null) {
                    holder.mainContainer.setVisibility(View.VISIBLE);
                    holder.messageContainer.setVisibility(View.VISIBLE);
                }
                // The action label shows only when a URL is present. TextUtils.isEmpty already
                // treats null as empty.
                holder.messageText.setVisibility(item.getUrl() != null && !TextUtils.isEmpty(item.getUrl()) ? View.VISIBLE : View.GONE);
                holder.messageTitle.setText(item.getText());

                // getTypeStr is dereferenced without a null check, so every visible notification
                // needs a type string. Rejected and cancelled orders take the _red backgrounds and
                // divider colour, and every other type takes the _green ones.
                if (item.getTypeStr().equals("order-rejected") || item.getTypeStr().equals("order-cancelled")) {
                    if (isSelfMessage(item)) {
                        holder.backgroundContainer.setBackgroundResource(R.drawable.bg_notification_me_red);
                    } else {
                        holder.backgroundContainer.setBackgroundResource(R.drawable.bg_notification_opponent_red);
                    }
                    holder.divider.setBackgroundColor(Color.parseColor("#8E3217"));
                } else {
                    if (isSelfMessage(item)) {
                        holder.backgroundContainer.setBackgroundResource(R.drawable.bg_notification_me_green);
                    } else {
                        holder.backgroundContainer.setBackgroundResource(R.drawable.bg_notification_opponent_green);
                    }
                    holder.divider.setBackgroundColor(Color.parseColor("#128C37"));
                }

                String status = item.getTypeStr();
                // The switch sets the FAB icon. Placed, accepted, rejected and cancelled set the
                // label only when it is visible. Shipped and evidence set it unconditionally,
                // delivered and paid change only the icon, and unlisted types change neither.
                switch (status) {
                    case "order-placed":
                        holder.notificationFab.setImageResource(R.drawable.ic_order_green);
                        if (holder.messageText.getVisibility() != View.GONE) {
                            holder.messageText.setText(R.string.view_order);
                        }
                        break;
                    case "order-accepted":
                        holder.notificationFab.setImageResource(R.drawable.ic_order_green);
                        if (holder.messageText.getVisibility() != View.GONE) {
                            holder.messageText.setText(R.string.view_order);
                        }
                        break;
                    case "order-rejected":
                        holder.notificationFab.setImageResource(R.drawable.ic_order_red);
                        if (holder.messageText.getVisibility() != View.GONE) {
                            holder.messageText.setText(R.string.view_order);
                        }
                        break;
                    case "order-cancelled":
                        holder.notificationFab.setImageResource(R.drawable.ic_order_red);
                        if (holder.messageText.getVisibility() != View.GONE) {
                            holder.messageText.setText(R.string.view_order);
                        }
                        break;
                    case "order-delivered":
                        holder.notificationFab.setImageResource(R.drawable.ic_checked);
                        break;
                    case "order-paid":
                        holder.notificationFab.setImageResource(R.drawable.ic_money);
                        break;
                    case "order-shipped":
                        holder.notificationFab.setImageResource(R.drawable.ic_shipped);
                        holder.messageText.setText(R.string.view_shipping);
                        break;
                    case "order-evidence":
                        holder.notificationFab.setImageResource(R.drawable.ic_shipped);
                        holder.messageText.setText(R.string.upload);
                        break;
                }
                // A non-empty urlText overrides whatever label the switch chose.
                if (item.getUrlText() != null && !item.getUrlText().isEmpty()) {
                    holder.messageText.setText(item.getUrlText());
                }
                // The tap is forwarded only while the label is visible, a URL exists and a JWT
                // token is held.
                holder.backgroundContainer.setOnClickListener(v -> {
                    if (holder.messageText.getVisibility() != View.GONE && item.getUrl() != null && ZupaMartApp.getInstance().dataManager().getTokenHolder().getJwtToken() != null) {
                        callback.onClickedNotification(item.getUrl());
                    }
                });
            } else {
                // Hidden notifications collapse both containers to GONE so the row takes no space.
                if (holder.mainContainer != null && holder.messageContainer != null) {
                    holder.mainContainer.setVisibility(View.GONE);
                    holder.messageContainer.setVisibility(View.GONE);
                }
            }
        } else {
            // Recycled holders keep state from earlier items, so the image, text, bubble, time and
            // progress views are reset before the type-specific branch runs.
            setBackgroundForMessage(holder, item);

            AllowedFileType fileType = item.getType();
            if (holder.imageView != null) {
                holder.imageView.setImageBitmap(null);
                holder.imageView.setVisibility(View.GONE);
            }
            holder.messageText.setVisibility(View.VISIBLE);
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.messageTime.setVisibility(View.VISIBLE);
            holder.contentLayout.requestLayout();
            if (item.isLoading()) {
                holder.progressView.setVisibility(View.VISIBLE);
            } else {
                holder.progressView.setVisibility(View.GONE);
            }
            // For image messages, the text bubble and time are hidden and the image loads from
            // remoteFileUrl plus actionValue as a suffix when one is set. setIsRecyclable(false)
            // keeps this holder out of reuse.
            if (fileType == AllowedFileType.IMAGE) {
                holder.contentLayout.setVisibility(View.GONE);
                holder.messageTime.setVisibility(View.GONE);
                String imageUrl = item.getRemoteFileUrl();
                String postfixPath = item.getActionValue();
                holder.setIsRecyclable(false);

                holder.imageView.setVisibility(View.VISIBLE);
                holder.messageText.setVisibility(View.GONE);
                if (postfixPath == null)
                    ImageLoaderFactory.displayMessageImage(imageUrl, holder.imageView);
                else
                    ImageLoaderFactory.displayMessageImage(imageUrl + postfixPath, holder.imageView);

                // The gallery opens the bare remoteFileUrl as its single picture, without the
                // suffix.
                holder.imageView.setOnClickListener(v -> {
                    Context context = holder.itemView.getContext();
                    String[] pictures = new String[]{item.getRemoteFileUrl()};
                    context.startActivity(GalleryActivity.getIntent(pictures, 0, null, context));
                });

                holder.messageText.setText("");
                // The bubble width is reset to WRAP_CONTENT before the layout is requested again.
                holder.contentLayout.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.contentLayout.requestLayout();
            } else if (fileType == AllowedFileType.DOCUMENT) {
                makeTextLink(holder, item, R.string.fmt_url_file);
            } else if (fileType == AllowedFileType.VIDEO) {
                makeTextLink(holder, item, R.string.fmt_url_video);
            } else {
                // Every type other than image, document or video lands here. Bargain conversations
                // format text by action code, and other conversations show the raw text.
                if (conversation.isForBargain()) {
                    bindBargainMessage(holder, item);
                } else {
                    if (TextUtils.isEmpty(item.getText())) {
                        // Empty text is only logged; it is still set below.
                        Log.e("", "bindContent: ");
                    }
                    holder.messageText.setText(item.getText());
                }
            }
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void setBackgroundForMessage(ViewHolder holder, Message item) {
        int currentIndex = mContentList.indexOf(item);
        boolean hasPrevNext = mContentList.size() > currentIndex + 1 && mContentList.get(currentIndex) != null && mContentList.get(currentIndex + 1) != null && mContentList.get(currentIndex).getUserId() == mContentList.get(currentIndex + 1).getUserId();
        boolean hasNextPrev = mContentList.size() >= 2 && currentIndex > 0 && mContentList.get(currentIndex - 1) != null && mContentList.get(currentIndex).getUserId() == mContentList.get((currentIndex - 1)).getUserId();
        boolean isOnlyOne = mContentList.size() == 1;
        boolean isForMe = isSelfMessage(item);

        // Images are shaped through setCorners flags, and other messages through background
        // drawables. Each flag set differs between own and opponent messages and between
        // standalone and grouped messages.
        if (item.getType() == AllowedFileType.IMAGE) {
            if (isForMe) {
                if (isOnlyOne) {
                    holder.imageView.setCorners(false, true, false, false);
                } else {
                    if (!hasPrevNext && !hasNextPrev) {
                        holder.imageView.setCorners(false, true, false, false);
                    } else {
                        holder.imageView.setCorners(false, false, false, true);
                    }
                }
            } else {
                if (isOnlyOne) {
                    holder.imageView.setCorners(true, false, false, false);
                } else {
                    if (!hasPrevNext && !hasNextPrev) {
                        holder.imageView.setCorners(true, false, false, false);
                    } else {
                        holder.imageView.setCorners(false, false, true, false);
                    }
                }
            }
        } else {
            if (isForMe) {
                if (isOnlyOne) {
                    holder.contentLayout.setBackgroundResource(R.drawable.bg_message_self_corner_bottom);
                } else {
                    if (!hasPrevNext && !hasNextPrev) {
                        holder.contentLayout.setBackgroundResource(R.drawable.bg_message_self_corner_bottom);
                    } else {
                        holder.contentLayout.setBackgroundResource(R.drawable.bg_message_self_corner_top);
                    }
                }
            } else {
                if (isOnlyOne) {
                    holder.contentLayout.setBackgroundResource(R.drawable.bg_message_opponent_corner_bottom);
                } else {
                    if (!hasPrevNext && !hasNextPrev) {
                        holder.contentLayout.setBackgroundResource(R.drawable.bg_message_opponent_corner_bottom);
                    } else {
                        holder.contentLayout.setBackgroundResource(R.drawable.bg_message_opponent_corner_top);
                    }
                }
            }
        }
    }

    /**
     * Builds bargain text from the action code. For code 2, USD puts "$" before actionValue, and
     * other currencies put the code after it. For example, "25" with the template "Offer %s" gives
     * "Offer $25". In EUR, an empty text gives "25 EUR", but a template gets "25EUR" with no
     * space.
     */
    private void bindBargainMessage(ViewHolder holder, Message item) {
        String text = item.getText();
        String actionValue = item.getActionValue();

        if (item.getActionCode() == 2) {
            // currencyCode is dereferenced, so code 2 messages need a conversation currency.
            String currencyCode = conversation.getCurrencyCode();
            if (currencyCode.equals("USD")) {
                if (TextUtils.isEmpty(text)) {
                    text = "$" + actionValue;
                } else {
                    String currencyText = "$" + actionValue;
                    text = text.replace("%s", currencyText);

                }
            } else {
                if (TextUtils.isEmpty(text)) {
                    text = actionValue + " " + currencyCode;
                } else {
                    String currencyText = actionValue + currencyCode;
                    text = text.replace("%s", currencyText);
                }
            }
        } else if (item.getActionCode() == 1) {
            // For code 1, actionValue replaces the text only when it is non-null.
            if (actionValue != null) {
                text = actionValue;
            }
        } else if (item.getActionCode() == 9) {
            // Codes 9, 8 and 6 wrap the existing text in their format resources, and any other
            // code leaves the text unchanged.
            text = holder.itemView.getContext().getString(R.string.message_shipping_updated_fmt, text);
        } else if (item.getActionCode() == 8) {
            text = holder.itemView.getContext().getString(R.string.message_numbers_updated_fmt, text);
        } else if (item.getActionCode() == 6) {
            text = holder.itemView.getContext().getString(R.string.message_offers_limit_changed_fmt, text);
        }
        // When the built text is empty, actionValue is shown instead.
        if (TextUtils.isEmpty(text)) {
            holder.messageText.setText(actionValue);
        } else {
            holder.messageText.setText(text);
        }
    }

    /**
     * Returns true and shows the sending prompt for undelivered messages whose type is not OTHER.
     */
    private boolean checkIfMessageLoading(ViewHolder holder, Message item) {
        if (item.getType() != AllowedFileType.OTHER && item.isDelivered() == false) {
            holder.messageText.setText(R.string.sending_progress_prompt);
            return true;
        }
        return false;
    }

    /**
     * Bargain conversations and opponent message rows hide the status. Own rows show "seen" once
     * read, a visible empty status when only delivered, and nothing otherwise. The null checks
     * cover layouts without a status view.
     */
    private void bindStatus(ViewHolder holder, Message item) {
        if (conversation.isForBargain()) {
            if (holder.messageStatus != null) {
                holder.messageStatus.setVisibility(View.GONE);
            }
            return;
        }

        if (holder.getItemViewType() == OPPONENT_MESSAGE_TYPE) {
            if (holder.messageStatus != null) {
                holder.messageStatus.setVisibility(View.GONE);
            }
        } else {
            if (item.isRead()) {
                if (holder.messageStatus != null) {
                    holder.messageStatus.setVisibility(View.VISIBLE);
                    holder.messageStatus.setText(R.string.seen);
                }
            } else {
                if (item.isDelivered()) {
                    if (holder.messageStatus != null) {
                        holder.messageStatus.setVisibility(View.VISIBLE);
                        holder.messageStatus.setText(null);
                    }
                } else {
                    if (holder.messageStatus != null) {
                        holder.messageStatus.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    private void bindTime(ViewHolder holder, Message item) {
        String date;
        date = shortRelativeTime(item.getDate());

        holder.messageTime.setText(date);
    }

    @NonNull
    private String shortRelativeTime(long date) {
        long nowDate = System.currentTimeMillis();
        if (date >= nowDate) {
            return "now";
        } else {
            String result;
            String[] processedRawString = DateUtils.getRelativeTimeSpanString(date, nowDate, DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE).toString().split(" ");
            if (processedRawString[0].equals("0")) {
                result = "now";
            } else {
                StringBuilder resultBuilder = new StringBuilder();
                resultBuilder.append(processedRawString[0]);
                resultBuilder.append(" ");
                if (processedRawString.length > 1) {
                    resultBuilder.append(processedRawString[1]);
                }
                result = resultBuilder.toString();
            }
            return result;
        }
    }

    @Override
    Object getChangePayload(Message oldItem, Message newItem) {
        return PAYLOAD_STATUS;
    }

    /**
     * The format resource receives the remote URL and is parsed as HTML. LinkMovementMethod makes
     * any anchor in it tappable.
     */
    private void makeTextLink(ViewHolder holder, Message message, @StringRes int fmtId) {
        String link = holder.itemView.getContext().getString(fmtId, message.getRemoteFileUrl());
        holder.messageText.setText(Html.fromHtml(link));
        holder.messageText.setClickable(true);
        holder.messageText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public int getItemViewType(int position) {
        int type = super.getItemViewType(position);
        if (type == 1) {
            Message message = getItem(position);
            if (!isSelfMessage(message)) {
                if (!isNotification(message)) {
                    type = OPPONENT_MESSAGE_TYPE;
                } else {
                    type = OPPONENT_NOTIFICATION_TYPE;
                }
            } else {
                if (!isNotification(message)) {
                    type = MY_MESSAGE_TYPE;
                } else {
                    type = MY_NOTIFICATION_TYPE;
                }
            }
        }
        return type;
    }

    /**
     * Anything not sent by the opponent counts as the current user's own.
     */
    private boolean isSelfMessage(Message item) {
        return item.getUserId() != opponent.getId();
    }

    private boolean isNotification(Message message) {
        if (message != null && message.getMessageType() != null) {
            return message.getMessageType().equals("notification");
        } else {
            return false;
        }
    }

    /**
     * "all" shows the message, and null or "none" hides it. "buyer" shows when the product's
     * userId equals the opponent's id, and "seller" shows when it does not. Any other value hides
     * the message.
     */
    private boolean isVisibleForMe(Message message) {
        if (message.getVisibleFor() == null) {
            return false;
        } else if (message.getVisibleFor().equals("all")) {
            return true;
        } else if (message.getVisibleFor().equals("none")) {
            return false;
        } else if (conversation.getProduct().getUserId() == opponent.getId() && message.getVisibleFor().equals("buyer")) {
            return true;
        } else if (conversation.getProduct().getUserId() != opponent.getId() && message.getVisibleFor().equals("seller")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Splits on underscores if any are present, otherwise on hyphens, then capitalizes and
     * space-joins the parts, so "order-placed" becomes "Order Placed".
     */
    private String getTextFromOrderStatus(String status) {
        String[] strings;
        if (status.contains("_")) {
            strings = status.split("_");
        } else {
            strings = status.split("-");
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < strings.length; i++) {
            builder.append(capitalize(strings[i]));
            if (i != strings.length - 1) {
                builder.append(" ");
            }
        }
        return builder.toString();
    }

    /**
     * Throws on an empty string, which an input like "a--b" produces as a middle token.
     */
    private String capitalize(String str) {
        return str.substring(0, 1).toUpperCase() + str.substring(1);
    }

    @Override
    protected ViewHolder onInnerCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        switch (viewType) {
            case MY_MESSAGE_TYPE:
                return new ViewHolder(inflater.inflate(R.layout.item_message_my, parent, false));
            case OPPONENT_MESSAGE_TYPE:
                return new ViewHolder(inflater.inflate(R.layout.item_message_other, parent, false));
            case MY_NOTIFICATION_TYPE:
                return new ViewHolder(inflater.inflate(R.layout.item_chat_notification_my, parent, false));
            case OPPONENT_NOTIFICATION_TYPE:
                return new ViewHolder(inflater.inflate(R.layout.item_chat_notification_other, parent, false));
            default:
                return new ViewHolder(inflater.inflate(R.layout.item_message_my, parent, false));
        }
    }


    /**
     * Looks up every view id that any of the four layouts uses. Ids absent from the inflated
     * layout leave their fields null, which is why the bind code null-checks the containers, the
     * status view and the image view.
     */
    static class ViewHolder extends AbsModelAdapter.AbsViewHolder {

        private final TextView messageText;
        private final TextView messageTime;
        private final TextView messageStatus;
        private final View progressView;
        private LinearLayout mainContainer;
        private ImageViewRounded imageView;
        private ViewGroup contentLayout;
        private TextView messageTitle;
        private LinearLayout messageContainer;
        private FloatingActionButton notificationFab;
        private LinearLayout backgroundContainer;
        private View divider;


        public ViewHolder(View view) {
            super(view);

            messageText = view.findViewById(R.id.message_text);
            messageTime = view.findViewById(R.id.message_time);
            messageStatus = view.findViewById(R.id.message_status);
            progressView = view.findViewById(R.id.progress_view);
            imageView = view.findViewById(R.id.image);
            contentLayout = view.findViewById(R.id.contentLayout);
            mainContainer = view.findViewById(R.id.chat_message_container);
            messageContainer = view.findViewById(R.id.message_container);
            notificationFab = view.findViewById(R.id.fab_notification);
            messageTitle = view.findViewById(R.id.message_title);
            divider = view.findViewById(R.id.divider_notification);
            backgroundContainer = view.findViewById(R.id.background_container);
        }
    }
}
