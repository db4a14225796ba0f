/*
 * An activity whose only behaviour is returning a new ForgetPasswordFragment from its
 * createFragment override.
 */
package com.renvanor.exams.activity;

import android.support.v4.app.Fragment;

import com.renvanor.exams.fragment.ForgetPasswordFragment;

public class FindPasswordActivity extends BaseActivity {

	@Override
	protected Fragment createFragment() {
		return new ForgetPasswordFragment();
	}
}
