/*
 * Reads the device address book on a background thread and hands the result back on the thread
 * that created the loader. Rows from the contacts Data table are merged by contact id into
 * LocalInvitedContact objects that collect phones, emails and a name. Contacts that report
 * themselves empty are dropped, and the rest are sorted by name. isLoading is set on the worker
 * and cleared only after the callback has run, so callers can skip starting another load
 * meanwhile.
 */
package com.telredor.android.ui.activity.invite;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.telredor.android.model.LocalInvitedContact;
import com.telredor.android.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ContactLoader {

  private Handler handler;
  /**
   * volatile because the worker thread and the handler thread both write it, and the caller's
   * thread reads it.
   */
  private volatile boolean isLoading;

  public ContactLoader() {
    // The Handler binds to the creating thread's Looper, so the loader must be built on a thread
    // that has one, such as the main thread; callbacks are posted there.
    this.handler = new Handler();
  }

  public void load(ContentResolver resolver, Callback callback) {
    ThreadUtils.executeOnBackgroundThread(() -> {
      isLoading = true;
      List<LocalInvitedContact> all = getContacts(resolver);
      prepare(all);
      handleUI(all, callback);
    });
  }

  private void handleUI(List<LocalInvitedContact> all, Callback callback) {
    handler.post(() -> {
      // An empty list is reported through noContacts rather than as an onLoad call with no items;
      // this includes a list that prepare has emptied.
      if (all == null || all.isEmpty()) {
        callback.noContacts();
      } else {
        callback.onLoad(all);
      }
      isLoading = false;
    });
  }

  private void prepare(List<LocalInvitedContact> all) {
    if (all == null || all.isEmpty()) return;
    // Removal goes through the iterator so the list can shrink while it is walked.
    Iterator<LocalInvitedContact> iterator = all.iterator();

    while (iterator.hasNext()) {
      if (iterator.next().isEmpty()) {
        iterator.remove();
      }
    }

    // The sort ignores case, so "alice" comes before "Bob".
    Collections.sort(all, (c1, c2)
        -> c1.getAnyName().compareToIgnoreCase(c2.getAnyName())
    );
  }

  private List<LocalInvitedContact> getContacts(ContentResolver resolver) {
    final String[] DATA_PROJECTION = {
        ContactsContract.Data.CONTACT_ID,
        ContactsContract.Data.MIMETYPE,
        ContactsContract.CommonDataKinds.Phone.NUMBER
    };

    Map<String, LocalInvitedContact> map = null;

    // The cursor has one row per data item, so a contact with two phones and a name yields three
    // rows that share one CONTACT_ID.
    Cursor cursor = resolver.query(ContactsContract.Data.CONTENT_URI, DATA_PROJECTION, null, null, null);
    try {
      if (cursor != null && cursor.moveToFirst()) {
        // The row count is an upper bound on the number of distinct contacts.
        map = new HashMap<>(cursor.getCount());
        do {
          String id = getString(cursor, ContactsContract.Data.CONTACT_ID);

          // The first row for an id creates the contact, and later rows with the same id add to
          // it.
          LocalInvitedContact person = map.get(id);
          if (person == null) {
            person = LocalInvitedContact.with(id);
            map.put(id, person);
          }

          applyData(person, cursor);

        } while (cursor.moveToNext());
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    // Map order is arbitrary, which is why prepare sorts afterwards. When no rows come back, this
    // returns an immutable empty list, which prepare leaves untouched by returning early.
    return map != null ? new ArrayList<>(map.values()) : Collections.emptyList();
  }

  private void applyData(LocalInvitedContact person, Cursor cursor) {
    String type = getString(cursor, ContactsContract.Data.MIMETYPE);
    // The row's MIME type decides which field it fills; other kinds of data fall through and are
    // ignored.
    switch (type) {
      case ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE:
        String phone = getString(cursor, ContactsContract.CommonDataKinds.Phone.NUMBER);
        if (!TextUtils.isEmpty(phone)) {
          person.getPhones().add(phone);
        }
        break;

      case ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE:
        String email = getString(cursor, ContactsContract.CommonDataKinds.Email.ADDRESS);
        if (!TextUtils.isEmpty(email)) {
          person.getEmails().add(email);
        }
        break;

      case ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE:
        String name = getString(cursor, ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME);
        if (!TextUtils.isEmpty(name)) {
          // A later name row replaces an earlier name for the same contact.
          person.setName(name);
        }
        break;

      default:
        break;
    }
  }

  private String getString(Cursor cursor, String column) {
    int index = cursor.getColumnIndex(column);
    return cursor.getString(index);
  }

  public boolean isLoading() {
    return isLoading;
  }
}
