/*
 * Takes a tutorial chapter from the intent and lists its section titles. Tapping a row opens
 * ExamSectionDetailsActivity with that section object. The practice button turns the chapter's
 * questions into a question set and starts SingleTestActivity in tutor mode. Both handlers read
 * the chapter that onCreate stores, so they rely on onCreate having run first.
 */
package com.renvanor.exams.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renvanor.exams.R;
import com.renvanor.exams.common.JsonManager;
import com.renvanor.exams.module.ExamDataModule;
import com.renvanor.exams.module.ExamSimulationTestModule;
import com.renvanor.exams.module.ExamTutorModule;
import com.renvanor.exams.module.TutorSectionModule;

import java.util.ArrayList;

/**
 * One tutorial chapter ("tutorChaps"): its sections, each opening its details, and its practice
 * questions in SingleTestActivity's tutor mode.
 */
public class ExamTutorSectionActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Set once in onCreate and read by both click handlers.
	 */
	private ExamTutorModule mTutorModule;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_exam_tutor_section);
		// The extra must be present; a missing one leaves this null and the next line fails.
		mTutorModule = (ExamTutorModule) getIntent().getSerializableExtra("tutorChaps");
		((TextView) findViewById(R.id.tv_chapter_name)).setText(mTutorModule.getChapterName());

		// Titles are added in list order, so a row's position is also its index in
		// getTutorSectionList.
		ArrayList<String> titles = new ArrayList<String>();
		for (TutorSectionModule section : mTutorModule.getTutorSectionList()) {
			titles.add(section.getSectionTitle());
		}
		ListView sectionLV = (ListView) findViewById(R.id.lv_tutor_section);
		sectionLV.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
		sectionLV.setOnItemClickListener(this);

		findViewById(R.id.btn_tutor_practice).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startPractice();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ExamSectionDetailsActivity.class);
		// The row position indexes the section list directly, which holds only while the adapter
		// keeps the titles in the same order.
		intent.putExtra("tutorSections", mTutorModule.getTutorSectionList().get(position));
		startActivity(intent);
	}

	private void startPractice() {
		// The raw chapter questions are parsed into question parts, each tagged with the chapter
		// name, category id and chapter id.
		ExamDataModule questions = new ExamDataModule();
		questions.setQuestionPartList(JsonManager.parseTutorQuestionData(mTutorModule.getTutorQuestions(),
				mTutorModule.getChapterName(), mTutorModule.getCategoryId(), mTutorModule.getChapterId()));
		// The chapter's id and name fill the paper fields, so the test screen gets a paper header
		// and paid flag for the practice.
		ExamSimulationTestModule paperModule = new ExamSimulationTestModule();
		paperModule.setPaperId(mTutorModule.getChapterId());
		paperModule.setPaperTitle(mTutorModule.getChapterName());
		paperModule.setUserPaid(mTutorModule.getUserPaid());

		Intent intent = new Intent(this, SingleTestActivity.class);
		intent.putExtra("isTutor", true);
		intent.putExtra("tutorQuestions", questions);
		intent.putExtra("paperModule", paperModule);
		// The status passed on is this activity's own extra, false when it was not given.
		intent.putExtra("paperStatus", getIntent().getBooleanExtra("paperStatus", false));
		startActivity(intent);
	}
}
