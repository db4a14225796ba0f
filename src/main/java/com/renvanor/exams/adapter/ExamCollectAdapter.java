/*
 * An ArrayAdapter whose getView reuses a recycled row when one is given, else inflates the collect
 * list item, and then writes the item's paper name into it.
 */
package com.renvanor.exams.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renvanor.exams.R;
import com.renvanor.exams.module.QuestionItemModule;

import java.util.List;

/**
 * List rows for papers with collected questions, each showing the paper name.
 */
public class ExamCollectAdapter extends ArrayAdapter<QuestionItemModule> {

	private LayoutInflater mInflater;

	public ExamCollectAdapter(Context context, int textViewResourceId, List<QuestionItemModule> objects) {
		super(context, textViewResourceId, objects);
		// Taken once from the context so each getView call can reuse it.
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with a null parent, so the row layout's own layout parameters are dropped
			// and the list applies defaults.
			convertView = mInflater.inflate(R.layout.layout_exam_collect_list_item, null);
		}
		((TextView) convertView.findViewById(R.id.tv_paper_name)).setText(getItem(position).getPaperName());
		// A reused row always gets its text overwritten, so no earlier paper name stays visible.
		return convertView;
	}
}
