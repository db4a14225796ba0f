/*
 * Lists the papers of one category and paper type, both read from the hosting activity's intent
 * along with paperStatus, categoryName and paperPrice. If the network is available, the list is
 * fetched once when the view is created, and a JSON array result replaces the list and its
 * adapter. Tapping a paper marked paid opens SingleTestActivity; tapping any other shows a buy
 * message and opens the purchase details screen for the category.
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
import com.renvanor.exams.activity.SingleTestActivity;
import com.renvanor.exams.adapter.SimulationTestAdapter;
import com.renvanor.exams.apiengine.ApiEngine;
import com.renvanor.exams.common.JsonManager;
import com.renvanor.exams.module.ExamSimulationTestModule;
import com.renvanor.exams.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class ExamSimulationTestFragment extends BaseWithTaskFragment implements AdapterView.OnItemClickListener{
	private LinearLayout mSimulationTestLayout;
	private ListView mTestSubjectLV;
	private ArrayList<ExamSimulationTestModule> mTestList = new ArrayList<ExamSimulationTestModule>();
	private SimulationTestAdapter mSimulationTestAdapter;
	private String mCategoryId;
	private String mExamType;
    private String mCategoryName;
	/**
	 * Category-level paid flag passed in by the caller. It decides only whether the fetched list
	 * is saved locally, and it is forwarded to SingleTestActivity.
	 */
	private boolean paperStatus = false;
    private String mPaperPrice;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mSimulationTestLayout = (LinearLayout) inflater.inflate(R.layout.layout_exam_simulation_test_fragment, container, false);
		return mSimulationTestLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		initData();
	}


	private void initView() {
		mTestSubjectLV = (ListView) mSimulationTestLayout.findViewById(R.id.lv_exam_simulation_test__lv);
		mTestSubjectLV.setOnItemClickListener(this);
	}

	private void initData() {
		mCategoryId = getSherlockActivity().getIntent().getStringExtra("categoryId");
		mExamType = getSherlockActivity().getIntent().getStringExtra("paperType");
		paperStatus = getSherlockActivity().getIntent().getBooleanExtra("paperStatus", false);
        mCategoryName = getSherlockActivity().getIntent().getStringExtra("categoryName");
        mPaperPrice = getSherlockActivity().getIntent().getStringExtra("paperPrice");
		// With no network, nothing is requested and the list stays empty.
		if (CommonUtils.isNetworkAvailable(getSherlockActivity())) {
			//get exams testpaper data
			executeAsyncCall(getSherlockActivity(), "GetPaperList");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Each paper's own userPaid value decides, case-insensitively, so a "y" paper opens even
		// when the category flag is false.
		if(mTestList.get(position).getUserPaid().equalsIgnoreCase("Y")){
			Intent intent = new Intent(getActivity(), SingleTestActivity.class);
			intent.putExtra("paperModule", mTestList.get(position));
			intent.putExtra("paperType",mExamType);
			intent.putExtra("paperStatus", paperStatus);
			startActivity(intent);
		}else{
			showToast(getString(R.string.msg_buy_paper));
            Intent intent = new Intent(getActivity(), ExamTestPaperDetailsActivity.class);
            intent.putExtra("categoryId", mCategoryId);
            intent.putExtra("categoryName", mCategoryName);
            intent.putExtra("paperPrice", mPaperPrice);
			startActivity(intent);
		}
	}

	@Override
	protected Object asyncObject(String id) {
		Object o ;
		try {
			o = ApiEngine.getInstance().getExamPaperList(mCategoryId, mExamType);
		} catch (Exception e) {
			e.printStackTrace();
			o = "error";
		}
		
		return o;
	}

	@Override
	protected void updateData(String id) {
		Object o = data.get(id);
		if(o != null && JSONArray.class.isInstance(o)){
			// The raw JSON is saved under the category id plus "paperList", e.g. "12paperList",
			// and only for a paid category.
			if (paperStatus) {
				//save paper list
				JsonManager.saveJsonData(mCategoryId + "paperList", o.toString(), "a", getActivity());
			}
			// The list field is replaced, not appended to, and a new adapter is built, so
			// onItemClick indexes the same list the view shows.
			mTestList = JsonManager.parsePaperList((JSONArray)o);
			mSimulationTestAdapter = new SimulationTestAdapter(getActivity(), R.layout.layout_exam_simulation_test_item, mTestList);
			mTestSubjectLV.setAdapter(mSimulationTestAdapter);
		}
	
	}

	@Override
	protected void updateError(String id, String error) {
		

	}
}
