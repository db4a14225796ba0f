/*
 * Logs a user in by email and password and stores the returned session values in the default
 * shared preferences. initView wires three clickable views to onClick. The login button validates
 * and starts the "login" task, and the other two open the password-recovery and registration
 * screens. asyncObject builds a LoginRequestModel from the fields, and updateData reads the JSON
 * reply, writes the preferences and closes the host activity.
 */
package com.renvanor.exams.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvanor.exams.R;
import com.renvanor.exams.activity.FindPasswordActivity;
import com.renvanor.exams.activity.RegistActivity;
import com.renvanor.exams.apiengine.ApiEngine;
import com.renvanor.exams.module.LoginRequestModel;
import com.renvanor.exams.utils.CommonUtils;
import com.renvanor.exams.utils.HashUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends BaseWithTaskFragment implements View.OnClickListener {

	private RelativeLayout mLoginLayout;
	private EditText mEmailET;
	private EditText mPasswordET;
	private LinearLayout mLoginBtnLayout;
	private TextView mForgetPasswordTV;
	private TextView mUnRegistTV;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mLoginLayout = (RelativeLayout) inflater.inflate(R.layout.layout_login, container, false);
		return mLoginLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView needs mLoginLayout, so it runs after onCreateView has inflated it.
		initView();
	}

	private void initView() {
		mEmailET = (EditText) mLoginLayout.findViewById(R.id.et_email);
		mPasswordET = (EditText) mLoginLayout.findViewById(R.id.et_password);
		mLoginBtnLayout = (LinearLayout) mLoginLayout.findViewById(R.id.ll_login);
		mLoginBtnLayout.setOnClickListener(this);
		mForgetPasswordTV = (TextView) mLoginLayout.findViewById(R.id.tv_forget_password);
		mForgetPasswordTV.setOnClickListener(this);
		mUnRegistTV = (TextView) mLoginLayout.findViewById(R.id.tv_un_regist);
		mUnRegistTV.setOnClickListener(this);

	}

	/**
	 * Stops at the first failure with one toast: empty email, malformed email, then empty
	 * password; the password content itself is not checked.
	 */
	private boolean validateData() {
		boolean valid = false;
		if (CommonUtils.isEmptyString(mEmailET.getText().toString())) {
			showToast(getString(R.string.msg_email_empty));
		} else if (!CommonUtils.isValidEmail(mEmailET.getText().toString())) {
			showToast(getString(R.string.msg_email_error));
		} else if (CommonUtils.isEmptyString(mPasswordET.getText().toString())) {
			showToast(getString(R.string.msg_password_empty));
		} else {
			valid = true;
		}
		return valid;
	}

	private void doLogin() {
		executeAsyncCall(getActivity(), "login");
	}

	@Override
	public void onClick(View v) {
		// The three checks are separate ifs, but a view has one id, so at most one branch runs per
		// click.
		if (v.getId() == R.id.ll_login) {
			if (validateData()) {
				doLogin();
			}
		}

		if (v.getId() == R.id.tv_forget_password) {
			Intent intent = new Intent();
			intent.setClass(getSherlockActivity(), FindPasswordActivity.class);
			startActivity(intent);
		}

		if (v.getId() == R.id.tv_un_regist) {
			startActivity(new Intent(getSherlockActivity(), RegistActivity.class));
		}

	}

	@Override
	protected Object asyncObject(String id) {
		try {
			LoginRequestModel model = new LoginRequestModel();
			model.setDeviceType("Android");
			model.setLoginName(mEmailET.getText().toString());
			// The password goes through HashUtils.SHA1 before it is put into the model, so the
			// request never carries the typed text.
			model.setPassword(HashUtils.SHA1(mPasswordET.getText().toString()));
			return ApiEngine.getInstance().login(model);
		} catch (Exception e) {
			e.printStackTrace();
			// A failure yields the string "error", which updateData ignores because it is not a
			// JSONObject.
			return "error";
		}
	}

	@Override
	protected void updateData(String id) {
		Object data_obj = data.get(id);
		if (data_obj != null && JSONObject.class.isInstance(data_obj)) {
			JSONObject obj = (JSONObject) data_obj;
			try {
				// getString throws JSONException if any of these keys is missing; then nothing is
				// written and the activity stays open.
				String signKey = obj.getString("signKey");
				String token = obj.getString("token");
				String userId = obj.getString("userId");
				// The stored user name is the email as typed, not a value from the reply.
				String userName = mEmailET.getText().toString();
				String isChangePwd = obj.getString("isChangePwd");

				SharedPreferences prefs = CommonUtils.getApplicationDefaultSharedPreferences(getActivity());
				SharedPreferences.Editor editor = prefs.edit();
				// When the reply asks for a password change, only LOGIN_STATUS false is stored and
				// the key, token and id are not kept; the activity is still finished.
				if ("Y".equalsIgnoreCase(isChangePwd)) {
					editor.putBoolean("LOGIN_STATUS", false);
				} else {
					editor.putString("SIGNATURE_KEY", signKey);
					editor.putString("SECRET_TOKEN", token);
					editor.putString("CUSTOM_ID", userId);
					editor.putBoolean("LOGIN_STATUS", true);
					editor.putString("USER_NAME", userName);
				}
				// commit writes synchronously, so the values are saved before the activity is
				// finished.
				editor.commit();
				getActivity().finish();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	@Override
	protected void updateError(String id, String errormsg) {
		// Errors use a long Toast directly rather than showToast.
		Toast.makeText(getActivity(), errormsg, Toast.LENGTH_LONG).show();
	}
}
