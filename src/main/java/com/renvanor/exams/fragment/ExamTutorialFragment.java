/*
 * Shows the chapter list for one exam category and sends a tap either into the chapter or to the
 * purchase screen. onActivityCreated binds the list, then reads the launching intent's extras.
 * With a network it starts the "GetTutor" request, and updateData parses the result into
 * mTutorList and a new adapter; offline it loads a saved copy through CommonUtils.getDecryptData
 * instead. onItemClick depends on mTutorList and mCategoryId, so both must be set before taps
 * arrive.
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
import com.renvanor.exams.activity.ExamTestPaperDetailsActivity;
import com.renvanor.exams.activity.ExamTutorSectionActivity;
import com.renvanor.exams.adapter.TutorChapterAdapter;
import com.renvanor.exams.apiengine.ApiEngine;
import com.renvanor.exams.common.JsonManager;
import com.renvanor.exams.module.ExamTutorModule;
import com.renvanor.exams.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class ExamTutorialFragment extends BaseWithTaskFragment implements AdapterView.OnItemClickListener {

	private LinearLayout mCategoryLayout;
	private ListView mCategoryItemLV;
	private ArrayList<ExamTutorModule> mTutorList = new ArrayList<ExamTutorModule>();
	private TutorChapterAdapter mTutorChapterAdapter;
	private String mCategoryId;
	private String mPaperPrice, mCategoryName;
	/**
	 * Read from the intent extra, defaulting to false; it picks the userPaid flag sent with the
	 * request and decides whether the online response is saved for offline use.
	 */
	private boolean paperStatus = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mCategoryLayout = (LinearLayout) inflater.inflate(R.layout.layout_main_list_fragment, container,
				false);
		return mCategoryLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must run first because both branches of initData call setAdapter on
		// mCategoryItemLV.
		initView();
		initData();
	}

	private void initView() {
		mCategoryItemLV = (ListView) mCategoryLayout.findViewById(R.id.lv_main_category_lv);
		mCategoryItemLV.setOnItemClickListener(this);
	}

	private void initData() {
		mCategoryId = getSherlockActivity().getIntent().getStringExtra("categoryId");
		paperStatus = getSherlockActivity().getIntent().getBooleanExtra("paperStatus", false);
		mPaperPrice = getSherlockActivity().getIntent().getStringExtra("paperPrice");
		mCategoryName = getSherlockActivity().getIntent().getStringExtra("categoryName");
		if (CommonUtils.isNetworkAvailable(getSherlockActivity())) {
			executeAsyncCall(getActivity(), "GetTutor");
		} else {
			String value = CommonUtils.getAttachmentPath("data");
			// The offline name is the attachment path plus the category id plus "tur.json", so id
			// "12" gives path + "12tur.json", the same name updateData saves under.
			String fileName = value + mCategoryId + "tur.json";
			String jsondata = CommonUtils.getDecryptData(fileName, getSherlockActivity());
			// With no saved file or empty content, the list gets no adapter and mTutorList keeps
			// its earlier contents.
			if (!CommonUtils.isEmptyString(jsondata)) {
				mTutorList = JsonManager.parseExamTutorData(jsondata);
				mTutorChapterAdapter = new TutorChapterAdapter(getSherlockActivity(),
						R.layout.layout_exam_subjects_list_item, mTutorList);
				mCategoryItemLV.setAdapter(mTutorChapterAdapter);
			}
		}
	}

	@Override
	protected Object asyncObject(String id) {
		try {
			// paperStatus true sends "Y", otherwise "N".
			String userPaid = "N";
			if (paperStatus)
				userPaid = "Y";
			return ApiEngine.getInstance().getExamTutor(mCategoryId, userPaid);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure returns the string "error"; updateData's JSONObject check then skips it,
			// so the list is left as it was.
			return "error";
		}
	}

	@Override
	protected void updateData(String id) {
		Object data_obj = data.get(id);
		// Only a JSONObject result is used; anything else, including null, leaves the list
		// untouched.
		if (data_obj != null && JSONObject.class.isInstance(data_obj)) {
			// This fragment writes the file only when paperStatus is true, so the offline branch
			// of initData finds data only after such a load.
			if (paperStatus) {
				JsonManager.saveJsonData(mCategoryId + "tur.json", data_obj.toString(), "a", getActivity());
			}
			mTutorList = JsonManager.parseExamTutorData(data_obj.toString());
			mTutorChapterAdapter = new TutorChapterAdapter(getSherlockActivity(),
					R.layout.layout_exam_subjects_list_item, mTutorList);
			mCategoryItemLV.setAdapter(mTutorChapterAdapter);
		}
	}

	@Override
	protected void updateError(String id, String errormsg) {
		showToast(errormsg);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// Each chapter's own userPaid value is compared case-insensitively, so "y" also opens the
		// chapter.
		if (mTutorList.get(position).getUserPaid().equalsIgnoreCase("Y")) {
			intent.setClass(getActivity(), ExamTutorSectionActivity.class);
			// The chapter object is stamped with this category id before it is passed on, so the
			// section screen receives the id inside the module.
			mTutorList.get(position).setCategoryId(mCategoryId);
			intent.putExtra("tutorChaps", mTutorList.get(position));
			intent.putExtra("paperStatus", paperStatus);
			startActivity(intent);
		} else {
			// An unpaid chapter shows a buy message and forwards the category id, name and price
			// taken from this screen's own intent.
			showToast(getString(R.string.msg_buy_paper));
			Intent intent1 = new Intent(getActivity(), ExamTestPaperDetailsActivity.class);
			intent1.putExtra("categoryId", mCategoryId);
			intent1.putExtra("categoryName", mCategoryName);
			intent1.putExtra("paperPrice", mPaperPrice);

			startActivity(intent1);
		}
	}
}
