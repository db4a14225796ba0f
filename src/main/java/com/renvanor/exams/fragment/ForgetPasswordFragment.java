/*
 * Sends a password-reset request for an entered email address. Tapping the send layout runs
 * validateData and, when it passes, starts the "forgetPassword" task. Its asyncObject reads the
 * email field and calls ApiEngine.forgotPassword, and updateData or updateError report the outcome
 * by toast.
 */
package com.renvanor.exams.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.actionbarsherlock.view.MenuItem;
import com.renvanor.exams.R;
import com.renvanor.exams.apiengine.ApiEngine;
import com.renvanor.exams.utils.CommonUtils;

public class ForgetPasswordFragment extends BaseWithTaskFragment {

	private RelativeLayout mForgetLayout;
	private EditText mEmailET;
	private LinearLayout mSendEmailLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mForgetLayout = (RelativeLayout) inflater.inflate(R.layout.layout_find_password, container,
				false);
		return mForgetLayout;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			getActivity().finish();
			break;

		default:
			break;
		}
		// The home item finishes the host activity; super is still called for every item.
		return super.onOptionsItemSelected(item);
	}

	private void initView() {
		mEmailET = (EditText) mForgetLayout.findViewById(R.id.et_email);
		mSendEmailLayout = (LinearLayout) mForgetLayout.findViewById(R.id.ll_send_email);
		mSendEmailLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (validateData()) {
					executeAsyncCall(getSherlockActivity(), "forgetPassword");
				}
			}
		});
	}

	/**
	 * Checks stop at the first failure with its own toast: an empty email first, then a malformed
	 * one.
	 */
	private boolean validateData() {
		boolean valid = false;
		if (CommonUtils.isEmptyString(mEmailET.getText().toString())) {
			showToast(getString(R.string.msg_email_empty));
		} else if (!CommonUtils.isValidEmail(mEmailET.getText().toString())) {
			showToast(getString(R.string.msg_email_error));
		} else {
			valid = true;
		}
		return valid;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView runs here because it needs mForgetLayout, inflated in onCreateView.
		initView();
	}

	@Override
	protected Object asyncObject(String id) {
		try {
			return ApiEngine.getInstance().forgotPassword(mEmailET.getText().toString());
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the exception's message becomes the result instead of a response object.
			return e.getMessage();
		}
	}

	@Override
	protected void updateData(String id) {
		// Shows the success message without reading the stored result.
		showToast(getString(R.string.msg_send_email_success));
	}

	@Override
	protected void updateError(String id, String errormsg) {
		showToast(errormsg);
	}
}
