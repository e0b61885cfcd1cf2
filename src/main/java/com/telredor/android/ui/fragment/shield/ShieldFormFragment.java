/*
 * Builds the Shield request form and sends it. initData creates the four input wrappers and the
 * three service wrappers, keeping each in a named field and in a list, and setupUI places them
 * between divider headers in the adapter, so setupUI relies on initData having run first.
 * sendRequest checks the field list, joins the chosen services and passes everything to
 * dataManager with this fragment as the callback. The reply comes back through onSuccess or
 * onError, and both skip the UI once the fragment is closed.
 */
package com.telredor.android.ui.fragment.shield;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telredor.android.R;
import com.telredor.android.model.Model;
import com.telredor.android.model.shield.ShieldDividerWrapper;
import com.telredor.android.model.shield.ShieldFieldWrapper;
import com.telredor.android.model.shield.ShieldFormResponse;
import com.telredor.android.model.shield.ShieldServiceWrapper;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.ui.abs.AbsFragment;
import com.telredor.android.widget.adapter.shield.ShieldFormAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The Shield request form: contact fields, the services wanted and a description of the deal.
 * The host's send button calls sendRequest; a request the server accepts closes the screen.
 */
public class ShieldFormFragment extends AbsFragment implements NetworkCallback<ShieldFormResponse> {

    /**
     * The server reports an accepted request with success 1.
     */
    private static final int SUCCESS = 1;

    /**
     * The list is the fragment's whole view, created in code without a layout file.
     */
    private RecyclerView recyclerView;
    private ShieldFormAdapter adapter;

    private ShieldFieldWrapper fullNameField;
    private ShieldFieldWrapper emailField;
    private ShieldFieldWrapper phoneField;
    private ShieldFieldWrapper descriptionField;
    /**
     * The list drives validation in sendRequest, and the named fields give each value its place in
     * the request.
     */
    private final List<ShieldFieldWrapper> fields = new ArrayList<>();
    private final List<ShieldServiceWrapper> services = new ArrayList<>();

    @Override
    protected CharSequence getFragmentTitle() {
        return getString(R.string.shield_form_title);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The adapter is set later, in setupUI.
        recyclerView = new RecyclerView(getContext());
        return recyclerView;
    }

    @Override
    protected void initData(Bundle bundle) {
        // Clearing first keeps a repeated initData call from doubling the fields and the services.
        fields.clear();
        services.clear();

        fullNameField = new ShieldFieldWrapper(R.string.shield_form_full_name,
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        emailField = new ShieldFieldWrapper(R.string.shield_form_email,
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        phoneField = new ShieldFieldWrapper(R.string.shield_form_phone, InputType.TYPE_CLASS_PHONE);
        descriptionField = new ShieldFieldWrapper(R.string.shield_form_deal_description,
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE
                        | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        fields.add(fullNameField);
        fields.add(emailField);
        fields.add(phoneField);
        fields.add(descriptionField);

        services.add(new ShieldServiceWrapper(getString(R.string.shield_service_inspection)));
        services.add(new ShieldServiceWrapper(getString(R.string.shield_service_escrow)));
        services.add(new ShieldServiceWrapper(getString(R.string.shield_service_shipping)));
    }

    @Override
    protected void setupUI(View view, Bundle savedInstanceState) {
        // The order added here is the order shown on screen.
        List<Model> content = new ArrayList<>();
        content.add(new ShieldDividerWrapper(getString(R.string.shield_form_contact)));
        content.add(fullNameField);
        content.add(emailField);
        content.add(phoneField);
        content.add(new ShieldDividerWrapper(getString(R.string.shield_form_services)));
        content.addAll(services);
        content.add(new ShieldDividerWrapper(getString(R.string.shield_form_deal)));
        content.add(descriptionField);

        // The adapter starts empty and gets its rows through replaceItems below.
        adapter = new ShieldFormAdapter(new ArrayList<>());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.replaceItems(content);
    }

    /**
     * Every field must be filled in; empty ones are marked and nothing is sent. The services are
     * sent as one comma-separated text of the chosen names, empty when none is chosen.
     */
    public void sendRequest() {
        boolean valid = true;
        for (ShieldFieldWrapper field : fields) {
            // The loop goes on after the first empty field, so every missing field is marked at
            // once.
            if (TextUtils.isEmpty(field.getText())) {
                field.setValid(false);
                valid = false;
            }
        }
        if (!valid) {
            // Rebinding all rows is what makes the new invalid marks appear.
            adapter.notifyDataSetChanged();
            showToast(R.string.error_field_required);
            return;
        }

        // Only selected services are collected, in list order; choosing the first and the third
        // gives their two names joined as "first, third".
        List<String> chosenServices = new ArrayList<>();
        for (ShieldServiceWrapper service : services) {
            if (service.isSelected()) {
                chosenServices.add(service.getName());
            }
        }

        hideKeyboard();
        // Hidden again in onSuccess or onError, which receive this request's result.
        showProgress();
        // The three texts were checked to be non-empty above, so only the services text can be
        // empty.
        dataManager().sendShieldRequest(fullNameField.getText(), emailField.getText(),
                phoneField.getText(), TextUtils.join(", ", chosenServices),
                descriptionField.getText(), this);
    }

    @Override
    public void onSuccess(ShieldFormResponse response) {
        // The reply can arrive after the user has left, so nothing touches the views then.
        if (fragmentWasClosed()) {
            return;
        }
        hideProgress();
        // Any other value, such as 0, keeps the form open and shows the server's message in a
        // dialog instead.
        if (response.getSuccess() == SUCCESS) {
            showToast(TextUtils.isEmpty(response.getMessage())
                    ? getString(R.string.shield_request_sent) : response.getMessage());
            // On success the toast shows the server's message, or a default text when the message
            // is empty, and the host activity closes.
            getActivity().finish();
        } else {
            showErrorDialog(response.getMessage());
        }
    }

    @Override
    public void onError(Throwable error) {
        if (fragmentWasClosed()) {
            return;
        }
        hideProgress();
        // Passing sendRequest as the retry action validates the form again and reads the texts as
        // they are at that time.
        showInetError(error, this::sendRequest);
    }
}
