/*
 * Shows each exam guide as a row holding only its title, reusing recycled rows through a
 * ViewHolder tag.
 */
package com.renvanor.exams.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renvanor.exams.R;
import com.renvanor.exams.module.ExamGuideModule;

import java.util.List;

public class ExamGuideAdapter extends ArrayAdapter<ExamGuideModule> {
	
	private LayoutInflater mInflater;
	private Context mContext;
	
	public ExamGuideAdapter(Context context, int textViewResourceId, List<ExamGuideModule> objects) {
		super(context, textViewResourceId, objects);
		mInflater = LayoutInflater.from(context);
		mContext = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only a new row is inflated and has its title view looked up. A recycled row carries the
		// holder in its tag, so each bind just sets the text.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.layout_exam_guide_item, null);
			viewHolder = new ViewHolder();
			viewHolder.mGuideTitle = (TextView) convertView.findViewById(R.id.tv_guide_title);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.mGuideTitle.setText(getItem(position).getGuideTitle());
		return convertView;
	}
	
	private class ViewHolder{
		private TextView mGuideTitle;
	}
	

}
