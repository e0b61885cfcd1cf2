/*
 * Reports a finished contact load: either the contacts, or that none exist.
 */
package com.telredor.android.ui.activity.invite;

import com.telredor.android.model.LocalInvitedContact;

import java.util.List;

public interface Callback {
  void onLoad(List<LocalInvitedContact> data);
  void noContacts();
}
