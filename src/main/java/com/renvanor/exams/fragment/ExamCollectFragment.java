/*
 * Shows one row per exam paper found among the locally stored questions for the category id in the
 * hosting activity's intent. initData queries DBManagerDao and keeps the first item of each run of
 * items that share a paper id. It then binds the rows through ExamCollectAdapter. Tapping a row
 * opens ExamCollectDetailsActivity for that paper, and any result coming back triggers initData
 * again, so the list is rebuilt from the database.
 */
package com.renvanor.exams.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renvanor.exams.R;
import com.renvanor.exams.activity.ExamCollectDetailsActivity;
import com.renvanor.exams.adapter.ExamCollectAdapter;
import com.renvanor.exams.dao.DBManagerDao;
import com.renvanor.exams.module.QuestionItemModule;
import com.renvanor.exams.utils.CommonUtils;

import java.util.ArrayList;

public class ExamCollectFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	private LinearLayout mContentLayout;
	private ListView mPaperLV;
	private ArrayList<QuestionItemModule> mCollectList = new ArrayList<QuestionItemModule>();
	private ExamCollectAdapter mExamCollectAdapter;
	private String mCategoryId;
	private DBManagerDao mDao;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContentLayout = (LinearLayout) inflater.inflate(
				R.layout.layout_exam_collect_fragment, container, false);
		return mContentLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		

		mCategoryId = getSherlockActivity().getIntent().getStringExtra(
				"categoryId");

		// initView must run first because initData sets the adapter on mPaperLV.
		initView();
		initData();
	}

	public void onResume() {
		super.onResume();
	}

	private void initView() {
		mPaperLV = (ListView) mContentLayout.findViewById(R.id.lv_exam_collect);
		mPaperLV.setOnItemClickListener(this);
	}

	private void initData() {
		// initData also runs from onActivityResult, so without this clear the rows would be
		// appended a second time.
		mCollectList.clear();
		mDao = new DBManagerDao(getSherlockActivity());
		ArrayList<QuestionItemModule> tmpList = mDao
				.queryQuestionItemByCategoryId(mCategoryId);
		ArrayList<QuestionItemModule> paperList = new ArrayList<QuestionItemModule>();
		// This blank module starts with no paper id, so the first queried item always takes the
		// first branch and is added.
		QuestionItemModule lastModule = new QuestionItemModule();
		// keep one entry per paper: add an item whenever its paper differs from the previous one
		for (QuestionItemModule tmpModule : tmpList) {
			if (CommonUtils.isEmptyString(lastModule.getPaperId())) {
				lastModule = tmpModule;
				paperList.add(tmpModule);
			} else {
				if (!lastModule.getPaperId().equals(tmpModule.getPaperId())) {
					paperList.add(tmpModule);
				}
				lastModule = tmpModule;
			}
		}

		if (paperList != null)
			mCollectList.addAll(paperList);

		mExamCollectAdapter = new ExamCollectAdapter(getActivity(),
				R.layout.layout_exam_collect_list_item, mCollectList);
		mPaperLV.setAdapter(mExamCollectAdapter);
		mExamCollectAdapter.notifyDataSetChanged();
		// An empty query or an empty list after collapsing shows a message but still sets the
		// empty adapter.
		if(mCollectList.size() == 0){
			showToast(getString(R.string.msg_collect_data_empty));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes mCollectList, the list the adapter displays, so the tapped row and the
		// paper id match.
		String paperId = mCollectList.get(position).getPaperId();

		Intent intent = new Intent();
		intent.putExtra("paperId", paperId);
		intent.setClass(getActivity(), ExamCollectDetailsActivity.class);
		startActivityForResult(intent, 100);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads for every request code and result code, including a cancelled return.
		initData();
		
		super.onActivityResult(requestCode, resultCode, data);
	}

}
