/*
 * Builds and submits a shipping quote request form for a product inside a conversation. setupUI
 * reads the product and conversation ids from the arguments, then fetches the current user and
 * then the product. Only once both succeed does initWithProduct fill the adapter with header and
 * input rows and index them in mDataContent. Two rows open picker dialogs that write their choice
 * back into the row. The send button's onClick checks the rows in a fixed order, builds a
 * RequestQuoteFormRequest, empties the list behind a loading state, and hands a snapshot of the
 * old rows to ShippingQuoteRequestCallback so a failed send can restore the form.
 */
package com.telredor.android.ui.fragment.payments;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.telredor.android.R;
import com.telredor.android.model.FullProductInfo;
import com.telredor.android.model.UserFullInfo;
import com.telredor.android.model.payments.DigitsEditWrapper;
import com.telredor.android.model.payments.EditInputWrapper;
import com.telredor.android.model.payments.EditLocationWrapper;
import com.telredor.android.model.payments.EditWrapper;
import com.telredor.android.model.payments.PaymentWrapper;
import com.telredor.android.model.payments.RequestQuoteFormRequest;
import com.telredor.android.model.payments.TextBackgroundWrapper;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.ui.AppDialogMaster;
import com.telredor.android.ui.abs.AbsFragment;
import com.telredor.android.widget.adapter.TelredorPayAdapter;

import java.util.ArrayList;
import java.util.List;

public class ShippingQuoteFragment extends AbsFragment implements View.OnClickListener {

    /**
     * Backing list given to the adapter in setupList; onClick copies it just before the adapter is
     * emptied.
     */
    protected List<PaymentWrapper> mDataList = new ArrayList<>();
    protected TelredorPayAdapter mListAdapter;
    private Button mSendBtn;
    private RecyclerView recyclerView;
    /**
     * Set in initWithProduct; the unit dialog and generateRequest read it, so they need the
     * product to have loaded first.
     */
    private FullProductInfo productInfo;
    /**
     * Read from the "ConversationID" argument; stays 0 when there are no arguments and is sent
     * unchanged in the request.
     */
    private long conversationId;

    /**
     * Rows keyed by their getId(), filled in initWithProduct. onClick fetches rows with the TYPE
     * ids as keys, so a lookup only finds a row whose getId() equals that id. An empty array means
     * the product has not loaded yet.
     */
    protected SparseArray<PaymentWrapper> mDataContent = new SparseArray<>();

    @Override protected CharSequence getFragmentTitle() {
        return getString(R.string.telredor_pay_shopping_quote_title);
    }

