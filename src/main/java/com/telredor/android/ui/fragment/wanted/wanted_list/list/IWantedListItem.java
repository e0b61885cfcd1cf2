/*
 * Read-only view of a wanted list entry's display data, Serializable so it can be stored or passed
 * as a whole.
 */
package com.telredor.android.ui.fragment.wanted.wanted_list.list;

import java.io.Serializable;

public interface IWantedListItem extends Serializable {

    String getId();

    String getTitle();

    String getCategory();

    String getOffersCount();

    String getAvatar();

    boolean isNotificationsEnabled();

    int getNotificationStatus();

    int getMatchesCount();

    int getUserId();
}
