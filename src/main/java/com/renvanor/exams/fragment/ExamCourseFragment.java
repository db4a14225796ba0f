/*
 * Lists the subcategories passed in the hosting activity's intent as the serializable
 * "categoryList" extra. Each becomes a course row that carries only its title. Tapping a row
 * stores that subcategory's id and name in the default shared preferences, then opens
 * ExamHomeActivity with the same id and name as extras.
 */
package com.renvanor.exams.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renvanor.exams.R;
import com.renvanor.exams.activity.ExamHomeActivity;
import com.renvanor.exams.adapter.ExamCourseItemAdapter;
import com.renvanor.exams.module.ExamCategoryModule;
import com.renvanor.exams.module.ExamCourseItemModule;
import com.renvanor.exams.utils.CommonUtils;

import java.util.ArrayList;

public class ExamCourseFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	private LinearLayout mCourseLayout;
	private ListView mCouseLV;
	private ExamCourseItemAdapter mExamCourseItemAdapter;
	private ArrayList<ExamCourseItemModule> mCourseList = new ArrayList<ExamCourseItemModule>();
	/**
	 * Kept index-aligned with mCourseList, so a clicked row position maps straight back to its
	 * source category.
	 */
	private ArrayList<ExamCategoryModule> mSubCategoryList = new ArrayList<ExamCategoryModule>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mCourseLayout = (LinearLayout) inflater.inflate(
				R.layout.layout_exam_course_list_fragment, container, false);
		return mCourseLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initView();
		initData();
	}

	private void initView() {
		mCouseLV = (ListView) mCourseLayout.findViewById(R.id.lv_exam_course__lv);
		mCouseLV.setOnItemClickListener(this);
	}

	private void initData() {
		
		// The cast is unchecked. If the extra is absent, ArrayList.addAll(null) throws
		// NullPointerException. The list is not cleared first, because it is filled once per
		// onActivityCreated.
		mSubCategoryList.addAll((ArrayList<ExamCategoryModule>) getSherlockActivity().getIntent()
				.getSerializableExtra("categoryList"));
		
		for (int i = 0; i < mSubCategoryList.size(); i++) {
			// Only the title is set, and nothing else from the category reaches the row.
			ExamCourseItemModule module = new ExamCourseItemModule();
			module.setCourseTitle(mSubCategoryList.get(i).getCategoryName());
			mCourseList.add(module);
		}

		mExamCourseItemAdapter = new ExamCourseItemAdapter(getActivity(),
				R.layout.layout_exam_course_item, mCourseList);
		mCouseLV.setAdapter(mExamCourseItemAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), ExamHomeActivity.class);

		SharedPreferences preferences = CommonUtils
				.getApplicationDefaultSharedPreferences(getSherlockActivity());
		SharedPreferences.Editor editor = preferences.edit();
		// position comes from mCourseList, which holds the rows built in category order, so
		// indexing mSubCategoryList gives the tapped category.
		editor.putString("categoryId", mSubCategoryList.get(position).getCategoryId());
		editor.putString("categoryName", mSubCategoryList.get(position).getCategoryName());
		// commit() writes synchronously and its boolean result is ignored. The preference is
		// stored before the next activity starts.
		editor.commit();

		// The same id and name also travel as extras, so the new screen gets them either way.
		intent.putExtra("categoryId", mSubCategoryList.get(position).getCategoryId());
		intent.putExtra("categoryName", mSubCategoryList.get(position).getCategoryName());
		startActivity(intent);
	}

}
