/*
 * Declares reactions to invitation actions: rejection receives the whole partner or salesman
 * invitation through overloads, while acceptance receives only a uid string.
 */
package com.telredor.android.utils.callbacks;

import com.telredor.android.model.PartnerInvitation;
import com.telredor.android.model.SalesmanInvitation;

public interface InvitationActionsCallback {

	void onRejectPressed(PartnerInvitation invitation);

	void onAcceptPartnerInvitationPressed(String uid);

	void onRejectPressed(SalesmanInvitation invitation);

	void onAcceptSalesmanInvitation(String uid);
}
