/*
 * Drives a slide-in contacts panel. On construction it inflates the menu if it is a ViewStub,
 * attaches a ContactsAdapter to the list and asks the activity's data manager for contacts, with
 * itself as the callback. Results come back through onSuccess and onError, which stop the refresh
 * and loading indicators and replace the adapter's items. The search field filters the adapter as
 * the text changes, and swipe-to-refresh requests the data again through updateData. Row actions
 * from the adapter open a profile, open a chat or remove a contact. Removal asks for confirmation
 * first and drops the row only after a successful response.
 */
package com.telredor.android.widget.viewscontrols;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telredor.android.R;
import com.telredor.android.model.ContactsHolder;
import com.telredor.android.model.UserFullInfo;
import com.telredor.android.model.UserGroup;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.network.ResponseModel;
import com.telredor.android.system.KeyboardVisibilityEvent;
import com.telredor.android.system.datamanager.IDataManager;
import com.telredor.android.ui.AppDialogMaster;
import com.telredor.android.ui.AppUISwitcher;
import com.telredor.android.ui.abs.AbsActivity;
import com.telredor.android.ui.activity.MainActivity;
import com.telredor.android.utils.AppViewUtils;
import com.telredor.android.widget.SwipeRefreshLayout;
import com.telredor.android.widget.adapter.ContactsAdapter;
import com.telredor.android.widget.decorations.DividerItemDecoration;

import java.util.ArrayList;

public class ContactsMenuController extends RightMenuController implements NetworkCallback<ContactsHolder>, ContactsAdapter.ContactActionsListener {

    /**
     * Supplies the data manager, string resources, dialogs and keyboard control used throughout.
     */
    private final AbsActivity activity;
    private ContactsAdapter contactsAdapter;
    private EditText editText;
    private SwipeRefreshLayout refreshLayout;

    public ContactsMenuController(final AbsActivity act, final View menu, View opponent, float translate) {
        super(menu, opponent, translate);
        // The adapter must exist before fillContacts runs, because that method attaches it to the
        // list and starts the request whose results are written into it.
        contactsAdapter = new ContactsAdapter(new ArrayList<>(0), this);
        activity = act;
        // A ViewStub is replaced by its inflated layout, so child views are looked up in the
        // inflated root. A view that is already inflated is used as it is.
        View root = menu instanceof ViewStub ? ((ViewStub) menu).inflate() : menu;
        fillContacts(root);
    }

    /**
     * Sends the same request as construction does; results arrive in this instance's onSuccess or
     * onError.
     */
    public void updateData() {
        activity.dataManager().contacts(this);
    }

    private void fillContacts(View view) {
        RecyclerView rv = view.findViewById(R.id.contacts_list);
        Context context = rv.getContext();
        // Any IndexOutOfBoundsException thrown during a layout pass is printed and swallowed
        // instead of propagating out of layout.
        LinearLayoutManager llm = new LinearLayoutManager(context) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        };
        rv.setLayoutManager(llm);
        Drawable dividerDrawable = context.getDrawable(R.drawable.divider_horizontal);
        rv.addItemDecoration(new DividerItemDecoration(dividerDrawable));
        rv.setAdapter(contactsAdapter);
        // The first load starts before initSwipeToRefresh assigns refreshLayout, which is why both
        // callbacks check it for null.
        activity.dataManager().contacts(this);

        initSearchView(view);
        initSwipeToRefresh(view);

        // This is the same search_view that initSearchView set up. It is kept in a field so the
        // keyboard listener and editor-action handler can reach it.
        editText = view.findViewById(R.id.search_view);
        AppViewUtils.removeFocusFromEditText(editText);

        // This is the list view again. Focusing it keeps the search field from holding focus when
        // the panel opens.
        final View finalView = view.findViewById(R.id.contacts_list);
        finalView.requestFocus();

