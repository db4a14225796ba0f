/*
 * An activity whose only behaviour is returning a new ExamTutorialFragment from its createFragment
 * override.
 */
package com.renvanor.exams.activity;

import android.support.v4.app.Fragment;

import com.renvanor.exams.fragment.ExamTutorialFragment;

public class ExamTutorialActivity extends BaseActivity {

	@Override
	protected Fragment createFragment() {
		return new ExamTutorialFragment();
	}
}
