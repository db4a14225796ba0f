/*
 * Builds one scrollable page per exam topic for a pager. Each page shows the question number,
 * section description, tip, HTML title and answer choices, plus a favourite toggle; once results
 * are uploaded it also shows the verdict and analysis. The constructor loads the favourites stored
 * for one paper and caches their question ids in mCollectIdList, which the favourite button reads
 * and updates together with the database. Answer taps write straight into each
 * AnswerEntity.isChecked, so the topic list holds the user's selections, and isTimeEnd freezes
 * them. setQuestionItemArray must supply items in the same order as the topics, because pages look
 * items up by position.
 */
package com.renvanor.exams.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lurencun.android.support.v2.widget.ViewPager;
import com.lurencun.android.support.v2.widget.ViewPagerAdapter;
import com.renvanor.exams.R;
import com.renvanor.exams.common.AppSetting;
import com.renvanor.exams.common.NewURLImageParser;
import com.renvanor.exams.dao.DBManagerDao;
import com.renvanor.exams.imagecache.ImageFetcher;
import com.renvanor.exams.module.AnswerEntity;
import com.renvanor.exams.module.QuestionItemModule;
import com.renvanor.exams.module.TopicEntity;
import com.renvanor.exams.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ExtraTopicAdapter extends ViewPagerAdapter<TopicEntity> {
	private DBManagerDao mDao;
	/**
	 * Switches createView between answering mode and result mode, where the verdict and analysis
	 * are shown.
	 */
	private boolean isUpload=false;
	/**
	 * Question items kept in step with the pager's topics; createView reads the entry at the page
	 * position for both the favourite id and the right answer.
	 */
	private ArrayList<QuestionItemModule> mQuestionItemArray = new ArrayList<QuestionItemModule>();
	private ArrayList<QuestionItemModule> mCollectList = new ArrayList<QuestionItemModule>();
	/**
	 * Ids of favourited questions, kept in sync with the database rows so the star and the toggle
	 * can check membership without a query.
	 */
	private ArrayList<String> mCollectIdList = new ArrayList<String>();
	private Context mContext;
	private ImageFetcher mImageFetcher;
	private boolean isTutor = false;
	private String mUserId;
	/**
	 * When true, every answer view ignores taps, so selections can no longer change.
	 */
	private  boolean isTimeEnd=false;
	/**
	 * Reads the favourites stored for paperId once; later toggles update the database and
	 * mCollectIdList, but not mCollectList.
	 */
	public ExtraTopicAdapter(Context context,String paperId) {
		super(context);
		mDao = new DBManagerDao(context);
		mCollectList.addAll(mDao.queryQuestionItemByPaperId(paperId));
		for (QuestionItemModule questionItemModule : mCollectList) {
			mCollectIdList.add(questionItemModule.getQuestionId());
		}
		mContext = context;
		mUserId = CommonUtils.getApplicationDefaultSharedPreferences(context)
				.getString("CUSTOM_ID", "");
	}

	/**
	 * Appends to the existing items rather than replacing them, so a second call adds entries
	 * after the first batch instead of resetting positions.
	 */
	public void setQuestionItemArray(ArrayList<QuestionItemModule> array) {
		mQuestionItemArray.addAll(array);
	}

	public void setIsUpload(boolean status) {
		this.isUpload = status;
	}

	public void setIsTutor(boolean status) {
		this.isTutor = status;
	}
	/**
	 * Takes effect for taps made after the call, because every answer listener reads the field at
	 * click time.
	 */
	public void setIsTimeEnd(boolean status){
		this.isTimeEnd=status;
	}

	@Override
	protected void startingUpdate(ViewPager viewPager) {
		// do nothing

	}

	@Override
	public View createView(TopicEntity topic, int position) {
		ScrollView topicCell = (ScrollView) mInflater.inflate(
				R.layout.topic_cell, null);

		/* Get components from view. */
		TextView index = (TextView) topicCell
				.findViewById(R.id.topic_index);
		TextView content = (TextView) topicCell
				.findViewById(R.id.topic_content);
		ImageView image = (ImageView) topicCell.findViewById(R.id.topic_imgs);
		final TextView answerAnalysis = (TextView) topicCell
				.findViewById(R.id.tv_answer_analyze);

		LinearLayout answerLayout = (LinearLayout) topicCell
				.findViewById(R.id.topic_answer_layout);

		TextView partDes = (TextView) topicCell
				.findViewById(R.id.topic_part_des);
		// The section description is shown only when non-empty; otherwise GONE removes it from the
		// layout so it takes no space.
		if (CommonUtils.isEmptyString(topic.partDes)) {
			partDes.setVisibility(View.GONE);
		} else {
			partDes.setVisibility(View.VISIBLE);
			partDes.setText(topic.partDes);
		}

		TextView answerLabel = (TextView) topicCell
				.findViewById(R.id.topic_answer_title);
		// Essay topics have no choices to label, so the answer heading is hidden for them.
		if (topic.type.equals(TopicEntity.TopicType.ESSAY)) {
			answerLabel.setVisibility(View.GONE);
		} else {
			answerLabel.setVisibility(View.VISIBLE);
		}

		TextView textTip = (TextView) topicCell
				.findViewById(R.id.topic_question_tip);
		if (CommonUtils.isEmptyString(topic.tip)) {
			textTip.setVisibility(View.GONE);
		} else {
			textTip.setVisibility(View.VISIBLE);
			// Tip, title, analysis and each answer are HTML; each TextView gets its own parser,
			// built with that view, so images load into the view that shows them.
			NewURLImageParser tipParser = new NewURLImageParser(textTip,
					mContext, mImageFetcher);
			CharSequence tipSpan = Html.fromHtml(topic.tip, tipParser, null);
			textTip.setText(tipSpan);
		}

		/* Set the value to the view. */
		index.setText(String.format("第%d题", topic.index));
		NewURLImageParser parser = new NewURLImageParser(content, mContext,
				mImageFetcher);
		CharSequence htmlSpan = Html.fromHtml(topic.title, parser, null);
		content.setText(htmlSpan);

		createAnswerGroup(answerLayout, topic);

		final Button addFavourite = (Button) topicCell
				.findViewById(R.id.topic_answer_add_fav);

		// The star state comes from the cached id list, checked against the question item at the
		// same position as this topic.
		if (mCollectIdList.contains(mQuestionItemArray.get(position).getQuestionId())) {
			addFavourite.setBackgroundResource(R.drawable.ic_fav_hl);
		} else {
			addFavourite.setBackgroundResource(R.drawable.ic_fav_normal);
		}
		// The click listener reads the page position back from this tag.
		addFavourite.setTag(position);

		addFavourite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int currentIndex = (Integer) v.getTag();
				// An id not yet cached is inserted into the database and added to the cache; a
				// cached id is deleted by id and dropped from the cache. Changing both together
				// keeps the star and the stored favourites consistent.
				if (!mCollectIdList.contains(mQuestionItemArray.get(currentIndex)
						.getQuestionId())) {
					Toast.makeText(mContext, "已将题目添加到收藏夹中！", Toast.LENGTH_SHORT)
							.show();
					mDao.insertQuestionItemModule(mQuestionItemArray
							.get(currentIndex));
					mCollectIdList.add(mQuestionItemArray.get(currentIndex)
							.getQuestionId());
				} else {
					mDao.deleteQuestionItemModuleById(mQuestionItemArray
							.get(currentIndex).getQuestionId());
					// The argument is a String id, so remove(Object) is chosen and the entry is
					// removed by value, not by index.
					mCollectIdList.remove(mQuestionItemArray.get(currentIndex)
							.getQuestionId());
					Toast.makeText(mContext, "已将题目移除收藏夹！", Toast.LENGTH_SHORT)
							.show();
				}
				// Because getItemPosition reports POSITION_NONE, this lets the pager rebuild its
				// pages, which redraws the star from the updated id list.
				notifyDataSetChanged();
			}

		});
		/* Show hide the answer. */
		final TextView viewAnswer = (TextView) topicCell
				.findViewById(R.id.topic_answer_view);
		viewAnswer.setVisibility(View.VISIBLE);

		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		NewURLImageParser parserAnalysis = new NewURLImageParser(
				answerAnalysis, mContext, mImageFetcher);
		// The analysis text is always filled in but is only made visible in result mode.
		CharSequence htmlSpanAnalysis = Html.fromHtml(
				topic.analysisContent, parserAnalysis, null);
		answerAnalysis.setText(htmlSpanAnalysis);
		// Result mode builds the verdict label from topic.isCorrect, then a line break, then the
		// right-answer label and the stored right answer.
		if (isUpload) {
			String answerStr = "";
			if (topic.isCorrect) {
				// Both literal backslash-n pairs and /n sequences in the stored answer become
				// <br/>, so A/nB renders as A, a line break, then B.
				answerStr = mContext.getString(R.string.label_answer_correct)
						+ "<br/>"
						+ mContext.getString(R.string.label_right_answer)
						+ mQuestionItemArray.get(position)
								.getQuestionRightAnswer()
								.replaceAll("\\\\n", "<br/>")
								.replaceAll("/n", "<br/>");
			} else {
				answerStr = mContext.getString(R.string.label_answer_wrong)
						+ "<br/>"
						+ mContext.getString(R.string.label_right_answer)
						+ mQuestionItemArray.get(position)
								.getQuestionRightAnswer()
								.replaceAll("\\\\n", "<br/>")
								.replaceAll("/n", "<br/>");
			}
			NewURLImageParser viewAnswerAnalysis = new NewURLImageParser(viewAnswer, mContext, mImageFetcher);
			CharSequence htmlViewAnswerAnalysis = Html.fromHtml(answerStr, viewAnswerAnalysis, null);
			viewAnswer.setText(htmlViewAnswerAnalysis);
			viewAnswer.setVisibility(TextView.VISIBLE);
			answerAnalysis.setVisibility(View.VISIBLE);
		} else {
			viewAnswer.setVisibility(TextView.GONE);
			answerAnalysis.setVisibility(View.GONE);
		}
		return topicCell;
	}

	/**
	 * Each builder adds its cells to answerLayout and wires taps that write the selection into
	 * topic.answers.
	 */
	private void createAnswerGroup(LinearLayout answerLayout, TopicEntity topic) {

		if (topic.type.equals(TopicEntity.TopicType.JUDGE)) {
			// 如果是正误题
			createJudgeView(answerLayout, topic);
		} else if (topic.type.equals(TopicEntity.TopicType.MULTIPLE_CHOICE)) {
			// 如果是多选题
			createMultipleChoiceView(answerLayout, topic);
		} else {
			// 如果是单选题或问答题，则和单选题一样
			createSingleChoiceView(answerLayout, topic);
		}
	}

	/**
	 * Builds two side-by-side cells, answers[0] first and answers[1] second; any other answer
	 * count leaves the layout empty.
	 */
	private void createJudgeView(LinearLayout answerLayout, TopicEntity topic) {
		List<AnswerEntity> answerSet = topic.answers;

		answerLayout.setOrientation(LinearLayout.HORIZONTAL);

		if (answerSet.size() == 2) {
			RelativeLayout trueSelection = (RelativeLayout) mInflater.inflate(
					R.layout.answer_judge_cell, null);
			RelativeLayout falseSelection = (RelativeLayout) mInflater.inflate(
					R.layout.answer_judge_cell, null);
			LinearLayout.LayoutParams btnParam = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// Weight 1 on both cells, through one shared params object, splits the row's spare
			// width evenly between them.
			btnParam.weight = 1.0f;
			trueSelection.setLayoutParams(btnParam);
			falseSelection.setLayoutParams(btnParam);
			final ImageView trueIcon = (ImageView) trueSelection
					.findViewById(R.id.answer_icon);
			final ImageView falseIcon = (ImageView) falseSelection
					.findViewById(R.id.answer_icon);

			final AnswerEntity trueEntity = answerSet.get(0);
			final AnswerEntity falseEntity = answerSet.get(1);
			// Index 0 of the judge icon arrays belongs to the first cell and index 1 to the
			// second.
			int trueIconResId = trueEntity.isChecked ? AppSetting.AnswerIcons.Judge.PRESSED_ARRAY[0]
					: AppSetting.AnswerIcons.Judge.NORMAL_ARRAY[0];

			int falseIconResId = falseEntity.isChecked ? AppSetting.AnswerIcons.Judge.PRESSED_ARRAY[1]
					: AppSetting.AnswerIcons.Judge.NORMAL_ARRAY[1];

			trueIcon.setImageResource(trueIconResId);
			falseIcon.setImageResource(falseIconResId);

			trueSelection.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isTimeEnd) {
						return;
					}
					// A tap toggles this answer; checking it unchecks the other, so after any tap
					// at most one of the two is checked.
					trueEntity.isChecked = !trueEntity.isChecked;
					int iconResId = trueEntity.isChecked ? AppSetting.AnswerIcons.Judge.PRESSED_ARRAY[0]
							: AppSetting.AnswerIcons.Judge.NORMAL_ARRAY[0];
					trueIcon.setImageResource(iconResId);

					if (trueEntity.isChecked) {
						falseEntity.isChecked = false;
						falseIcon.setImageResource(AppSetting.AnswerIcons.Judge.NORMAL_ARRAY[1]);
					}

				}
			});

			falseSelection.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isTimeEnd) {
						return;
					}
					falseEntity.isChecked = !falseEntity.isChecked;
					int iconResId = falseEntity.isChecked ? AppSetting.AnswerIcons.Judge.PRESSED_ARRAY[1]
							: AppSetting.AnswerIcons.Judge.NORMAL_ARRAY[1];
					falseIcon.setImageResource(iconResId);

					if (falseEntity.isChecked) {
						trueEntity.isChecked = false;
						trueIcon.setImageResource(AppSetting.AnswerIcons.Judge.NORMAL_ARRAY[0]);
					}
				}

			});

			answerLayout.addView(trueSelection);
			answerLayout.addView(falseSelection);
		}
	}

	/**
	 * Adds one cell per answer, each toggled on its own, so any number can be checked. Icons are
	 * picked by answer index, so the answer count must not exceed the length of the
	 * multiple-choice icon arrays.
	 */
	private void createMultipleChoiceView(LinearLayout answerLayout,
			TopicEntity topic) {
		List<AnswerEntity> answerSet = topic.answers;

		for (int i = 0; i < answerSet.size(); ++i) {
			RelativeLayout answer = (RelativeLayout) mInflater.inflate(
					R.layout.answer_selection_cell, null);
			final ImageView icon = (ImageView) answer
					.findViewById(R.id.answer_icon);
			final TextView content = (TextView) answer
					.findViewById(R.id.answer_content);

			final AnswerEntity answerEntity = answerSet.get(i);
			int iconResId = answerEntity.isChecked ? AppSetting.AnswerIcons.MultipleChoice.PRESSED[i]
					: AppSetting.AnswerIcons.MultipleChoice.NORMAL_ARRAY[i];
			icon.setImageResource(iconResId);
			NewURLImageParser answerAnalysis = new NewURLImageParser(content,
					mContext, mImageFetcher);
			CharSequence htmlSpanAnalysis = Html.fromHtml(
					answerEntity.content, answerAnalysis, null);
			content.setText(htmlSpanAnalysis);

			answerLayout.addView(answer);
			// Copies i into a final local so the listener picks this cell's icons.
			final int index = i;
			answer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isTimeEnd) {
						answerEntity.isChecked = !answerEntity.isChecked;

						int iconResId = answerEntity.isChecked ? AppSetting.AnswerIcons.MultipleChoice.PRESSED[index]
								: AppSetting.AnswerIcons.MultipleChoice.NORMAL_ARRAY[index];
						icon.setImageResource(iconResId);
					}
				}
			});
		}
	}

	private void createSingleChoiceView(LinearLayout answerLayout,
			TopicEntity topic) {
		final List<AnswerEntity> answerSet = topic.answers;
		final int size = answerSet.size();
		// Holds every icon view so one tap can reset them all.
		final ImageView[] tempIconArray = new ImageView[size];

		for (int i = 0; i < size; ++i) {
			RelativeLayout answer = (RelativeLayout) mInflater.inflate(
					R.layout.answer_selection_cell, null);
			final ImageView icon = (ImageView) answer
					.findViewById(R.id.answer_icon);
			tempIconArray[i] = icon;

			final TextView content = (TextView) answer
					.findViewById(R.id.answer_content);
			final AnswerEntity answerEntity = answerSet.get(i);
			int iconResId = answerEntity.isChecked ? AppSetting.AnswerIcons.SingleChoice.PRESSED[i]
					: AppSetting.AnswerIcons.SingleChoice.NORMAL_ARRAY[i];

			icon.setImageResource(iconResId);
			NewURLImageParser answerAnalysis = new NewURLImageParser(content,
					mContext, mImageFetcher);
			CharSequence htmlSpanAnalysis = Html.fromHtml(
					answerEntity.content, answerAnalysis, null);
			content.setText(htmlSpanAnalysis);

			answerLayout.addView(answer);
			final int index = i;

			answer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isTimeEnd) {
						// The new state is computed before the reset, because the reset clears
						// this entry too. With answers A, B, C and B checked, tapping B gives
						// tempState false, all are cleared and none stays checked; tapping C gives
						// true, so only C ends up checked.
						boolean tempState = !answerEntity.isChecked;

						for (int i = 0; i < size; ++i) {
							tempIconArray[i]
									.setImageResource(AppSetting.AnswerIcons.SingleChoice.NORMAL_ARRAY[i]);
							answerSet.get(i).isChecked = false;
						}

						answerEntity.isChecked = tempState;

						int iconResId = answerEntity.isChecked ? AppSetting.AnswerIcons.SingleChoice.PRESSED[index]
								: AppSetting.AnswerIcons.SingleChoice.NORMAL_ARRAY[index];
						icon.setImageResource(iconResId);
					}
				}
			});
		}
	}

	@Override
	protected void finishedUpdate(ViewPager viewPager) {

	}

	/**
	 * Reporting every page as no longer present lets notifyDataSetChanged rebuild all pages
	 * through createView.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	/**
	 * Call before pages are created; the parsers built in createView keep the fetcher that is set
	 * at that moment.
	 */
	public void setImageFetcher(ImageFetcher imageFetcher) {
		mImageFetcher = imageFetcher;
	}

}
