/*
 * Plain mutable holder implementing IWantedListItem. The id is fixed at construction, and every
 * other field is set through its setter, with getters returning the stored values unchanged.
 */
package com.telredor.android.ui.fragment.wanted.wanted_list.list;

public class WantedListItem implements IWantedListItem {

    /**
     * Strings stay null and numbers zero until their setters run; offers is a string, returned as
     * is by getOffersCount.
     */
    private String title, category, offers, avatar;
    private String id;
    private int userId;
    /**
     * Backs isNotificationsEnabled; false until setNotificationEnable is called.
     */
    private boolean notificationEnable;
    /**
     * Plain ints reported by getNotificationStatus and getMatchesCount with no range checks.
     */
    private int notificationStatus, matchesCount;

    /**
     * There is no id setter, so an item keeps this id for its lifetime.
     */
    public WantedListItem(String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return id;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getUserId() {
        return userId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    @Override
    public String getCategory() {
        return category;
    }

    public void setOffers(String offers) {
        this.offers = offers;
    }

    @Override
    public String getOffersCount() {
        return offers;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    public void setNotificationEnable(boolean notificationEnable) {
        this.notificationEnable = notificationEnable;
    }

    @Override
    public boolean isNotificationsEnabled() {
        return notificationEnable;
    }

    public void setNotificationStatus(int notificationStatus) {
        this.notificationStatus = notificationStatus;
    }

    public int getNotificationStatus() {
        return notificationStatus;
    }

    public void setMatchesCount(int matchesCount) {
        this.matchesCount = matchesCount;
    }

    public int getMatchesCount() {
        return matchesCount;
    }
}
