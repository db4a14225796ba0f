/*
 * Loads exam guide entries for the category id in the hosting activity's intent. With a network
 * connection it runs the "GetExamGuide" task from BaseWithTaskFragment: asyncObject fetches
 * through ApiEngine, and updateData reads the result from the inherited data map under the same id
 * and binds it. Without a network connection it reads a decrypted local file instead. When the
 * "paperStatus" extra is true, each online response is saved. Tapping an entry opens
 * ExamGuideDetailsActivity with that entry's title and content.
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
import com.renvanor.exams.activity.ExamGuideDetailsActivity;
import com.renvanor.exams.adapter.ExamGuideAdapter;
import com.renvanor.exams.apiengine.ApiEngine;
import com.renvanor.exams.common.JsonManager;
import com.renvanor.exams.module.ExamGuideModule;
import com.renvanor.exams.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class ExamGuideFragment extends BaseWithTaskFragment implements
		AdapterView.OnItemClickListener {

	private LinearLayout mGuideLayout;
	private ListView mGuideInfoLV;
	private ArrayList<ExamGuideModule> mGuideList = new ArrayList<ExamGuideModule>();
	private ExamGuideAdapter mGuideAdapter;
	private String mCategoryId;
	/**
	 * When true, the fetched guide is saved for offline use. It defaults to false if the extra is
	 * missing.
	 */
	private boolean paperStatus = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mGuideLayout = (LinearLayout) inflater.inflate(
				R.layout.layout_exam_guide_fragment, container, false);
		return mGuideLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Both the online and offline paths set an adapter on mGuideInfoLV, so it must be found
		// before them.
		initView();

		mCategoryId = getSherlockActivity().getIntent().getStringExtra(
				"categoryId");
		paperStatus = getSherlockActivity().getIntent().getBooleanExtra(
				"paperStatus", false);

		if (CommonUtils.isNetworkAvailable(getSherlockActivity())) {
			executeAsyncCall(getActivity(), "GetExamGuide");
		} else {
			// offline: fall back to the locally cached guide data
			String localPath = CommonUtils.getAttachmentPath("data")
					+ mCategoryId + "guide";
			String localData = CommonUtils.getDecryptData(localPath,
					getSherlockActivity());
			// A missing or empty cache leaves the list empty, with no adapter set and no message
			// shown.
			if (!CommonUtils.isEmptyString(localData)) {
				mGuideList.addAll(JsonManager.parseGuideData(localData));
				mGuideAdapter = new ExamGuideAdapter(getSherlockActivity(),
						R.layout.layout_exam_guide_item, mGuideList);
				mGuideInfoLV.setAdapter(mGuideAdapter);
			}
		}
	}

	private void initView() {
		mGuideInfoLV = (ListView) mGuideLayout.findViewById(R.id.lv_exam_guide);
		mGuideInfoLV.setOnItemClickListener(this);
	}

	@Override
	protected Object asyncObject(String id) {
		Object examGuide = null;
		try {
			examGuide = ApiEngine.getInstance().getExamGuide(mCategoryId);

		} catch (Exception e) {
			e.printStackTrace();
			// A failed fetch returns the string "error". It is not a JSONArray, so updateData
			// ignores it and the list stays empty.
			examGuide = "error";
		}

		return examGuide;
	}

	@Override
	protected void updateData(String id) {
		Object response = data.get(id);
		// Only a JSONArray response is bound, and null or any other object is dropped silently.
		if (response != null && JSONArray.class.isInstance(response)) {
			if(paperStatus)
				JsonManager.saveJsonData(mCategoryId + "guide", response.toString(), "a", getActivity());
			// mGuideList is not cleared, since the load runs once per onActivityCreated.
			mGuideList.addAll(JsonManager.parseGuideData(response.toString()));

			mGuideAdapter = new ExamGuideAdapter(getSherlockActivity(),
					R.layout.layout_exam_guide_item, mGuideList);
			mGuideInfoLV.setAdapter(mGuideAdapter);
		}

	}
	
	@Override
	protected void updateError(String id, String message) {
		showToast(message);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.setClass(getSherlockActivity(), ExamGuideDetailsActivity.class);
		// position indexes mGuideList, the list behind the adapter, so the extras match the tapped
		// row.
		intent.putExtra("guideTitle", mGuideList.get(position).getGuideTitle());
		intent.putExtra("guideContent", mGuideList.get(position)
				.getGuideContent());
		startActivity(intent);
	}

}
