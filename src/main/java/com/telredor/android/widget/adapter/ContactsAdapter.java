/*
 * Backs a contacts list in which group header rows (ContactsHolder.UserSticky models) are mixed
 * with contact rows, each contact row sliding between its details and a panel of action buttons
 * held in a ViewSwitcher. Whether a row's panel is open is stored per item id in checkedData,
 * written through the ItemCheckedCallback the row holders call and reapplied on every bind. The
 * dialog button branches on the contact's isPartner value at click time. It may forward DIALOG to
 * the listener, offer a partner invite, offer to accept one, or show a pending notice. Invite and
 * accept go through the app's data manager and update isPartner in the model.
 */
package com.telredor.android.widget.adapter;

import android.transition.Slide;
import android.transition.TransitionManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AlertDialog;
import androidx.collection.LongSparseArray;

import com.telredor.android.R;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.ContactsHolder;
import com.telredor.android.model.UserFullInfo;
import com.telredor.android.model.UserGroup;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.network.ResponseModel;
import com.telredor.android.ui.AppUISwitcher;
import com.telredor.android.utils.callbacks.ItemCheckedCallback;
import com.telredor.android.widget.viewscontrols.UserFieldsViewController;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * Also acts as the ItemCheckedCallback of its own contact holders, so toggles made inside a row
 * come back here to be stored.
 */
public class ContactsAdapter extends AbsFiltrableAdapter<UserFullInfo, AbsModelAdapter.AbsViewHolder> implements ItemCheckedCallback {


    /**
     * Receives the row actions; VIEW, DIALOG and REMOVE are the codes passed as actionType.
     */
    public interface ContactActionsListener {
        int VIEW = 65;
        int DIALOG = 66;
        int REMOVE = 67;

        @Retention(RetentionPolicy.SOURCE)
        @interface ActionType {
        }

        void onActionChoose(@ActionType int actionType, UserFullInfo m, int position);
    }

    /**
     * DeletableProductAdapter also tests this value to recognise header rows as boundaries.
     */
    public static final int STICKY_VIEW_TYPE = 4561;

    private final ContactActionsListener actionListener;
    /**
     * Keyed by item id rather than position, so an open panel stays with its contact when the list
     * is filtered or reordered; a missing key reads as closed.
     */
    private LongSparseArray<Boolean> checkedData;

    public ContactsAdapter(List<UserFullInfo> models, ContactActionsListener actionListener) {
        super(models);
        this.actionListener = actionListener;
        checkedData = new LongSparseArray<>();
        setTextForEmpty(R.string.empty_contacts);
    }

    /**
     * Walks backwards from position to the nearest header at or above it; for rows [headerA, u1,
     * u2] position 2 yields headerA's group, and null comes back if no header precedes the row.
     */
    public UserGroup groupByPosition(int position) {
        for (int i = position; i >= 0; i--) {
            UserFullInfo m = mContentList.get(i);
            if (m instanceof ContactsHolder.UserSticky) {
                return ((ContactsHolder.UserSticky) m).getUserGroup();
            }
        }
        return null;
    }


    @Override
    protected View createEmptyView(ViewGroup parent) {
        View layout = inflateView(R.layout.view_empty_contacts, parent);
        // The empty-list view carries an invite button that opens the invite screen from the
        // layout's own context.
        layout.findViewById(R.id.btn_invite).setOnClickListener(v -> {
            AppUISwitcher.startInviteScreen(layout.getContext());
        });
        return layout;
    }

    /**
     * Both a missing entry and a stored false count as closed.
     */
    private boolean isChecked(int pos) {
        Boolean value = checkedData.get(getItemId(pos));
        return value != null && value;
    }

    private void setChecked(int pos, boolean value) {
        checkedData.put(getItemId(pos), value);
    }

