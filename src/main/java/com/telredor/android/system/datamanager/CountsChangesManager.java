/*
 * Keeps one CountsHolder of badge counts and a list of listeners to tell of changes. Each
 * increment, decrement or set method edits one count in the holder and, through notifySingle,
 * passes that count's tab item id and new value to every non-null listener. setCountsHolder swaps
 * in a whole holder and, through notifyListeners, pushes five counts to each listener. Getters
 * read whatever holder is current, so they reflect the last swap or edit.
 */
package com.telredor.android.system.datamanager;

import androidx.annotation.NonNull;

import com.telredor.android.model.CountsHolder;

import java.util.LinkedList;
import java.util.List;

public class CountsChangesManager {

    /**
     * Starts as an empty holder so getters and edits work before setCountsHolder is called;
     * setCountsHolder later replaces this reference with the caller's object.
     */
    private CountsHolder countsHolder = new CountsHolder();
    /**
     * Kept in insertion order: a listener added twice is called twice, and List.remove drops only
     * its first occurrence. Nulls are not rejected on add, but both notify loops skip them.
     */
    private List<OnCountsChangeListener> changeListenerSet = new LinkedList<>();

    public int getNotificationsCount() {
        return countsHolder.getNotifications();
    }

    public void addChangeListener(CountsChangesManager.OnCountsChangeListener listener) {
        changeListenerSet.add(listener);
    }

    public void removeChangeListener(@NonNull CountsChangesManager.OnCountsChangeListener listener) {
        changeListenerSet.remove(listener);
    }

    public void incrementPinned() {
        countsHolder.setPinned(countsHolder.getPinned() + 1);
        notifySingle(4, countsHolder.getPinned());
    }

    /**
     * No lower bound is kept: with pinned at 0 this stores -1 and listeners receive -1. The other
     * decrement methods behave the same way.
     */
    public void decrementPinned() {
        countsHolder.setPinned(countsHolder.getPinned() - 1);
        notifySingle(4, countsHolder.getPinned());
    }

    public void incrementInvintations() {
        countsHolder.setInvitations(countsHolder.getInvitations() + 1);
        notifySingle(10, countsHolder.getInvitations());
    }

    public void decrementInvintations() {
        countsHolder.setInvitations(countsHolder.getInvitations() - 1);
        notifySingle(10, countsHolder.getInvitations());
    }

    public void incrementCurrentOffers() {
        countsHolder.setOffers(countsHolder.getOffers() + 1);
        notifySingle(5, countsHolder.getOffers());
    }

    /**
     * Has the same effect as setNotificationsCount(0).
     */
    public void clearNotifications() {
        countsHolder.setNotifications(0);
        notifySingle(8, countsHolder.getNotifications());
    }

    public void setNotificationsCount(int notificationsCount) {
        this.countsHolder.setNotifications(notificationsCount);
        this.notifySingle(8, countsHolder.getNotifications());
    }

    public void setCurrentOffersCount(int cuttentOfferCounter) {
        this.countsHolder.setOffers(cuttentOfferCounter);
        this.notifySingle(5, countsHolder.getOffers());
    }

    public void decrementNotifications() {
        this.countsHolder.setNotifications(this.countsHolder.getNotifications() - 1);
        this.notifySingle(8, this.countsHolder.getNotifications());
    }

    public void incrementNotifications() {
        this.countsHolder.setNotifications(this.countsHolder.getNotifications() + 1);
        this.notifySingle(8, this.countsHolder.getNotifications());
    }

    public void decrementCurrentOffersCounter() {
        this.countsHolder.setOffers(this.countsHolder.getOffers() - 1);
        this.notifySingle(5, this.countsHolder.getOffers());
    }

    public void decrementTransactionsHistoryCounter() {
        this.countsHolder.setTransactions(this.countsHolder.getTransactions() - 1);
        this.notifySingle(6, this.countsHolder.getTransactions());
    }

    /**
     * Changes only the holder; no listener is told of the new value.
     */
    public void decrementOfferActions() {
        this.countsHolder.setOfferActions(this.countsHolder.getOfferActions() - 1);
    }

    // tab item ids: 4 pinned, 5 offers, 6 transactions, 8 notifications, 9 messages, 10 invitations
    private void notifySingle(int tabItemId, int onTransactionsBadgeChange) {
        // The list size is read once before the loop, and each listener gets the tab item id
        // together with the value just stored.
        for (int x = 0, size = changeListenerSet.size(); x < size; x++) {
            CountsChangesManager.OnCountsChangeListener listener = changeListenerSet.get(x);
            if (listener != null) {
                listener.onCountChange(tabItemId, onTransactionsBadgeChange);
            }
        }
    }

    /**
     * Listeners get pinned, invitations, notifications, offers and messages in that order, one
     * listener at a time; the transactions count is not sent.
     */
    public void setCountsHolder(CountsHolder countsHolder) {
        this.countsHolder = countsHolder;
        notifyListeners();
    }

    /**
     * Returns the messages count, the same value as getMessagesCount.
     */
    public int getBadgeNumber() {
        return countsHolder.getMessages();
    }

    public int getOfferActions() {
        return countsHolder.getOfferActions();
    }

    public int getMessagesCount() {
        return countsHolder.getMessages();
    }

    private void notifyListeners() {
        for (int x = 0, size = changeListenerSet.size(); x < size; x++) {
            CountsChangesManager.OnCountsChangeListener listener = changeListenerSet.get(x);
            if (listener != null) {
                listener.onCountChange(4, countsHolder.getPinned());
                listener.onCountChange(10, countsHolder.getInvitations());
                listener.onCountChange(8, countsHolder.getNotifications());
                listener.onCountChange(5, countsHolder.getOffers());
                listener.onCountChange(9, countsHolder.getMessages());
            }
        }
    }

    /**
     * Like decrementOfferActions, this stores the value without notifying; listeners see the
     * messages count only when setCountsHolder next runs, since no notifySingle call uses id 9.
     */
    public void setMessageCount(int messages) {
        countsHolder.setMessages(messages);
    }

    /**
     * Called once per changed count with one of the tab item ids and that count's new value.
     */
    public interface OnCountsChangeListener {
        void onCountChange(int tabItemId, int counterValue);
    }
}