        KeyboardVisibilityEvent.setEventListener(activity, new KeyboardVisibilityEvent.KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {

                // Only a keyboard close is handled: the search field loses focus and focus returns
                // to the list.
                if (!isOpen) {
                    AppViewUtils.removeFocusFromEditText(editText);
                    finalView.requestFocus();
                }
            }
        });

        // The search key only hides the keyboard, since filtering already happens on each text
        // change. Returning true consumes that action; other actions fall through to default
        // handling.
        editText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                activity.hideSoftKeyboard();
                return true;
            }

            return false;
        });
    }

    private void initSwipeToRefresh(View view) {
        refreshLayout = view.findViewById(R.id.contacts_action_refresh);

        refreshLayout.setOnRefreshListener(new androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateData();
            }
        });
    }

    private void initSearchView(View view) {
        EditText searchView = view.findViewById(R.id.search_view);
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Empty text clears the filter, and two or more characters set it. A single
                // character does neither, so the previous filter stays. For example, deleting "ab"
                // back to "a" keeps the "ab" filter until the field is empty.
                if (TextUtils.isEmpty(text)) {
                    contactsAdapter.flushFilter();
                }
                if (text.length() > 1) {
                    contactsAdapter.setFilter(text.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * The whole list is replaced with getAllUsersWithSticky, not merged with the current items.
     */
    @Override
    public void onSuccess(ContactsHolder model) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        contactsAdapter.setLoading(false);
        contactsAdapter.replaceItems(model.getAllUsersWithSticky());
    }

    @Override
    public void onError(Throwable t) {
        // All three steps run only once refreshLayout is assigned, so an error delivered before
        // that changes nothing.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
            contactsAdapter.setLoading(false);
            AppDialogMaster.getInstance(activity).showErrorDialog(t.getMessage());
        }
    }

    @Override
    public void onActionChoose(int action, UserFullInfo model, int position) {
        // Action 65 opens the profile and 66 opens a chat, and both hide the panel. The chat opens
        // only in a MainActivity, but the panel hides either way. Action 67 removes the contact
        // and leaves the panel open. Any other value is ignored.
        switch (action) {
            case 65: // open profile
                AppUISwitcher.launchProfile(model, activity);
                hide();
                break;
            case 66: // send message
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).showChatWithUser(model);
                }
                hide();
                break;
            case 67: // remove contact
                doRemoveUser(model, position);
                break;
        }
    }

    private void doRemoveUser(final UserFullInfo model, int position) {
        final long userId = model.getId();
        final IDataManager dataManager = activity.dataManager();
        // The group comes from the row position in the adapter, and its string resource names the
        // group in the confirmation text.
        final UserGroup group = contactsAdapter.groupByPosition(position);
        final String groupName = activity.getString(group.getStringRes());

        final String message = activity.getString(R.string.formatted_remove_user_from, groupName);
        final AppDialogMaster dialogMaster = AppDialogMaster.getInstance(activity);

        // One callback serves both removal requests. A response with the success flag shows its
        // localized message, or a generic success string if that is empty, and removes the user
        // from the adapter. A response without the flag does nothing, and a failure shows the
        // error text.
        final NetworkCallback<ResponseModel> callback = new NetworkCallback<ResponseModel>() {

            @Override
            public void onSuccess(ResponseModel response) {
                if (response.isSuccess()) {
                    CharSequence message = response.getLocalizedMessage(activity);
                    if (TextUtils.isEmpty(message)) {
                        message = activity.getString(R.string.success);
                    }
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    contactsAdapter.removeItem(model);
                }
            }

            @Override
            public void onError(Throwable t) {
                Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        };

        // Only PARTNER and FOLLOWING rows get a confirmation dialog. The request is sent only when
        // the dialog returns true, and other groups trigger nothing.
        switch (group) {
            case PARTNER:
                dialogMaster.showSureDialog(message, new AppDialogMaster.DialogResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                        if (result) {
                            dataManager.removePartner(userId, callback);
                        }
                    }
                });
                break;
            case FOLLOWING:
                dialogMaster.showSureDialog(message, new AppDialogMaster.DialogResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                        if (result) {
                            dataManager.unfollow(userId, callback);
                        }
                    }
                });
                break;
        }
    }
}