    /**
     * Item ids come from the model ids, which is what makes checkedData keys follow the contact.
     */
    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }

    @Override
    public int getItemViewType(int position) {
        // The emptiness check comes first so no model is looked up when there are no models.
        if (!mContentList.isEmpty() && getItem(position) instanceof ContactsHolder.UserSticky) {
            return STICKY_VIEW_TYPE;
        }
        return super.getItemViewType(position);
    }

    @Override
    protected AbsModelAdapter.AbsViewHolder onInnerCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        if (viewType == STICKY_VIEW_TYPE) {
            return new StickyViewHolder(inflater.inflate(R.layout.item_contact_sticky, parent, false));
        } else {
            // The adapter is passed in as the callback so panel toggles reach setChecked.
            return new ViewHolder(inflater.inflate(R.layout.item_contact, parent, false), this);
        }
    }

    @Override
    protected void onInnerBindViewHolder(AbsViewHolder holder, UserFullInfo model) {
        if (holder instanceof ViewHolder) {
            ViewHolder h = (ViewHolder) holder;
            h.userFieldsViewController.onBind(model, false);
            // A recycled holder may still show the previous item's panel; setOpened flips the
            // switcher, without animation, to match this item's stored state.
            h.setOpened(isChecked(h.getAdapterPosition()));
            // With no listener the row keeps its content, but no action clicks are wired and the
            // dialog button is left as laid out.
            if (actionListener != null) {
                initActionsListener(h, model);
                updateDialogButton(h, model);
            }
        } else if (holder instanceof StickyViewHolder) {
            // Guards the cast, since only UserSticky models carry a header name.
            if (model instanceof ContactsHolder.UserSticky) {
                StickyViewHolder h = ((StickyViewHolder) holder);
                CharSequence stickyName = ((ContactsHolder.UserSticky) model).getStickyName(holder.itemView.getContext());
                h.stickyName.setText(stickyName);
            }
        }
    }

    /**
     * Runs once per holder, guarded by isListenersSet. Clickability and visibility of the dialog
     * button are decided on every bind by updateDialogButton.
     */
    private void initActionsListener(ViewHolder h, UserFullInfo model) {
        if (h.isListenersSet)
            return;

        View.OnClickListener actionClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 stays when no action applies; the action > 0 check below then skips the
                // listener.
                @ContactActionsListener.ActionType int action = -1;

                switch (v.getId()) {
                    case R.id.contacts_action_view:
                        action = ContactActionsListener.VIEW;
                        break;
                    case R.id.contacts_action_dialog:
                        // The item is read at click time from the adapter position because this
                        // listener is installed once per holder and the model from the first bind
                        // would be stale after recycling.
                        UserFullInfo current = getItem(h.getAdapterPosition());
                        if (current == null) break;

                        // isPartner 0 offers an invite, 1 forwards DIALOG, 2 offers to accept a
                        // received invite and 3 reports a pending one; other values do nothing.
                        if (current.getIsPartner() == 0) {
                            showIsPartnerDialog(v, current);
                        } else if (current.getIsPartner() == 1) {

                            action = ContactActionsListener.DIALOG;
                        } else if (current.getIsPartner() == 2) {
                            showAcceptPartnerDialog(v, current);
                        } else if (current.getIsPartner() == 3) {
                            showInviteWasSendDialog(v, current);
                        }
                        break;
                }
                // Only VIEW, or DIALOG for an isPartner 1 contact, reaches the listener from this
                // handler; REMOVE is never produced here.
                if (actionListener != null && action > 0) {
                    actionListener.onActionChoose(action,
                            getItem(h.getAdapterPosition()), h.getAdapterPosition());
                }
            }
        };
        h.itemView.findViewById(R.id.contacts_action_view)
                .setOnClickListener(actionClick);
        h.itemView.findViewById(R.id.contacts_action_dialog).setOnClickListener(actionClick);


        h.isListenersSet = true;
    }

    /**
     * The dialog button is made visible and clickable only when neither this contact's type nor
     * the token holder's type is 2. Otherwise it keeps its layout visibility and is not clickable.
     */
    private void updateDialogButton(ViewHolder h, UserFullInfo model) {
        View dialogButton = h.itemView.findViewById(R.id.contacts_action_dialog);
        // For example a contact of type 2, or a signed-in token holder of type 2, disables the
        // button; both must differ from 2 to enable it.
        boolean enabled = model.getType() != 2 && ZupaMartApp.getInstance().dataManager().getTokenHolder().getType() != 2;
        dialogButton.setVisibility(enabled ? View.VISIBLE : h.dialogDefaultVisibility);
        dialogButton.setClickable(enabled);
    }

    /**
     * Called by ViewHolder.showActionsButton after the switch, so isOpened is the row's new state.
     */
    @Override
    public void onItemStateChanged(boolean isOpened, int pos) {
        setChecked(pos, isOpened);
    }

    /**
     * Informational only; the single button just closes the dialog.
     */
    private void showInviteWasSendDialog(View v, UserFullInfo model) {

        String name = model.getFullName();

        String Bname = model.getFullName();

        new AlertDialog.Builder(v.getContext(), R.style.AppThemeAlertDialog)
                .setTitle("Only partners can send messages to each other")
                .setMessage("Partner invitation already sent to " + name + ". Please wait for " + Bname + " to accept your invitation.")
                .setPositiveButton("Ok", null)
                .show();
    }

    private void showIsPartnerDialog(View v, UserFullInfo model) {

        String Bname = model.getFullName();

        new AlertDialog.Builder(v.getContext(), R.style.AppThemeAlertDialog)
                .setTitle("Only partners can send messages to each other")
                .setMessage("Do you want to invite " + Bname + " to be your partner?")
                .setPositiveButton("Invite", (dialog, which) -> {
                    // Confirming sends the invite with the contact's id.
                    addPartner(model.getId(), model);
                })
                .setNegativeButton("No, thanks", null)
                .show();
    }

    private void showAcceptPartnerDialog(View v, UserFullInfo model) {


        String name = model.getFullName();

        String Bname = model.getFullName();

        new AlertDialog.Builder(v.getContext(), R.style.AppThemeAlertDialog)
                .setTitle("Only partners can send messages to each other")
                .setMessage(name + " already sent invitation to you. Accept invitation to start sending messages to " + Bname)
                .setPositiveButton("Accept", (dialog, which) -> {
                    accept(model);
                })
                .setNegativeButton("No, thanks", null)
                .show();
    }

    private void accept(UserFullInfo userFullInfo) {
        // The id is sent as a string; onSuccess sets isPartner to 1 so the next dialog-button
        // click forwards DIALOG instead of showing this dialog again.
        ZupaMartApp.getInstance().dataManager().acceptPartnerInvitation(String.valueOf(userFullInfo.getId()), new NetworkCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel data) {
                userFullInfo.setIsPartner(1);
                Toast.makeText(ZupaMartApp.getInstance().getApplicationContext(), ZupaMartApp.getInstance().getString(R.string.success), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable error) {
                Toast.makeText(ZupaMartApp.getInstance().getApplicationContext(), "Could not accept the invitation", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * The model is marked pending (3) before the request is sent. onError resets it to 0.
     */
    private void addPartner(long id, UserFullInfo userFullInfo) {
        // Marking the contact pending first means a second click while the request is in flight
        // shows the already-sent notice instead of another invite prompt.
        userFullInfo.setIsPartner(3);
        ZupaMartApp.getInstance().dataManager().addPartner(id, new NetworkCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel data) {
                Toast.makeText(ZupaMartApp.getInstance().getApplicationContext(), ZupaMartApp.getInstance().getString(R.string.sent_partnership), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable error) {
                // Rolling back to 0 lets the user be offered the invite again.
                userFullInfo.setIsPartner(0);
                Toast.makeText(ZupaMartApp.getInstance().getApplicationContext(), "Could not send the invitation", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Both a tap on the row and the close button toggle the panel through the same listener.
     */
    private static class ViewHolder extends AbsModelAdapter.AbsViewHolder {

        private final UserFieldsViewController userFieldsViewController;
        private ItemCheckedCallback callback;
        private boolean isListenersSet = false;
        private final int dialogDefaultVisibility;

        final ViewSwitcher viewSwitcher;

        public ViewHolder(View itemView, ItemCheckedCallback callback) {
            super(itemView);
            this.callback = callback;
            userFieldsViewController = new UserFieldsViewController(itemView);
            viewSwitcher = itemView.findViewById(R.id.contacts_switcher_action);
            // Captured before updateDialogButton changes it, so a disabled button can be put back
            // to the layout's own visibility.
            dialogDefaultVisibility = itemView.findViewById(R.id.contacts_action_dialog).getVisibility();
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showActionsButton();
                }
            };
            itemView.setOnClickListener(onClickListener);
            itemView.findViewById(R.id.contacts_action_close).setOnClickListener(onClickListener);
        }

        /**
         * Animates the flip and then reports the state read after showNext, so the callback
         * receives the new open state.
         */
        void showActionsButton() {
            Slide slide = new Slide(Gravity.LEFT);
            TransitionManager.beginDelayedTransition(viewSwitcher, slide);
            viewSwitcher.showNext();
            callback.onItemStateChanged(isOpened(), getAdapterPosition());
        }

        /**
         * A ViewSwitcher holds two children, so showNext flips between them; it is only called
         * when the current state differs from the requested one.
         */
        void setOpened(boolean isOpen) {
            if (isOpen) {
                if (isOpened())
                    return;
                viewSwitcher.showNext();
            } else {
                if (!isOpened())
                    return;
                viewSwitcher.showNext();
            }
        }

        boolean isOpened() {
            // Child 1 is the action panel, so displaying it means open.
            return viewSwitcher.getDisplayedChild() == 1;
        }
    }

    private static class StickyViewHolder extends AbsModelAdapter.AbsViewHolder {

        private final TextView stickyName;

        StickyViewHolder(View itemView) {
            super(itemView);
            stickyName = itemView.findViewById(R.id.contacts_sticky_name);
        }
    }
}
