/*
 * An activity whose only behaviour is returning a new LoginFragment from its createFragment
 * override.
 */
package com.renvanor.exams.activity;

import android.support.v4.app.Fragment;

import com.renvanor.exams.fragment.LoginFragment;

public class LoginActivity extends BaseActivity {

	@Override
	protected Fragment createFragment() {
		return new LoginFragment();
	}
}
