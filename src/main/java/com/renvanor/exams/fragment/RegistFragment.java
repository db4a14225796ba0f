/*
 * Registers a new account from an email, a password with its confirmation, and a mobile number.
 * initView binds the fields, and two views, the confirm layout and the upload text, start the same
 * validated "regist" task. asyncObject packs the fields into a RegisterRequestModel with the
 * password hashed, and updateData reports success and closes the host activity.
 */
package com.renvanor.exams.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvanor.exams.R;
import com.renvanor.exams.apiengine.ApiEngine;
import com.renvanor.exams.module.RegisterRequestModel;
import com.renvanor.exams.utils.CommonUtils;
import com.renvanor.exams.utils.HashUtils;

public class RegistFragment extends BaseWithTaskFragment implements
		View.OnClickListener {

	private RelativeLayout mRegistLayout;
	private EditText mEmailET;
	private EditText mPasswordET;
	private EditText mConfirmPasswordET;
	private LinearLayout mConfirmLayout;
	private CheckBox mAgreeCB;
	private TextView mAgreeProtocol;
	private TextView mConfirmTv;
	private EditText mPhoneNoET;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRegistLayout = (RelativeLayout) inflater.inflate(
				R.layout.layout_regist, container, false);
		return mRegistLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView runs here because it needs the layout inflated in onCreateView.
		initView();
	}

	private void initView() {
		mEmailET = (EditText) mRegistLayout.findViewById(R.id.et_email);
		mPasswordET = (EditText) mRegistLayout.findViewById(R.id.et_password);
		mConfirmPasswordET = (EditText) mRegistLayout.findViewById(R.id.et_confirm_password);
		mConfirmLayout = (LinearLayout) mRegistLayout.findViewById(R.id.ll_confirm);
		mConfirmLayout.setOnClickListener(this);
		mAgreeCB = (CheckBox) mRegistLayout.findViewById(R.id.cb_agress_protocol);
		mAgreeProtocol = (TextView) mRegistLayout.findViewById(R.id.tv_agree_protocol);
		mAgreeProtocol.setOnClickListener(this);
		mConfirmTv = (TextView) mRegistLayout.findViewById(R.id.tv_upload);
		mConfirmTv.setOnClickListener(this);
		mPhoneNoET = (EditText) mRegistLayout.findViewById(R.id.et_phone);
	}

	/**
	 * Checks stop at the first failure with one toast, in this order: empty email, malformed
	 * email, empty password, empty confirmation (same message as empty password), mismatch, then a
	 * phone that is empty or rejected by CommonUtils.isMobileNO.
	 */
	private boolean validateData() {
		boolean valid = false;
		if (CommonUtils.isEmptyString(mEmailET.getText().toString())) {
			showToast(getString(R.string.msg_email_empty));
		} else if (!CommonUtils.isValidEmail(mEmailET.getText().toString())) {
			showToast(getString(R.string.msg_email_error));
		} else if (CommonUtils.isEmptyString(mPasswordET.getText().toString())) {
			showToast(getString(R.string.msg_password_empty));
		} else if (CommonUtils.isEmptyString(mConfirmPasswordET.getText().toString())) {
			showToast(getString(R.string.msg_password_empty));
		} else if (!mPasswordET.getText().toString().equals(mConfirmPasswordET.getText().toString())) {
			showToast(getString(R.string.msg_password_not_match));
		} else if (CommonUtils.isEmptyString(mPhoneNoET.getText().toString()) || !CommonUtils.isMobileNO(mPhoneNoET.getText().toString())) {
			showToast(getString(R.string.msg_phone_error));
		} else {
			valid = true;
		}
		return valid;
	}

	@Override
	protected Object asyncObject(String id) {
		try {
			RegisterRequestModel model = new RegisterRequestModel();
			// Only the SHA1 hash of the password goes into the model; the email and phone are sent
			// as typed.
			model.setPassword(HashUtils.SHA1(mPasswordET.getText().toString()));
			model.setLoginName(mEmailET.getText().toString());
			model.setMobilePhone(mPhoneNoET.getText().toString());
			return ApiEngine.getInstance().register(model);
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the exception's message is returned in place of a response.
			return e.getMessage();
		}
	}

	@Override
	protected void updateData(String id) {
		// Shows success and finishes without reading the stored result.
		showToast(getString(R.string.msg_regist_success));
		getActivity().finish();
	}

	@Override
	protected void updateError(String id, String errormsg) {
		showToast(errormsg);
	}

	@Override
	public void onClick(View v) {
		// The confirm layout and the upload text run the same validation and request.
		if (v.getId() == R.id.ll_confirm) {
			if (validateData()) {
				executeAsyncCall(getSherlockActivity(), "regist");
			}
		} else if (v.getId() == R.id.tv_upload) {
			if (validateData()) {
				executeAsyncCall(getSherlockActivity(), "regist");
			}
		}
	}
}
