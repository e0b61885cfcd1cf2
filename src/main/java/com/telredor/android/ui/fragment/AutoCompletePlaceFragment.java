/*
 * A dialog for choosing a location, prefilled with the "currentLocation" argument. The choice
 * comes from two inherited fields: pickedPlace from the place search and choosedLocation from the
 * location lookup, with a place taking precedence. On Next, when the title is disabled and a host
 * Callback exists, the choice goes straight to that callback. Otherwise it is packed into an
 * AddressHolder and sent through dataManager().setLocation, with this fragment as the
 * NetworkCallback, and a success or a recognized error dismisses the dialog.
 */
package com.telredor.android.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.compat.Place;
import com.telredor.android.R;
import com.telredor.android.model.AddressHolder;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.network.ResponseException;
import com.telredor.android.network.ResponseModel;
import com.telredor.android.ui.AppDialogMaster;
import com.telredor.android.ui.abs.AbsPlacePickerFragment;
import com.telredor.android.utils.LocationAddress;
import com.telredor.android.utils.PlaceAddress;

public class AutoCompletePlaceFragment extends AbsPlacePickerFragment implements NetworkCallback<ResponseModel> {

    private TextView autoCompleteSearchTv, dialogTitleTv, dialogMessageTv;
    private Button changeBtn, nextBtn;
    private ImageView autocompleteSearchBtn;
    private ImageButton clearImgBtn;
    /**
     * One flag with two effects: it hides the message text and lets Next hand the choice to the
     * host callback without a network call.
     */
    private boolean disabledTitle;
    private String title;
    private DialogInterface.OnDismissListener mOnDismissListener;

    public AutoCompletePlaceFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The callback is assigned only when the host implements Callback; otherwise the Next
        // button always goes through the network request.
        if (activity instanceof Callback) {
            callback = (Callback) activity;
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    public void setTitleDisabled(boolean disabledTitle) {
        this.disabledTitle = disabledTitle;
    }

    public void setDialogTitle(String title) {
        this.title = title;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            // Applied in onStart, once the dialog window exists, to stretch it to full width with
            // content height.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        final Window window = dialog.getWindow();
        if (null != window) {
            // requestFeature has to be called before the dialog gets its content, which is why it
            // is done here.
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_location, container, false);
    }

    @Override
    protected void initUI(View view) {
        dialogTitleTv = view.findViewById(R.id.dialog_title);
        dialogMessageTv = view.findViewById(R.id.message);
        changeBtn = view.findViewById(R.id.btnAutomatic);
        autocompleteSearchBtn = view.findViewById(R.id.place_autocomplete_search_button);
        autoCompleteSearchTv = view.findViewById(R.id.place_autocomplete_search_input);
        nextBtn = view.findViewById(R.id.action_next);
        clearImgBtn = view.findViewById(R.id.place_autocomplete_clear_button);
    }

    @Override
    protected void setupUI(View view, Bundle savedInstanceState) {
        if (dialogTitleTv != null && !TextUtils.isEmpty(title)) {
            dialogTitleTv.setText(title);
        }

        if (disabledTitle) {
            dialogMessageTv.setVisibility(View.GONE);
        }

        // With no arguments or no such key, the text field is set to null and shows as empty.
        Bundle bundle = getArguments();
        String layout = null;
        if (bundle != null) {
            layout = bundle.getString("currentLocation");
        }
        autoCompleteSearchTv.setText(layout);
        pickLocation();
    }

    @Override
    protected void setupListeners(boolean visible) {
        // Listeners are attached only when visible is true; false changes nothing.
        if (visible) {

            if (nextBtn != null) {
                nextBtn.setOnClickListener(view -> onNextClick());
            }
            if (clearImgBtn != null) {
                clearImgBtn.setOnClickListener(view -> pickPlace());
            }

            autoCompleteSearchTv.setOnClickListener(view -> pickPlace());

            changeBtn.setOnClickListener(view -> pickPlace());

        }
    }

    @Override
    protected void onPlacePicked(@Nullable Place place) {
        // A picked place shows its address and a place icon. A null place clears the text and
        // restores the search icon.
        pickedPlace = place;
        if (pickedPlace != null) {
            autoCompleteSearchTv.setText(new PlaceAddress(pickedPlace).getAddress());
            autocompleteSearchBtn.setImageResource(R.drawable.ic_place_grey);
            autocompleteSearchBtn.setClickable(false);
        } else {
            autoCompleteSearchTv.setText("");
            autocompleteSearchBtn.setImageResource(R.drawable.places_ic_search);
        }

    }

    @Override
    protected void onLocationPicked(@Nullable LocationAddress location) {

        // The text and icon are derived the same way as in onPlacePicked, with null clearing both.
        choosedLocation = location;
        autoCompleteSearchTv.setText(choosedLocation != null ? new PlaceAddress(choosedLocation.getAddress()).getAddress() : "");
        autocompleteSearchBtn.setImageResource(choosedLocation != null ? R.drawable.ic_place_grey : R.drawable.places_ic_search);

    }

    /**
     * With the title disabled and a callback set, a place or location goes to the callback and the
     * dialog closes with no request. Otherwise, if nothing is chosen, a toast asks for a choice.
     * If something is chosen, coordinates and an address name are copied from the place,
     * preferred, or from the location and sent to the server.
     */
    private void onNextClick() {
        if (disabledTitle) {
            if (callback != null && pickedPlace != null) {
                callback.onPlacePicked(pickedPlace);

                dismiss();
                return;

            } else if (callback != null && choosedLocation != null) {
                callback.onLocationPicked(choosedLocation);

                dismiss();
                return;
            }
        }

        if (pickedPlace == null && choosedLocation == null) {
            showToast(R.string.location_please_choose);
            return;
        }

        AddressHolder location = new AddressHolder();
        // Progress stays up until onSuccess or onError hides it.
        showProgress();

        if (pickedPlace != null) {
            LatLng position = pickedPlace.getLatLng();
            location.setLatitude(position.latitude);
            location.setLongitude(position.longitude);
            location.setAddressName(new PlaceAddress(pickedPlace).getAddress());

        } else if (choosedLocation != null) {

            location.setLatitude(choosedLocation.getLocation().getLatitude());
            location.setLongitude(choosedLocation.getLocation().getLongitude());
            location.setAddressName(new PlaceAddress(choosedLocation.getAddress()).getAddress());
        }

        dataManager().setLocation(location, this);
    }


    @Override
    public void onSuccess(ResponseModel response) {
        // If the fragment is detached the response is ignored, and progress is not hidden either.
        if (getActivity() == null) {
            return;
        }
        hideProgress();
        showToast(response.getLocalizedMessage(getActivity()));
        this.dismiss();

    }

    @Override
    public void onError(Throwable e) {
        if (getActivity() == null) {
            return;
        }
        hideProgress();

        // Two errors close the dialog silently: a ResponseException cause with code 71, or a
        // message exactly equal to the given text. Any other error shows its message in an error
        // dialog and keeps the dialog open.
        if (e.getCause() != null && e.getCause() instanceof ResponseException && ((ResponseException) e.getCause()).getCode() == 71) {
            this.dismiss();
        } else if (e.getMessage() != null && e.getMessage().contentEquals("You have already set your location")) {
            this.dismiss();
        } else {
            AppDialogMaster.getInstance(getActivity()).showErrorDialog(e.getMessage());
        }

    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    /**
     * The optional external listener is notified after the base class has handled the dismissal.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
    }

    /**
     * Returns an empty title because this dialog shows its own title view, set in setupUI.
     */
    @Override
    protected CharSequence getFragmentTitle() {
        return "";
    }
}
