/*
 * Fills an answer-sheet list with one row per AnswerEntity, showing its index as the question
 * number and its content as the answer text. The setIsShowAnswer flag, true by default, decides
 * whether getView colours the row; when it is false, the texts are set but no colour or background
 * is applied in that call.
 */
package com.renvanor.exams.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renvanor.exams.R;
import com.renvanor.exams.module.AnswerEntity;
import com.renvanor.exams.utils.CommonUtils;

import java.util.List;

public class AnswerSheetAdapter extends ArrayAdapter<AnswerEntity> {

	private LayoutInflater mInflater;
	private Context mContext;
	private boolean isShowAnswer = true;
	
	public AnswerSheetAdapter(Context context, int textViewResourceId, List<AnswerEntity> objects) {
		super(context, textViewResourceId, objects);
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}
	
	/**
	 * Only rows bound after this call see the new value; rows already on screen keep their style
	 * until they are bound again.
	 */
	public void setIsShowAnswer(boolean status){
		isShowAnswer = status;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row is inflated and has its two TextViews cached in a ViewHolder tag; a
		// recycled row reuses that holder.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_answer_sheet_item, null);
			holder = new ViewHolder();
			holder.mQuestionNumTV = (TextView) convertView.findViewById(R.id.tv_question_num);
			holder.mAnswerTV = (TextView) convertView.findViewById(R.id.tv_answer);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.mQuestionNumTV.setText(String.valueOf(getItem(position).index));
		holder.mAnswerTV.setText(getItem(position).content);
		// There are three styles. The current entry gets a green number and black text. An entry
		// with empty content gets the plain shape. Any other entry gets a red number and red text.
		// The empty case sets no text colour, so it keeps the colour the view already had.
		if(isShowAnswer){
			if(getItem(position).isCurrent){
				holder.mAnswerTV.setTextColor(mContext.getResources().getColor(R.color.black));
				holder.mQuestionNumTV.setBackgroundResource(R.drawable.answer_sheet_shape_green);
			}else{
				if(CommonUtils.isEmptyString(getItem(position).content)){
					holder.mQuestionNumTV.setBackgroundResource(R.drawable.answer_sheet_shape);
				}else{
					holder.mAnswerTV.setTextColor(mContext.getResources().getColor(R.color.holo_red_dark));
					holder.mQuestionNumTV.setBackgroundResource(R.drawable.answer_sheet_shape_red);
				}
			}
		}
		return convertView;
	}

	private class ViewHolder{
		private TextView mQuestionNumTV;
		private TextView mAnswerTV;
	}
	
}
