/*
 * Compares two conversation lists for a RecyclerView diff, from the view of the user whose id is
 * passed in. Items match by conversation id. Contents match when date, archive flag, opponent
 * online status and last message all agree. When they differ, the static changePayload lists Short
 * codes for the changed fields, so a bound row can update just those parts.
 */
package com.telredor.android.widget.adapter.diffutils;

import androidx.annotation.NonNull;

import com.telredor.android.model.messages.Conversation;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings ("WeakerAccess, unused")
public class ConversationDiffCallback extends ModelListDiffCallback<Conversation> {

    // Used to pick the opponent out of each conversation when comparing online status.
    private final long currentUserId;

    // These codes go into the payload list; changePayload adds only the date, archive, last
    // message and online status codes.
    public static final Short DIFF_ID = 1;
    public static final Short DIFF_DATE = 2;
    public static final Short DIFF_ARCHIVE = 3;
    public static final Short DIFF_TO_PROFILE = 4;
    public static final Short DIFF_FROM_PROFILE = 5;
    public static final Short DIFF_LAST_MESSAGE = 6;
    public static final Short DIFF_ONLINE_STATUS = 7;

    public ConversationDiffCallback(List<Conversation> oldList, List<Conversation> newList, long currentUserId) {
        super(oldList, newList);
        this.currentUserId = currentUserId;
    }

    @Override
    public boolean areItemsTheSame(Conversation oldItem, Conversation newItem) {
        return oldItem.getId() == newItem.getId();
    }


    @Override
    public boolean areContentsTheSame(Conversation oldItem, Conversation newItem) {
        if (oldItem.getId() != newItem.getId()) return false;

        if (oldItem.getDate() != newItem.getDate()) return false;

        if (oldItem.isArchive() != newItem.isArchive()) return false;

        // Online status counts only when both conversations yield an opponent for the current
        // user; if either opponent is null, this check passes.
        if (
                oldItem.getOpponent(currentUserId) != null && newItem.getOpponent(currentUserId) != null &&
                        oldItem.getOpponent(currentUserId).isOnline() != newItem.getOpponent(currentUserId).isOnline()
        )
            return false;

        // Both last messages null counts as equal; an old null with a new non-null message, or two
        // unequal messages, counts as changed.
        boolean lastMessageEquals = true;
        if (oldItem.getLastMessage() != null) {
            lastMessageEquals = oldItem.getLastMessage().equals(newItem.getLastMessage());
        } else if (newItem.getLastMessage() != null) {
            lastMessageEquals = false;
        }
        if (!lastMessageEquals) return false;

        return true;
    }

    @Override
    public Object getChangePayload(Conversation oldItem, Conversation newItem) {
        return changePayload(oldItem, newItem, currentUserId);
    }

    @NonNull
    public static Object changePayload(Conversation oldItem, Conversation newItem, long currentUserId) {
        // Codes are added in a fixed order: date, archive, last message, then online status; e.g.
        // a conversation newly archived that also got a new message yields [3, 6]. An empty list
        // means none of these fields differ.
        List<Short> diffPayload = new ArrayList<>(2);

        if (oldItem.getDate() != newItem.getDate()) {
            diffPayload.add(DIFF_DATE);
        }
        if (oldItem.isArchive() != newItem.isArchive()) {
            diffPayload.add(DIFF_ARCHIVE);
        }
        boolean lastMessageEquals = oldItem.getLastMessage() != null
                ? oldItem.getLastMessage().equals(newItem.getLastMessage())
                : newItem.getLastMessage() == null;
        if (!lastMessageEquals) {
            diffPayload.add(DIFF_LAST_MESSAGE);
        }

        if (
                oldItem.getOpponent(currentUserId) != null && newItem.getOpponent(currentUserId) != null &&
                        oldItem.getOpponent(currentUserId).isOnline() != newItem.getOpponent(currentUserId).isOnline()
        ) {
            diffPayload.add(DIFF_ONLINE_STATUS);
        }

        return diffPayload;
    }
}
