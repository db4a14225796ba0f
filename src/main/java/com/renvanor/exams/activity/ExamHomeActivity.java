/*
 * Shows ExamHomeFragment as the whole screen through BaseActivity's createFragment.
 */
package com.renvanor.exams.activity;

import android.support.v4.app.Fragment;

import com.renvanor.exams.fragment.ExamHomeFragment;

public class ExamHomeActivity extends BaseActivity {

	@Override
	protected Fragment createFragment() {
		return new ExamHomeFragment();
	}
}
