/*
 * An ArrayAdapter whose getView reuses a recycled row when one is given, else inflates the course
 * item layout, and then writes the course title into it.
 */
package com.renvanor.exams.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renvanor.exams.R;
import com.renvanor.exams.module.ExamCourseItemModule;

import java.util.List;

/**
 * List rows for courses, each showing the course title.
 */
public class ExamCourseItemAdapter extends ArrayAdapter<ExamCourseItemModule> {

	private LayoutInflater mInflater;

	public ExamCourseItemAdapter(Context context, int textViewResourceId, List<ExamCourseItemModule> objects) {
		super(context, textViewResourceId, objects);
		// Taken once from the context so each getView call can reuse it.
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with a null parent, so the row layout's own layout parameters are dropped
			// and the list applies defaults.
			convertView = mInflater.inflate(R.layout.layout_exam_course_item, null);
		}
		((TextView) convertView.findViewById(R.id.tv_course_title)).setText(getItem(position).getCourseTitle());
		// A reused row always gets its title overwritten, so no earlier text stays visible.
		return convertView;
	}
}
