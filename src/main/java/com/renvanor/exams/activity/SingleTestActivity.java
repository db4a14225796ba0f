package com.renvanor.exams.activity;

import android.support.v4.app.Fragment;

import com.actionbarsherlock.view.MenuItem;
import com.renvanor.exams.R;
import com.renvanor.exams.fragment.SingleTestFragment;

public class SingleTestActivity extends BaseActivity {

	private SingleTestFragment mFragment;

	@Override
	protected Fragment createFragment() {
		mFragment = new SingleTestFragment();
		return mFragment;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_answer_sheet) {
			mFragment.showAnswerSheetWithoutAnswer();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
