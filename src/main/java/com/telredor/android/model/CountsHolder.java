/*
 * Keeps eight integer counters (invitations, messages, notifications, offers, offer actions,
 * transactions, purchase orders and pinned), filled from JSON by Gson and changed through setters.
 * The counters are independent and share no logic.
 */
package com.telredor.android.model;

import com.google.gson.annotations.SerializedName;

public class CountsHolder implements Model {

    @SerializedName("invitations")
    private int invitations;
    @SerializedName("messages")
    private int messages;
    @SerializedName("notifications")
    private int notifications;
    @SerializedName("offers")
    private int offers;
    /**
     * The JSON keys in this class are camelCase, so a server key such as "offer_actions" would not
     * map here.
     */
    @SerializedName("offerActions")
    private int offerActions;
    @SerializedName("transactions")
    private int transactions;
    @SerializedName("purchaseOrders")
    private int purchaseOrders;
    @SerializedName("pinned")
    private int pinned;

    public void setMessages(int messages) {
        this.messages = messages;
    }

    public int getMessages() {
        return messages;
    }

    public int getInvitations() {
        return invitations;
    }

    public int getPinned() {
        return pinned;
    }

    public void setPinned(int pinned) {
        this.pinned = pinned;
    }

    public void setInvitations(int invitations) {
        this.invitations = invitations;
    }

    public int getNotifications() {
        return notifications;
    }

    public void setNotifications(int notifications) {
        // Only this setter clamps: -3 is stored as 0, while the other setters store negative
        // values as given.
        this.notifications = notifications < 0 ? 0 : notifications;
    }

    public int getOffers() {
        return offers;
    }

    public int getTransactions() {
        return transactions;
    }

    public int getPurchaseOrders() {
        return purchaseOrders;
    }

    public void setOffers(int offers) {
        this.offers = offers;
    }

    public void setTransactions(int transactions) {
        this.transactions = transactions;
    }

    public void setPurchaseOrders(int purchaseOrders) {
        this.purchaseOrders = purchaseOrders;
    }

    public int getOfferActions() {
        return offerActions;
    }

    public void setOfferActions(int offerActions) {
        this.offerActions = offerActions;
    }
}