    @Override public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shipping_quote, container, false);
    }

    @Override protected void initUI(View view) {
        mSendBtn = view.findViewById(R.id.send_btn);
        recyclerView = view.findViewById(R.id.recyclerView);
    }

    /**
     * Uses mSendBtn and recyclerView, so initUI must already have found them. setupList must come
     * before loadUser because the load callbacks call mListAdapter.
     */
    @Override protected void setupUI(View view, Bundle savedInstanceState) {
        mSendBtn.setText(getString(R.string.telredor_pay_shipping_quote_request));
        mSendBtn.setOnClickListener(this);

        setupList();
        // Bundle.getLong returns 0 for a missing key, so without a product id nothing loads and
        // the list stays empty; onClick then returns at once.
        long productId = 0;
        Bundle args = getArguments();
        if(args != null){
            productId = args.getLong(".product_id");
            conversationId = args.getLong("ConversationID");
        }
        if(productId > 0) loadUser(productId);
    }

    private void setupList() {
        mListAdapter = new TelredorPayAdapter(mDataList);
        recyclerView.setAdapter(mListAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * First step of a two-step load: the product is fetched only after the current user arrives,
     * since initWithProduct needs both. A failure logs the error and leaves the screen, but only
     * if the fragment is still attached to an activity.
     */
    private void loadUser(long productId) {
        dataManager().currentUser(new NetworkCallback<UserFullInfo>() {
            @Override public void onSuccess(UserFullInfo userFullInfo) {
                loadProduct(userFullInfo, productId);
            }

            @Override public void onError(Throwable e) {
                Crashlytics.logException(e);
                if (getActivity() != null) getActivity().onBackPressed();
            }
        });
    }

    /**
     * String resource ids that serve both as row titles and as keys into mDataContent;
     * UNIT_OF_QUANTITY and CONTAINER_SIZE name the same ids passed as titles to the two picker
     * rows.
     */
    interface TYPE {
        int FROM_LOCATION = R.string.telredor_pay_shipping_quote_from;
        int TO_LOCATION = R.string.telredor_pay_shipping_quote_to;
        int PHONE_NUMBER = R.string.telredor_pay_shipping_quote_phone;
        int MATERIAL = R.string.telredor_pay_shipping_quote_material;
        int MATERIAL_HS_CODE = R.string.telredor_pay_shipping_quote_material_hs_code;
        int QUANTITY = R.string.telredor_pay_shipping_quote_quantity;
        int UNIT_OF_QUANTITY = R.string.telredor_pay_shipping_quote_unit_of_quantity;
        int CONTAINER_SIZE = R.string.telredor_pay_shipping_quote_container;
        int NUMBER_OF_CONTAINERS = R.string.telredor_pay_shipping_quote_containers;
        int DESCRIPTION = R.string.telredor_pay_shipping_quote_information;
    }

    /**
     * The loading state is set before the request and cleared in both branches, so the adapter
     * does not stay in it after a reply.
     */
    private void loadProduct(UserFullInfo userFullInfo, long productId) {
        mListAdapter.setLoading(true);
        dataManager().getProductFullInfo(String.valueOf(productId), new NetworkCallback<FullProductInfo>() {
            @Override public void onSuccess(FullProductInfo response) {
                mListAdapter.setLoading(false);
                initWithProduct(response, userFullInfo);
            }

            @Override public void onError(Throwable e) {
                mListAdapter.setLoading(false);
                Crashlytics.logException(e);
                if (getActivity() != null) getActivity().onBackPressed();
            }
        });
    }

    /**
     * Builds the whole form in display order, swaps it into the adapter, then rebuilds
     * mDataContent from scratch so a second call leaves no stale rows. The material row is
     * prefilled with the product name and the quantity row with the product quantity.
     */
    private void initWithProduct(FullProductInfo product, UserFullInfo user) {
        productInfo = product;
        String unitString = productInfo.unit != null ? productInfo.unit.getName() : null;
        List<PaymentWrapper> list = new ArrayList<>();

        TextBackgroundWrapper enterHeader = new TextBackgroundWrapper(R.string.telredor_pay_shipping_quote_enter);
        list.add(enterHeader);
        String location = productInfo.address;
        String userAddress = user.getAddress();
        EditLocationWrapper fromLocationRow = new EditLocationWrapper("", TYPE.FROM_LOCATION);
        list.add(fromLocationRow);

        EditLocationWrapper toLocationRow = new EditLocationWrapper("", TYPE.TO_LOCATION);
        list.add(toLocationRow);

        TextBackgroundWrapper additionalHeader = new TextBackgroundWrapper(R.string.telredor_pay_shipping_quote_additional);
        list.add(additionalHeader);

        EditWrapper phoneNumberRow = new EditWrapper(TYPE.PHONE_NUMBER, 3);
        list.add(phoneNumberRow);
        EditWrapper materialRow = new EditWrapper(TYPE.MATERIAL, 1, productInfo.name);
        list.add(materialRow);

        EditWrapper hsCodeRow = new EditWrapper(TYPE.MATERIAL_HS_CODE, 1);
        list.add(hsCodeRow);
        // Input is limited to the listed characters, digits and a dot, so quantity may be a
        // decimal such as "2.5"; onClick sends it as text, not parsed.
        DigitsEditWrapper quantityRow = new DigitsEditWrapper(TYPE.QUANTITY, productInfo.quantity, 8192,
                "0123456789.");
        list.add(quantityRow);
        // The unit row starts with the product's unit, name and id. Picking a unit in the dialog
        // replaces both.
        EditInputWrapper unitRow = new EditInputWrapper(v -> showUnitsTypeDialog((EditInputWrapper)v), unitString, R.string.telredor_pay_shipping_quote_unit_of_quantity,
                true, android.R.color.background_light);
        unitRow.setValue(productInfo.unitId);
        list.add(unitRow);

        // Starts at "40'", one of the two choices in showContainerSizeDialog, so onClick always
        // finds a trailing mark to strip.
        EditInputWrapper containerSizeRow = new EditInputWrapper(v -> showContainerSizeDialog((EditInputWrapper)v), "40'", R.string.telredor_pay_shipping_quote_container,
                true, android.R.color.background_light);
        list.add(containerSizeRow);
        EditWrapper containerCountRow = new EditWrapper(TYPE.NUMBER_OF_CONTAINERS, 2);
        list.add(containerCountRow);

        EditWrapper descriptionRow = new EditWrapper(TYPE.DESCRIPTION, 1);
        list.add(descriptionRow);

        mListAdapter.replaceItems(list);
        mListAdapter.notifyDataSetChanged();
        mDataContent.clear();
        for(PaymentWrapper wrapper : list) {
            mDataContent.append(wrapper.getId(), wrapper);
        }

    }

    /**
     * The chosen unit overwrites both the row's value, which onClick reads as the unit id, and its
     * shown name. notifyDataSetChanged is needed because the row object is changed in place rather
     * than replaced.
     */
    private void showUnitsTypeDialog(EditInputWrapper wrapper) {
        hideKeyboard();
        AppDialogMaster.getUnitsDialog(getContext(), productInfo.unit, item -> {
            wrapper.setValue(item.getId());
            wrapper.setText(item.getName());
            mListAdapter.notifyDataSetChanged();
        }).show();
    }

    /**
     * Offers only "40'" and "20'" and passes along the row's current text; the picked string
     * replaces that text, which onClick later turns into 40 or 20.
     */
    private void showContainerSizeDialog(EditInputWrapper wrapper) {
        hideKeyboard();
        List<String> list = new ArrayList<>();
        list.add("40'");
        list.add("20'");
        AppDialogMaster.getStringPickerDialog(wrapper.getTitleId(), list, getContext(),
                wrapper.getText(), item -> {
                    wrapper.setText(item);
                    mListAdapter.notifyDataSetChanged();
                }).show();
    }

    /**
     * Checks rows in form order and stops at the first empty required one with an error dialog; HS
     * code, unit, container size and description are not checked. Once all pass, the form is
     * swapped for a loading state before the network call.
     */
    @Override public void onClick(View v) {
        if (mDataContent.size() == 0) return;
        EditLocationWrapper fromWrapper = (EditLocationWrapper) mDataContent.get(TYPE.FROM_LOCATION);
        if(TextUtils.isEmpty(fromWrapper.getText())){
            showErrorDialog("Please, enter from location");
            return;
        }
        String fromLocation = fromWrapper.getText();

        EditLocationWrapper toWrapper = (EditLocationWrapper) mDataContent.get(TYPE.TO_LOCATION);
        if(TextUtils.isEmpty(toWrapper.getText())){
            showErrorDialog("Please, enter to location");
            return;
        }
        String toLocation = toWrapper.getText();

        EditWrapper phoneWrapper = (EditWrapper) mDataContent.get(TYPE.PHONE_NUMBER);
        if(TextUtils.isEmpty(phoneWrapper.getText())){
            showErrorDialog("Please, enter phone number");
            return;
        }
        String phoneNumber = phoneWrapper.getText();

        EditWrapper materialWrapper = (EditWrapper) mDataContent.get(TYPE.MATERIAL);
        if(TextUtils.isEmpty(materialWrapper.getText())){
            showErrorDialog("Please, enter material");
            return;
        }
        String material = materialWrapper.getText();

        EditWrapper materialHSCodeWrapper = (EditWrapper) mDataContent.get(TYPE.MATERIAL_HS_CODE);
        String materialHSCode = materialHSCodeWrapper.getText();

        EditWrapper quantityWrapper = (EditWrapper) mDataContent.get(TYPE.QUANTITY);
        if(TextUtils.isEmpty(quantityWrapper.getText())){
            showErrorDialog("Please, enter quantity");
            return;
        }
        String quantity = quantityWrapper.getText();

        EditInputWrapper unitOfQuantityWrapper = (EditInputWrapper) mDataContent.get(TYPE.UNIT_OF_QUANTITY);
        // A unit value that doesn't parse as an int, such as a product without a unit, is sent as 0.
        int unitOfQuantity = getValue(unitOfQuantityWrapper.getValue());

        // Container size text ends with a ' mark, e.g. "40'"
        EditInputWrapper containerWrapper = (EditInputWrapper) mDataContent.get(TYPE.CONTAINER_SIZE);
        String containerValue = containerWrapper.getText();
        // Drops the last character before parsing: "40'" becomes "40" and then 40, "20'" gives 20.
        int container = getValue(containerValue.substring(0, containerValue.length() - 1));

        EditWrapper numberOfContainersWrapper = (EditWrapper) mDataContent.get(TYPE.NUMBER_OF_CONTAINERS);
        if(TextUtils.isEmpty(numberOfContainersWrapper.getText())){
            showErrorDialog("Please, enter the number of containers");
            return;
        }
        // Text that is not a whole number, such as "2.5", passes the empty check but getValue
        // sends it as 0.
        int numberOfContainers = getValue(numberOfContainersWrapper.getText());

        EditWrapper descriptionWrapper = (EditWrapper) mDataContent.get(TYPE.DESCRIPTION);
        String description = descriptionWrapper.getText();

        // A copy is taken because the adapter is emptied next; the callback puts these rows back
        // if the send fails, so the form reappears with its rows.
        List<PaymentWrapper> oldList = new ArrayList<>();
        oldList.addAll(mDataList);

        mListAdapter.replaceItems(new ArrayList<>());
        mListAdapter.setLoading(true);

        RequestQuoteFormRequest request = generateRequest(conversationId, fromLocation, toLocation, phoneNumber,
                material, materialHSCode, quantity, unitOfQuantity, container, numberOfContainers, description);

        sendQuoteRequest(request, oldList);
    }

    /**
     * Copies the checked fields into the request. The pricing term comes from the loaded product,
     * and getValue sends it as 0 if it does not parse as an int.
     */
    private RequestQuoteFormRequest generateRequest(long conversationId, String fromLocation, String toLocation, String phoneNumber,
                                                    String material, String materialHSCode, String quantity, int unitOfQuantity,
                                                    int container, int numberOfContainers, String description) {
        RequestQuoteFormRequest request = new RequestQuoteFormRequest();
        request.setConversationId(conversationId);
        request.setPricingTerm(getValue(productInfo.pricingTermsId));
        request.setLocation(fromLocation);
        request.setShippingAddress(toLocation);
        request.setPhone(phoneNumber);
        request.setBuyingMaterial(material);
        request.setHSCode(materialHSCode);
        request.setQuantity(quantity);
        request.setUnitId(unitOfQuantity);
        request.setContainerSize(container);
        request.setNumberOfContainers(numberOfContainers);
        request.setDescription(description);

        return request;
    }

    /**
     * The callback keeps the fragment and oldList so it can end loading and restore the rows when
     * the reply arrives.
     */
    private void sendQuoteRequest(RequestQuoteFormRequest request, List<PaymentWrapper> oldList) {
        dataManager().requestQuoteForm(request, new ShippingQuoteRequestCallback(this, oldList));
    }

    /**
     * Parses a whole number or returns 0 on any failure, null included: "12" gives 12, while
     * "12.5", "" and null all give 0.
     */
    private int getValue(String value) {
        int i = 0;
        try {
            i = Integer.parseInt(value);
        } catch (Exception e) {
            // unparsable values fall back to 0
        }
        return i;
    }
}
