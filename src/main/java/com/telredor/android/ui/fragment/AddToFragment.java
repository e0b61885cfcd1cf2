/*
 * A bottom sheet with a partner button and a follow button whose labels and states come from
 * integer codes in the arguments. Tapping either button sends one ACTION to the registered
 * callback and then dismisses the sheet. The caller must set arguments before showing it, because
 * getArguments is used with no null check. It must also call setOnResultListener before a tap,
 * because onClick calls the callback directly.
 */
package com.telredor.android.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.telredor.android.R;
import com.telredor.android.ui.AppDialogMaster;

public class AddToFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    public static final String IS_PARTNER = "isPartner";
    public static final String IS_FOLLOWING = "isFollowing";
    private TextView partner, follow;
    /**
     * Partner code: the values 1, 2 and 3 each get their own label and action, and every other
     * value, including the default 0, is treated as not a partner.
     */
    private int isPartner = 0;
    /**
     * Any value of 1 or more counts as following, so 0 and negative values mean not following.
     */
    private int isFollowing = 0;
    private AppDialogMaster.DialogResultCallback<ACTION> callback;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_to, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        isPartner = bundle.getInt(IS_PARTNER, 0);
        isFollowing = bundle.getInt(IS_FOLLOWING, 0);

        partner = view.findViewById(R.id.partner);
        follow = view.findViewById(R.id.follow);

        partner.setOnClickListener(this);
        follow.setOnClickListener(this);

        setButtonsAccess();
    }

    /**
     * Only code 3 disables the partner button, shown as a sent request, and code 2 explicitly
     * enables it. Code 1 marks the button selected with the remove label.
     */
    private void setButtonsAccess() {

        if (isPartner == 1) {
            partner.setText(R.string.remove_partner);
            partner.setSelected(true);
        } else if (isPartner == 2) {
            partner.setText(R.string.add_partner);
            partner.setEnabled(true);
        } else if (isPartner == 3) {
            partner.setText(R.string.sent_partnership);
            partner.setEnabled(false);
        } else {
            partner.setText(R.string.add_partner);
        }

        if (isFollowing >= 1) {
            follow.setText(R.string.unfollow);
            follow.setSelected(true);
        } else {
            follow.setText(R.string.follow);
        }
    }

    /**
     * Each click maps the same codes to an action. For example, isPartner 3 sends
     * AUTHENTICATED_USER, isPartner 0 sends ADD_PARTNER, and isFollowing 2 sends UNFOLLOW. The
     * sheet then dismisses in either case.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.partner: {
                if (isPartner == 1) {
                    callback.onResult(ACTION.REMOVE_PARTNER);
                } else if(isPartner == 2){
                    callback.onResult(ACTION.SHOW_INVINTATION);
                } else if (isPartner == 3) {
                    callback.onResult(ACTION.AUTHENTICATED_USER);
                } else {
                    callback.onResult(ACTION.ADD_PARTNER);
                }
                this.dismiss();
                break;
            }
            case R.id.follow: {
                if (isFollowing >= 1) {
                    callback.onResult(ACTION.UNFOLLOW);
                } else {
                    callback.onResult(ACTION.FOLLOW);
                }
                this.dismiss();
                break;
            }
        }
    }

    public void setOnResultListener(AppDialogMaster.DialogResultCallback<ACTION> callback) {
        this.callback = callback;
    }

    public enum ACTION {
        ADD_PARTNER, REMOVE_PARTNER, FOLLOW, UNFOLLOW, AUTHENTICATED_USER, SALESMAN, SHOW_INVINTATION
    }
}
