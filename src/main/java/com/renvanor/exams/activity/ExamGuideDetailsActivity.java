/*
 * Sets its own layout after BaseActivity's onCreate, which adds no fragment here because
 * createFragment keeps its null default; the title goes in as plain text and the content is
 * rendered from HTML.
 */
package com.renvanor.exams.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.renvanor.exams.R;

/**
 * Shows the guideTitle and guideContent of its intent.
 */
public class ExamGuideDetailsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The section-details layout is reused for guide text.
		setContentView(R.layout.layout_exam_section_details_fragment);
		((TextView) findViewById(R.id.tv_section_title)).setText(getIntent().getStringExtra("guideTitle"));
		((TextView) findViewById(R.id.tv_section_knowledge)).setText(Html.fromHtml(getIntent().getStringExtra("guideContent")));
	}
}
