/*
 * Declares how a drawer host shows, reads and refreshes the invitations count badge.
 */
package com.telredor.android.utils.callbacks;

public interface DrawerActivityCallback {

    void setInvitationsCountBadgeValue(int count);

    int getInvitationsCount();

    void refreshInvitationsCountBadge();
}
