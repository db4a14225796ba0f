/*
 * Lists exam subjects, with each row showing a subject title and its info text. Recycled rows
 * reuse the views cached in a ViewHolder tag.
 */
package com.renvanor.exams.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renvanor.exams.R;
import com.renvanor.exams.module.ExamSubjectItemModule;

import java.util.List;

public class ExamSubjectsItemAdapter extends ArrayAdapter<ExamSubjectItemModule> {
	
	private LayoutInflater mInflater;
	private Context mContext;

	public ExamSubjectsItemAdapter(Context context, int textViewResourceId, List<ExamSubjectItemModule> objects) {
		super(context, textViewResourceId, objects);
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its three TextViews are cached; later binds read them from the
		// tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.layout_exam_subjects_list_item, null);
			holder.subjectInfoTV = (TextView) convertView.findViewById(R.id.tv_subject_info);
			holder.subjectTitleTV = (TextView) convertView.findViewById(R.id.tv_subject_title);
			holder.examLevelTV = (TextView) convertView.findViewById(R.id.tv_exam_level);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		ExamSubjectItemModule module = getItem(position);
		holder.subjectTitleTV.setText(module.getSubjectTitle());
		holder.subjectInfoTV.setText(module.getSubJectInfo());
		// The level view is hidden on every bind, so it never shows in any row, new or recycled.
		holder.examLevelTV.setVisibility(View.GONE);
		return convertView;
	}

	private class ViewHolder{
		private TextView subjectTitleTV;
		private TextView subjectInfoTV;
		private TextView examLevelTV;
	}
}
