/*
 * Provides a form for changing the password. onCreateView inflates the form and onActivityCreated
 * wires the confirm button. A click runs validateData and, only if it passes, starts the inherited
 * task flow with the id "changePwd". That flow is served by the overrides here: asyncObject sends
 * SHA-1 hashes of the old and new passwords to ApiEngine, and updateData or updateError reports
 * the outcome as a toast.
 */
package com.renvanor.exams.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renvanor.exams.R;
import com.renvanor.exams.apiengine.ApiEngine;
import com.renvanor.exams.utils.CommonUtils;
import com.renvanor.exams.utils.HashUtils;

/**
 * 
 * @About 重置密码
 * 
 */
public class ResetPasswordFragment extends BaseWithTaskFragment {

	private RelativeLayout mContentLayout;
	private EditText mOldPwET;
	private EditText mNewPwET;
	private EditText mConfirmPwET;
	private LinearLayout mUploadLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContentLayout = (RelativeLayout) inflater.inflate(R.layout.layout_change_password_fragment, container, false);
		return mContentLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	/**
	 * Must run after onCreateView, because every lookup goes through mContentLayout, which only
	 * that method sets.
	 */
	private void initView() {
		mOldPwET = (EditText) mContentLayout.findViewById(R.id.et_old_password);
		mNewPwET = (EditText) mContentLayout.findViewById(R.id.et_password);
		mConfirmPwET = (EditText) mContentLayout.findViewById(R.id.et_confirm_password);
		mUploadLayout = (LinearLayout) mContentLayout.findViewById(R.id.ll_confirm);
		mUploadLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (validateData()) {
					executeAsyncCall(getActivity(), "changePwd");
				}
			}
		});
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, which shows one toast and returns
	 * false. Emptiness is tested on trimmed text, but the match test compares raw text, so "abc "
	 * and "abc" count as different.
	 */
	private boolean validateData() {
		boolean flag = false;
		if (CommonUtils.isEmptyString(mOldPwET.getText().toString().trim())) {
			showToast(getString(R.string.msg_password_empty));
		} else if (CommonUtils.isEmptyString(mNewPwET.getText().toString().trim())) {
			showToast(getString(R.string.msg_password_empty));
		} else if (CommonUtils.isEmptyString(mConfirmPwET.getText().toString().trim())) {
			showToast(getString(R.string.msg_password_empty));
		} else if (!mNewPwET.getText().toString().equals(mConfirmPwET.getText().toString())) {
			showToast(getString(R.string.msg_password_not_match));
		} else {
			flag = true;
		}
		return flag;
	}

	@Override
	protected Object asyncObject(String id) {

		Object object = null;
		try {
			// Hashes the untrimmed field text. Any exception's message is returned in place of the
			// response object.
			object = ApiEngine.getInstance().changePassword(
					HashUtils.SHA1(mOldPwET.getText().toString()), HashUtils.SHA1(mNewPwET.getText().toString()));
		} catch (Exception e) {
			e.printStackTrace();
			object = e.getMessage();
		}
		return object;
	}

	@Override
	protected void updateData(String id) {
		showToast(getString(R.string.msg_change_password_success));
	}

	@Override
	protected void updateError(String id, String message) {
		showToast(message);
	}
}
