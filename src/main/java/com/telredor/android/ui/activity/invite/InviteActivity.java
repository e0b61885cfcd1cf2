/*
 * Lets the user invite people from the device address book by SMS or email, or share the app
 * through a generic share action. onCreate sets up the list and calls tryLoad, which asks for the
 * contacts permission where runtime permissions apply and otherwise loads through ContactLoader.
 * Results come back through onLoad or noContacts. Tapping a contact runs sendStrategy, which
 * chooses SMS or email from what the contact has: a choice sheet appears when both exist, and an
 * address sheet when there are several. isPhoneMessage carries the chosen channel to sendMessage,
 * so it must be set before any path reaches sendMessage.
 */
package com.telredor.android.ui.activity.invite;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.cocosw.bottomsheet.BottomSheet;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.LocalInvitedContact;
import com.telredor.android.ui.AppUISwitcher;
import com.telredor.android.ui.activity.BackWithFragmentActivity;
import com.telredor.android.utils.AppUtils;
import com.telredor.android.utils.intents.ShareAction;
import com.telredor.android.widget.SimpleBaseListView;
import com.telredor.android.widget.adapter.InviteAdapter;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class InviteActivity extends BackWithFragmentActivity implements Callback,
    SimpleBaseListView.Callback {

  private SimpleBaseListView rv;
  private LinearLayout rootLayout;
  private InviteAdapter adapter;
  private ContactLoader loader = new ContactLoader();
  private boolean isPhoneMessage;
  private String lastConcat;

  private Button btnShare;

  public static final int PERM_REQUEST_SEND_SMS = 66;
  public static final int PERM_READ_CONTACTS_REQUEST_CODE = 6125;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(R.string.invite_friends);
    Toolbar toolbar = findViewById(R.id.activity_toolbar);
    toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));

    rv = findViewById(R.id.list);
    rootLayout = findViewById(R.id.invite_root_layout);
    adapter = new InviteAdapter();
    rv.setAdapter(adapter);
    rv.setCallback(this);

    // density is pixels per dp, so the divider is one dp truncated to whole pixels; at density
    // 2.75 it is 2 px.
    int dividerSize = (int) getResources().getDisplayMetrics().density;
    rv.getRecyclerView().addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
        .color(ContextCompat.getColor(this, R.color.windowBackgroundDark))
        .size(dividerSize)
        .build()
    );

    adapter.setItemClick(this::handleInviteClick);


    btnShare = findViewById(R.id.about_action_share);
    btnShare.setOnClickListener(view -> ShareAction.shareText(InviteActivity.this));

    tryLoad();
  }

  private void handleInviteClick(LocalInvitedContact contact) {
    sendStrategy(new ArrayList<>(contact.getEmails()),
        new ArrayList<>(contact.getPhones()));
  }

  @Override
  public void loadNextPage(int current) {
  }

  private void sendStrategy(List<String> email, List<String> phones) {
    // With both kinds, the user picks a channel first. With one kind, that kind is used directly.
    // A contact with neither gets no response.
    if (!email.isEmpty() && !phones.isEmpty()) {
      showTypePicker(email, phones);
    } else if (!phones.isEmpty()) {
      applyPhones(phones);
    } else if (!email.isEmpty()) {
      applyEmails(email);
    }
  }

  private void applyEmails(List<String> email) {
    isPhoneMessage = false;
    int size = email.size();
    // A single address is sent at once, and two or more open a sheet that lists them.
    if (size == 1) {
      trySendEmail(email.get(0));
    } else {
      showAddressPicker(email);
    }
  }

  private void applyPhones(List<String> phones) {
    isPhoneMessage = true;
    int size = phones.size();
    if (size == 1) {
      trySendSMS(phones.get(0));
    } else {
      showAddressPicker(phones);
    }
  }

  private void showAddressPicker(List<String> addresses) {
    BottomSheet.Builder builder = new BottomSheet.Builder(this);
    builder.title(R.string.send_invite_phones);
    int size = addresses.size();
    for (int i = 0; i < size; i++) {
      // Each sheet entry's id is its list index, so the listener's which maps straight back into
      // addresses.
      builder.sheet(i, addresses.get(i));
    }
    builder.listener((dialog, which) -> {
      sendMessage(addresses.get(which));
    });
    // The sheet opens after a 400 ms delay posted on the list view. applyPhones or applyEmails has
    // already set isPhoneMessage, so the picked address goes out on that channel.
    rv.postDelayed(builder::show, 400);
  }

  private void showTypePicker(List<String> emails, List<String> phones) {
    View view = getLayoutInflater().inflate(R.layout.bottom_sheet_invite_type, null);
    BottomSheetDialog dialog = new BottomSheetDialog(this);
    dialog.setContentView(view);
    dialog.show();

    view.findViewById(R.id.action_email).setOnClickListener(v -> {
      applyEmails(emails);
      dialog.dismiss();
    });

    view.findViewById(R.id.action_sms).setOnClickListener(v -> {
      applyPhones(phones);
      dialog.dismiss();
    });
  }

  @Override
  public void onBackPressed() {
    // Back opens the main activity instead of returning to the previous screen.
    AppUISwitcher.launchMainActivity(InviteActivity.this);
  }

  private void tryLoad() {
    // Runtime permissions exist from API 23; below that, READ_CONTACTS is granted at install, so
    // loading starts directly.
    if (Build.VERSION.SDK_INT >= 23) {
      if (!AppUtils.isPermissionAllow(this, Manifest.permission.READ_CONTACTS)) {
        // The permission notice is put in the empty view before the system dialog appears, and it
        // stays there if the user refuses.
        noContactsPermission();
        requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, PERM_READ_CONTACTS_REQUEST_CODE);
      } else {
        load();
      }
    } else {
      load();
    }
  }

  private void load() {
    rv.showLoadingView();
    rv.hideEmptyView();
    btnShare.setVisibility(View.INVISIBLE);
    // Does not start a second load while one is running; the running load's callback clears the
    // loading view.
    if (!loader.isLoading()) {
      loader.load(getContentResolver(), this);
    }
  }

  private void noContactsPermission() {
    rv.hideLoadingView();
    rv.setEmptyText(R.string.permission_need);
    rv.showEmptyView();
    // Tapping the notice opens the app's settings screen, where the permission can be granted by
    // hand.
    rv.setEmptyViewClickListener(view -> {
      AppUISwitcher.startApplicationSettings(InviteActivity.this);
    });
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // On return from settings, a reload is tried only when the list is still empty, so contacts
    // already shown are not fetched again.
    if (requestCode == SETTINGS_CODE) {
      if (Build.VERSION.SDK_INT >= 23) {
        if (adapter.getItemCount() == 0) {
          if (AppUtils.isPermissionAllow(this, Manifest.permission.READ_CONTACTS)) {
            tryLoad();
          } else {
            noContactsPermission();
          }
        }
      }
    }
  }

  @Override
  protected int getLayoutRes() {
    return R.layout.activity_invite;
  }

  @Override
  public void noContacts() {
    rv.hideLoadingView();
    rv.setEmptyText(R.string.invite_friends_empty_view);
    rv.showEmptyView();
    btnShare.setVisibility(View.VISIBLE);
  }

  @Override
  public void onLoad(List<LocalInvitedContact> data) {
    rv.hideLoadingView();
    btnShare.setVisibility(View.VISIBLE);
    adapter.update(data);
  }

  @Override
  public void resetAdapter() {
    adapter.clear();
  }

  private void trySendEmail(String client) {
    isPhoneMessage = false;
    sendMessage(client);
  }


  private void trySendSMS(String client) {
    lastConcat = client;
    isPhoneMessage = true;
    sendMessage(client);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    boolean allow = false, denied = false;
    // Only the first result is read, matching the single permission that tryLoad requests.
    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      allow = true;
    }
    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
      denied = true;
    }

    if (requestCode == PERM_READ_CONTACTS_REQUEST_CODE) {
      if (allow) {
        load();
      } else if (denied) {
        showExplain(permissions, Manifest.permission.READ_CONTACTS);
      }
    }
  }

  private void showSnackBar(@StringRes int messageRes) {
    Snackbar snackbar = Snackbar.make(rootLayout, messageRes, Snackbar.LENGTH_LONG)
        .setAction(R.string.action_go_to_settings, view
            -> AppUISwitcher.startApplicationSettings(this)
        );
    snackbar.show();
  }

  /**
   * Handle deny permission and explain need to it for user.
   *
   * @param permission that denied.
   */
  private void showExplain(@NonNull String[] permissions, String permission) {
    // The snackbar appears only when the first requested permission is the one being explained.
    if (permission.equals(permissions[0])) {
      showSnackBar(R.string.permission_need);
    }
  }

  private void sendMessage(String address) {
    // Both channels send the same text: the invite_message string with the app link filled into
    // it.
    String message = getString(R.string.invite_message, getString(R.string.app_link));
    if (isPhoneMessage) {
      ShareAction.sendSMS(InviteActivity.this, address, message);
    } else {
      ShareAction.sendEmail(InviteActivity.this, address, message);
    }
    // After the hand-off to ShareAction, the invite click is reported to the tracker held by the
    // application instance, whichever channel was used.
    ZupaMartApp.getInstance().getAppsFlyerTracker().onInviteClick();
  }

}
