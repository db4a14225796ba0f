/*
 * Lists tutoring chapters by name in rows of the subject-list layout. The info and level fields of
 * that layout are hidden, and recycled rows are reused through a holder kept in each row's tag.
 */
package com.renvanor.exams.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renvanor.exams.R;
import com.renvanor.exams.module.ExamTutorModule;

import java.util.List;

public class TutorChapterAdapter extends ArrayAdapter<ExamTutorModule> {

	private Context mContext;
	private LayoutInflater mInflater;
	
	public TutorChapterAdapter(Context context, int textViewResourceId,
			List<ExamTutorModule> objects) {
		super(context, textViewResourceId, objects);
		
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.layout_exam_subjects_list_item, null);
			holder.subjectInfoTV = (TextView) convertView.findViewById(R.id.tv_subject_info);
			holder.subjectTitleTV = (TextView) convertView.findViewById(R.id.tv_subject_title);
			holder.examLevelTV = (TextView) convertView.findViewById(R.id.tv_exam_level);
			convertView.setTag(holder);
		} else {
			holder=(ViewHolder) convertView.getTag();
		}
		ExamTutorModule module=getItem(position);
		
		// Literal backslash-n pairs and /n sequences in the name become real line breaks, so
		// Chapter 1/nBasics shows as two lines.
		holder.subjectTitleTV.setText(module.getChapterName().replaceAll(
				"\\\\n", "\n").replaceAll("/n", "\n"));
		// These fields are hidden on every bind, so recycled rows never show them either.
		holder.subjectInfoTV.setVisibility(View.GONE);
		holder.examLevelTV.setVisibility(View.GONE);
		
		return convertView;
	}

	private class ViewHolder {
		private TextView subjectTitleTV;
		private TextView subjectInfoTV;
		private TextView examLevelTV;
	}
}
