package com.telredor.android.widget.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl;
import com.daimajia.swipe.interfaces.SwipeAdapterInterface;
import com.daimajia.swipe.interfaces.SwipeItemMangerInterface;
import com.daimajia.swipe.util.Attributes;
import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.AllowedFileType;
import com.telredor.android.model.OnModelChooseListener;
import com.telredor.android.model.Product;
import com.telredor.android.model.User;
import com.telredor.android.model.messages.Conversation;
import com.telredor.android.model.messages.Message;
import com.telredor.android.utils.AppViewUtils;
import com.telredor.android.utils.UserUtils;
import com.telredor.android.widget.adapter.diffutils.ConversationDiffCallback;
import com.telredor.android.widget.adapter.diffutils.ModelListDiffCallback;
import com.telredor.android.widget.viewscontrols.UserFieldsViewController;

import java.util.Collection;
import java.util.List;

/**
 * Conversation rows that swipe open to reveal a delete button. Swipe state is handled by
 * SwipeItemRecyclerMangerImpl. Payload binds refresh only the parts that changed.
 */
public class ConversationAdapter extends AbsModelAdapter<Conversation, ConversationAdapter.ViewHolder>
        implements SwipeAdapterInterface, SwipeItemMangerInterface {

    public interface ConversationCallback {

        void onConversationChoose(Conversation conversation);

        void onConversationDelete(Conversation conversation);
    }

    private final ConversationCallback callback;
    private SwipeItemRecyclerMangerImpl mItemManger;
    private Typeface typefaceForUserName;

    public ConversationAdapter(List<Conversation> list, long userId, ConversationCallback callback) {
        super(list);
        setTextForEmpty(R.string.empty_list_conversation);
        this.callback = callback;
        mItemManger = new SwipeItemRecyclerMangerImpl(this);
    }

    @Override
    protected void onInnerBindViewHolder(ViewHolder holder, Conversation conversation) {
        // The position comes from indexOf, which relies on equals, rather than from the holder.
        mItemManger.bindView(holder.itemView, mContentList.indexOf(conversation));
        holder.conversationContainer.setOnClickListener(v -> {
            // The position is looked up again at click time. If the conversation is no longer in
            // the list, indexOf returns -1 and the click is ignored.
            int pos = mContentList.indexOf(conversation);
            if (pos >= 0) {
                callback.onConversationChoose(mContentList.get(pos));
            }
        });
        holder.deleteBtn.setOnClickListener(v -> {
            // The row is closed before deletion is reported. Removing the item from the list is
            // left to the callback.
            holder.swipeLayout.close(true);
            callback.onConversationDelete(conversation);
        });

        Product product = conversation.getProduct();
        if (product != null) {
            // A video thumbnail is preferred over the product image.
            String url = product.getVideo() != null ? product.getVideo().getThumb() : product.getImage();
            Glide.with(holder.imageView.getContext())
                    .load(url).apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(holder.imageView);
            holder.productName.setText(product.getName());
        }

        bindUser(holder, conversation);
        bindDate(holder, conversation);
        bindLastMessage(holder, conversation);
        bindUserStatus(holder, conversation);
    }

    private void bindUser(ViewHolder holder, Conversation conversation) {
        holder.userFieldsViewController.onBind(conversation.getOpponent(getCurrentUserId()), false);
    }

    /**
     * Returns 0 when there is no token holder. Every opponent lookup and sender comparison then
     * uses 0.
     */
    private long getCurrentUserId() {
        if (ZupaMartApp.getInstance().dataManager().getTokenHolder() == null)
            return 0;
        return ZupaMartApp.getInstance().dataManager().getTokenHolder().getUserId();
    }

    private void bindLastMessage(ViewHolder holder, Conversation conversation) {
        Message lastMessage = conversation.getLastMessage();

        if (lastMessage != null) {
            CharSequence message;
            AllowedFileType type = lastMessage.getType();
            // OTHER shows the message text. Attachments show an underlined label, and any type
            // other than IMAGE or VIDEO is labelled "File".
            if (type == AllowedFileType.OTHER) {
                message = lastMessage.getText();
            } else {
                String value;
                switch (type) {
                    case IMAGE:
                        value = "Image";
                        break;
                    case VIDEO:
                        value = "Video";
                        break;
                    default:
                        value = "File";
                }
                SpannableString attached = new SpannableString(value);
                attached.setSpan(new UnderlineSpan(), 0, attached.length(), 0);
                message = attached;
            }

            holder.messageView.setSelected(lastMessage.isRead());

            // Bold black text and the counter appear only for messages from the other user with a
            // nonzero count. Your own last message always shows greyed with no counter.
            if (lastMessage.getUserId() != getCurrentUserId()) {
                if (conversation.getCount() == 0) {
                    holder.messageView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.dividerColor));
                    holder.messageView.setTypeface(Typeface.DEFAULT);
                    holder.count.setVisibility(View.GONE);
                } else {
                    holder.messageView.setTextColor(Color.BLACK);
                    holder.messageView.setTypeface(Typeface.DEFAULT_BOLD);
                    holder.count.setText(String.valueOf(conversation.getCount()));
                    holder.count.setVisibility(View.VISIBLE);
                }
            } else {
                holder.messageView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.dividerColor));
                holder.messageView.setTypeface(Typeface.DEFAULT);
                holder.count.setVisibility(View.GONE);
            }
            holder.messageView.setText(message);


        }
    }

    private void bindDate(ViewHolder holder, Conversation conversation) {
        holder.dateView.setText(AppViewUtils.relativeTimeSpan(conversation.getDate()));
    }

    private void bindUserStatus(ViewHolder holder, Conversation conversation) {
        User user = conversation.getOpponent(getCurrentUserId());
        String text = UserUtils.getShortestUserStatus(holder.getContext(), user);
        // A null status hides the view instead of showing empty text.
        holder.userStatusTv.setVisibility(text == null ? View.GONE : View.VISIBLE);
        holder.userStatusTv.setText(text);
        holder.userStatusTv.setCompoundDrawablesWithIntrinsicBounds(UserUtils.getImageResForUserStatus(user), 0, 0, 0);
    }

    @Override
    Object getChangePayload(Conversation oldItem, Conversation newItem) {
        return ConversationDiffCallback.changePayload(oldItem, newItem, getCurrentUserId());
    }

    @Override
    protected void onInnerBindViewHolder(ViewHolder holder, Conversation conversation, List<Object> payloads) {

        for (Object p : payloads) {
            if (p instanceof Collection) {
                for (Object s : (Collection) p) {
                    bindDifferents(holder, conversation, s);
                }
            } else {
                bindDifferents(holder, conversation, p);
            }
        }

    }

    private void bindDifferents(ViewHolder holder, Conversation conversation, Object p) {
        if (p.equals(ConversationDiffCallback.DIFF_DATE)) {
            bindDate(holder, conversation);
        } else if (p.equals(ConversationDiffCallback.DIFF_LAST_MESSAGE)) {
            bindLastMessage(holder, conversation);
        } else if (p.equals(ConversationDiffCallback.DIFF_ONLINE_STATUS)) {
            // Only the controller's status is updated here. userStatusTv is left as it was.
            holder.userFieldsViewController.setStatus(conversation.getOpponent(getCurrentUserId()), false);
        } else if (p.equals(ConversationDiffCallback.DIFF_TO_PROFILE)) {
            bindUser(holder, conversation);
        }
    }


    @Override
    protected ViewHolder onInnerCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_conversation, parent, false));
    }


    @Override
    protected ModelListDiffCallback<Conversation> getDiffCallback(List<Conversation> beforeUpdate, List<Conversation> afterUpdate) {
        return new ConversationDiffCallback(beforeUpdate, afterUpdate, getCurrentUserId());
    }

    @Override
    public void setOnItemChooseListener(final RecyclerView recyclerView, final OnModelChooseListener<Conversation> listener) {

    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same swipe layout id.
        return R.id.swipeLayout;
    }

    @Override
    public void openItem(int position) {
        // The swipe interface methods below all hand off directly to mItemManger.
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

    public static class ViewHolder extends AbsModelAdapter.AbsViewHolder {

        private final ImageView imageView;
        private final TextView productName;
        private final TextView userName;
        private final TextView messageView;
        private final TextView dateView;
        private final TextView count;
        private final SwipeLayout swipeLayout;
        private final View conversationContainer;
        private final View deleteBtn;
        private final TextView userStatusTv;
        private final UserFieldsViewController userFieldsViewController;

        public ViewHolder(View itemView) {
            super(itemView);
            // Product-style row: the user image is not rounded and the status uses the
            // conversation hover style.
            userFieldsViewController = new UserFieldsViewController(itemView,
                    new UserFieldsViewController.Options()
                            .setRoundImage(false)
                            .setStatusImageOpt(UserFieldsViewController.STATUS_IMAGE_OPT.HOVER_CONVERSATION));

            count = itemView.findViewById(R.id.tvIndicator);
            userStatusTv = itemView.findViewById(R.id.user_status_tv);
            swipeLayout = itemView.findViewById(R.id.swipeLayout);
            conversationContainer = itemView.findViewById(R.id.conversation_container);
            deleteBtn = itemView.findViewById(R.id.btnDeleteConversation);
            productName = itemView.findViewById(R.id.product_name);
            dateView = itemView.findViewById(R.id.conversation_last_date);
            messageView = itemView.findViewById(R.id.conversation_last_message);
            userName = itemView.findViewById(R.id.user_name);
            imageView = itemView.findViewById(R.id.product_pic);
        }
    }
}
