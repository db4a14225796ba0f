/*
 * An activity whose only behaviour is returning a new RegistFragment from its createFragment
 * override.
 */
package com.renvanor.exams.activity;

import android.support.v4.app.Fragment;

import com.renvanor.exams.fragment.RegistFragment;

public class RegistActivity extends BaseActivity {

	@Override
	protected Fragment createFragment() {
		return new RegistFragment();
	}
}
