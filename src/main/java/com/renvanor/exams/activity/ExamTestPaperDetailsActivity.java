/*
 * Reads the category id, name and price from the intent, shows them and wires the buy button. On
 * each tap, buy asks BillingStub.pay for an order number. It either reports the unpaid result, or
 * it stores the trade in the local database with the current user id and then reports success.
 */
package com.renvanor.exams.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renvanor.exams.R;
import com.renvanor.exams.dao.DBManagerDao;
import com.renvanor.exams.module.ExamTradeModule;
import com.renvanor.exams.utils.CommonUtils;
import com.renvanor.stub.BillingStub;

/**
 * The buy screen: the category's name and price; buying goes to the billing service, and a paid
 * answer is recorded as an ExamTradeModule.
 */
public class ExamTestPaperDetailsActivity extends BaseActivity {

	/**
	 * Holds the outcome text that buy rewrites on every tap.
	 */
	private TextView mResultTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_exam_paper_details);
		// Kept final so the click listener can pass them to buy on each tap.
		final String categoryId = getIntent().getStringExtra("categoryId");
		final String paperPrice = getIntent().getStringExtra("paperPrice");
		((TextView) findViewById(R.id.tv_category_name)).setText(getIntent().getStringExtra("categoryName"));
		((TextView) findViewById(R.id.tv_paper_price)).setText(getString(R.string.label_price) + paperPrice);
		mResultTV = (TextView) findViewById(R.id.tv_buy_result);
		findViewById(R.id.btn_buy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buy(categoryId, paperPrice);
			}
		});
	}

	private void buy(String categoryId, String paperPrice) {
		String orderNo = BillingStub.pay(categoryId, paperPrice);
		// A null order number means no payment went through; nothing is stored and the user may
		// tap again.
		if (orderNo == null) {
			mResultTV.setText(R.string.msg_buy_unpaid);
			return;
		}
		ExamTradeModule trade = new ExamTradeModule();
		trade.setOrderNo(orderNo);
		trade.setCategoryId(categoryId);
		trade.setPaperPrice(paperPrice);
		// The user id is read from the default settings under CUSTOM_ID, and is an empty string
		// when absent.
		trade.setUserId(CommonUtils.getApplicationDefaultSharedPreferences(this).getString("CUSTOM_ID", ""));
		new DBManagerDao(this).insertExamTradeModule(trade);
		mResultTV.setText(R.string.msg_buy_success);
	}
}
