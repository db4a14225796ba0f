package com.renvanor.exams.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvanor.exams.R;
import com.renvanor.exams.activity.ExamTestPaperDetailsActivity;
import com.renvanor.exams.module.ExamSimulationTestModule;

import java.util.List;

/**
 * List rows for simulation tests. Only the title is shown; buy and try-out are hidden.
 */
public class SimulationTestAdapter extends ArrayAdapter<ExamSimulationTestModule> {
	
	private Context mContext;
	private LayoutInflater mInflater;
	
	public SimulationTestAdapter(Context context, int textViewResourceId,
			List<ExamSimulationTestModule> objects) {
		super(context, textViewResourceId, objects);
		
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoler mViewHoler;
		// Rows are recycled. The holder is created once per inflated row and found again through
		// the tag.
		if(convertView==null){
			convertView=(RelativeLayout)mInflater.inflate(R.layout.layout_exam_simulation_test_item, null);
			mViewHoler=new ViewHoler();
			mViewHoler.mTestTitleTV=(TextView)convertView.findViewById(R.id.tv_test_title);
			mViewHoler.mBuyBT=(Button)convertView.findViewById(R.id.btn_buy);
			mViewHoler.mHasBoughtBT=(Button)convertView.findViewById(R.id.btn_has_bought);
			mViewHoler.mTryoutBT=(Button)convertView.findViewById(R.id.btn_tryout);
			
			convertView.setTag(mViewHoler);
		
		}else{
			mViewHoler=(ViewHoler)convertView.getTag();
		}
		ExamSimulationTestModule module=getItem(position);
		mViewHoler.mTestTitleTV.setText(module.getPaperTitle());
		// Listeners are set again on every bind because a recycled row may hold another item's
		// buttons. Both buttons open the paper details screen with no extras.
		mViewHoler.mBuyBT.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext, ExamTestPaperDetailsActivity.class);
				mContext.startActivity(intent);
			}
		});
		mViewHoler.mTryoutBT.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext, ExamTestPaperDetailsActivity.class);
				mContext.startActivity(intent);
			}
		});
		// Always hidden, so the listeners above are never reached from the UI. mHasBoughtBT keeps
		// whatever the layout gives it.
		mViewHoler.mBuyBT.setVisibility(View.GONE);
		mViewHoler.mTryoutBT.setVisibility(View.GONE);
		return convertView;
	}

	private class ViewHoler{
		private TextView mTestTitleTV;
		private Button mTryoutBT;
		private Button mBuyBT;
		private Button mHasBoughtBT;
	}
}
