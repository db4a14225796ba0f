/*
 * Lists simulation test papers by title, reusing recycled rows through a holder kept in each row's
 * tag.
 */
package com.renvanor.exams.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.renvanor.exams.R;
import com.renvanor.exams.activity.ExamTestPaperDetailsActivity;
import com.renvanor.exams.module.ExamSimulationTestModule;

import java.util.List;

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
		ViewHolder holder;
		// A row is inflated only when no recycled view is given; its child views are looked up
		// once and cached in the holder.
		if(convertView==null){
			convertView=mInflater.inflate(R.layout.layout_exam_simulation_test_item, null);
			holder=new ViewHolder();
			holder.mTestTitleTV=(TextView)convertView.findViewById(R.id.tv_test_title);
			holder.mBuyBT=(Button)convertView.findViewById(R.id.btn_buy);
			holder.mHasBoughtBT=(Button)convertView.findViewById(R.id.btn_has_bought);
			holder.mTryoutBT=(Button)convertView.findViewById(R.id.btn_tryout);
			
			convertView.setTag(holder);
		
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		ExamSimulationTestModule module=getItem(position);
		holder.mTestTitleTV.setText(module.getPaperTitle());
		// Both listeners start the paper details screen with a plain Intent. They are set on every
		// bind, which replaces any listener left on a recycled row.
		holder.mBuyBT.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext, ExamTestPaperDetailsActivity.class);
				mContext.startActivity(intent);
			}
		});
		holder.mTryoutBT.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext, ExamTestPaperDetailsActivity.class);
				mContext.startActivity(intent);
			}
		});
		// Buy and try-out are hidden on every row, so they take no taps; the has-bought button
		// keeps whatever visibility the layout gives it.
		holder.mBuyBT.setVisibility(View.GONE);
		holder.mTryoutBT.setVisibility(View.GONE);
		return convertView;
	}

	private class ViewHolder{
		private TextView mTestTitleTV;
		private Button mTryoutBT;
		private Button mBuyBT;
		private Button mHasBoughtBT;
	}
}
