/*
 * Collects business details for a verification request and submits them. When the view is created
 * it fetches the current user to prefill the name, company and address fields. The send button
 * validates the required fields, builds a RequestVerificationForm and posts it with this fragment
 * as the callback. Errors from both the prefill fetch and the submission go to the same onError,
 * which hides progress and shows a network error. A successful reply opens a completion dialog,
 * and an unsuccessful one shows the server's message.
 */
package com.telredor.android.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telredor.android.R;
import com.telredor.android.model.RequestVerificationForm;
import com.telredor.android.model.UserFullInfo;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.network.ResponseModel;
import com.telredor.android.ui.AppDialogMaster;
import com.telredor.android.ui.abs.AbsFragment;

public class VerificationFragment extends AbsFragment implements NetworkCallback<ResponseModel>, View.OnClickListener {

	private EditText etFullName;
	private EditText etCompanyName;
	private EditText etCompanyPosition;
	private EditText etBusinessAddress;
	private EditText etCompanyWebsite;
	private EditText etCorporateEmail;
	private EditText etWorkPhone;
	private EditText etMobilePhone;

	@Override
	protected CharSequence getFragmentTitle() {
		return getString(R.string.verification_title);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_verification, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		etFullName = view.findViewById(R.id.etFullName);
		etCompanyName = view.findViewById(R.id.etCompanyName);
		etCompanyPosition = view.findViewById(R.id.etCompanyPosition);
		etBusinessAddress = view.findViewById(R.id.etBusinessAddress);
		etCompanyWebsite = view.findViewById(R.id.etCompanyWebsite);
		etCorporateEmail = view.findViewById(R.id.etCorporateEmail);
		etWorkPhone = view.findViewById(R.id.etWorkPhone);
		etMobilePhone = view.findViewById(R.id.etMobilePhone);
		view.findViewById(R.id.send_btn).setOnClickListener(this);

		// Progress stays visible until the profile fetch returns; both branches hide it, the error
		// branch through onError.
		showProgress();
		dataManager().currentUser(new NetworkCallback<UserFullInfo>() {
			@Override
			public void onSuccess(UserFullInfo info) {
				hideProgress();
				initUserFields(info);
			}

			@Override
			public void onError(Throwable e) {
				// Qualified call to the fragment's onError, because an unqualified call would
				// resolve to this anonymous callback's own method and recurse.
				VerificationFragment.this.onError(e);
			}
		});
	}

	/**
	 * Receives the reply to requestVerification, which passes this fragment as its callback; the
	 * prefill fetch has its own callback.
	 */
	@Override
	public void onSuccess(ResponseModel responseModel) {
		hideProgress();
		if (responseModel.isSuccess()) {
			AppDialogMaster.showVerificationComplete(getActivity());
		} else {
			AppDialogMaster.getInstance(getContext()).showErrorDialog(responseModel.getMessage());
		}
	}

	@Override
	public void onError(Throwable e) {
		hideProgress();
		showInetError(e, null);
	}

	@Override
	public void onClick(View v) {
		sendVerificationRequest();
	}

	/**
	 * Only three fields are prefilled; position, website, corporate email and both phones are left
	 * as they are.
	 */
	private void initUserFields(UserFullInfo info) {
		etFullName.setText(info.getFullName());
		etCompanyName.setText(info.getCompanyName());
		etBusinessAddress.setText(info.getAddress());
	}

	/**
	 * Checks run in form order and stop at the first empty field, so each dialog names one field.
	 * Website and corporate email are optional and may be sent as empty strings.
	 */
	private void sendVerificationRequest() {
		if (TextUtils.isEmpty(etFullName.getText())) {
			AppDialogMaster.getInstance(getActivity()).showErrorDialog("Please, enter your full name");
			return;
		}
		if (TextUtils.isEmpty(etCompanyName.getText())) {
			AppDialogMaster.getInstance(getActivity()).showErrorDialog("Please, enter company name");
			return;
		}
		if (TextUtils.isEmpty(etCompanyPosition.getText())) {
			AppDialogMaster.getInstance(getActivity()).showErrorDialog("Please, enter your position in company");
			return;
		}
		if (TextUtils.isEmpty(etBusinessAddress.getText())) {
			AppDialogMaster.getInstance(getActivity()).showErrorDialog("Please, enter business address");
			return;
		}
		if (TextUtils.isEmpty(etWorkPhone.getText())) {
			AppDialogMaster.getInstance(getActivity()).showErrorDialog("Please, enter work phone");
			return;
		}
		if (TextUtils.isEmpty(etMobilePhone.getText())) {
			AppDialogMaster.getInstance(getActivity()).showErrorDialog("Please, enter mobile phone");
			return;
		}
		RequestVerificationForm form = new RequestVerificationForm();
		form.setFullName(etFullName.getText().toString());
		form.setCompanyName(etCompanyName.getText().toString());
		form.setPositionInCompany(etCompanyPosition.getText().toString());
		form.setBusinessAddress(etBusinessAddress.getText().toString());
		form.setWebsite(etCompanyWebsite.getText().toString());
		form.setCoEmail(etCorporateEmail.getText().toString());
		form.setWorkPhone(etWorkPhone.getText().toString());
		form.setMobilePhone(etMobilePhone.getText().toString());
		// Hidden again in onSuccess or onError once the reply arrives.
		showProgress();
		dataManager().requestVerification(form, this);
	}
}
