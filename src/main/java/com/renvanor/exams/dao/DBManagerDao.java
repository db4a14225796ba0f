/*
 * Wraps three ORMLite DAOs from a lazily obtained DataBaseHelper in insert, update, delete and
 * query calls for exam data, question items and exam trade rows. Every DAO getter goes through
 * getDataBaseHelper, which also loads mUserId from the default shared preferences on first use, so
 * question-item writes and queries are scoped to that user. The write methods return an ORMLite
 * row count, or -1 after logging a caught SQLException. The two query methods return an empty list
 * when the query fails.
 */
package com.renvanor.exams.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.renvanor.exams.utils.LogUtils;
import com.renvanor.exams.module.ExamDataModule;
import com.renvanor.exams.module.ExamTradeModule;
import com.renvanor.exams.module.QuestionItemModule;
import com.renvanor.exams.utils.CommonUtils;

import java.sql.SQLException;
import java.util.ArrayList;

public class DBManagerDao {
	
	private final static String TAG = "DBManagerDao";
	private Context mContext;
	private DataBaseHelper mDataBaseHelper;
	/**
	 * User id read from the "CUSTOM_ID" preference; it is the empty string when that preference is
	 * absent, so rows are then saved and matched under "".
	 */
	private String mUserId;
	public DBManagerDao(Context context){
		this.mContext = context;
	}
	
	/**
	 * Lazily obtains the database helper and loads the current user id.
	 * 
	 * @return
	 */
	private DataBaseHelper getDataBaseHelper() {
		if (mDataBaseHelper == null) {
			mDataBaseHelper = OpenHelperManager.getHelper(mContext,
					DataBaseHelper.class);
		}
		// Because getString falls back to "", mUserId is non-null after the first call, so the
		// preference is never read again by this instance even if the stored id changes.
		if (mUserId == null) {
			SharedPreferences shared = CommonUtils
					.getApplicationDefaultSharedPreferences(mContext);
			mUserId = shared.getString("CUSTOM_ID", "");
		}

		return mDataBaseHelper;
	}
	/**
	 * The three DAO getters return what DataBaseHelper caches, so repeated calls hand back the
	 * same DAO object.
	 */
	public Dao<ExamDataModule, Integer> getExamDataModuleDao() {
		Dao<ExamDataModule, Integer> dao = null;
		try {
			dao = getDataBaseHelper().getExamDataModuleDao();
		} catch (SQLException e) {
		}
		return dao;
	}
	
	public Dao<QuestionItemModule, Integer> getQuestionItemModuleDao() {
		Dao<QuestionItemModule, Integer> dao = null;
		try {
			dao = getDataBaseHelper().getQuestionItemDao();
		} catch (SQLException e) {
		}
		return dao;
	}
	
	public Dao<ExamTradeModule, Integer> getExamTradeModuleDao() {
		Dao<ExamTradeModule, Integer> dao = null;
		try {
			dao = getDataBaseHelper().getExamTradeModuleDao();
		} catch (SQLException e) {
		}
		return dao;
	}
	
	
	public int insertExamDataModule(ExamDataModule examDataModule){
		int id = -1;
		try {
			// Dao.create returns the number of rows inserted, normally 1, not the new key; -1
			// means a SQLException was caught and logged.
			id = getExamDataModuleDao().create(examDataModule);
		} catch (SQLException e) {
			LogUtils.e(TAG, e.getMessage());
		}
		return id;
	}
	
	public int updateExamDataModule(ExamDataModule examDataModule){
		int id = -1;
		try {
			id = getExamDataModuleDao().update(examDataModule);
		} catch (SQLException e) {
			LogUtils.e(TAG, e.getMessage());
		}
		return id;
	}

	public int deleteExamDataModule(ExamDataModule examDataModule){
		int id = -1;
		try {
			id = getExamDataModuleDao().delete(examDataModule);
		} catch (SQLException e) {
			LogUtils.e(TAG, e.getMessage());
		}
		return id;
	}

	/**
	 * Deletes every exam data row whose PAPER_ID equals dataId, with no user filter, and returns
	 * how many rows went, 0 when none match.
	 */
	public int deleteExamDataModuleByUser(String dataId) {
		int id = -1;
		try {
			DeleteBuilder<ExamDataModule, Integer> builder = getExamDataModuleDao().deleteBuilder();
			builder.where().eq("PAPER_ID", dataId);
			id = builder.delete();
		} catch (SQLException e) {
			LogUtils.e(TAG, e.getMessage());
		}
		return id;
	}

	public int insertQuestionItemModule(QuestionItemModule questionModule){
		int id = -1;
		try {
			// Fetching the DAO first also loads mUserId, which the row is saved under.
			Dao<QuestionItemModule, Integer> dao = getQuestionItemModuleDao();
			questionModule.setUserId(mUserId);
			// createOrUpdate inserts when the row's id is not stored yet and updates otherwise;
			// getNumLinesChanged reports the rows touched by whichever ran.
			id = dao.createOrUpdate(questionModule).getNumLinesChanged();
		} catch (SQLException e) {
			LogUtils.e(TAG, e.getMessage());
		}
		return id;
	}
	
	public int updateQuestionItemModule(QuestionItemModule questionModule){
		int id = -1;
		try {
			id = getQuestionItemModuleDao().update(questionModule);
		} catch (SQLException e) {
			LogUtils.e(TAG, e.getMessage());
		}
		return id;
	}
	
	public int deleteQuestionItemModule(QuestionItemModule questionModule){
		int id = -1;
		try {
			id = getQuestionItemModuleDao().delete(questionModule);
		} catch (SQLException e) {
			LogUtils.e(TAG, e.getMessage());
		}
		return id;
	}
	
	public int deleteQuestionItemModuleById(String questionId){
		int id = -1;
		try {
			// Fetching the DAO before the where clause is built ensures mUserId is loaded, so only
			// this user's copy of the question is deleted.
			DeleteBuilder<QuestionItemModule, Integer> builder = getQuestionItemModuleDao().deleteBuilder();
			builder.where().eq("QUESTION_ID", questionId).and().eq("USER_ID", mUserId);
			id = builder.delete();
		} catch (SQLException e) {
			LogUtils.e(TAG, e.getMessage());
		}
		return id;
	}
	
	public ArrayList<QuestionItemModule> queryQuestionItemByPaperId(String paperId){
		ArrayList<QuestionItemModule> tempList = new ArrayList<QuestionItemModule>();
		// The DAO is fetched before the where clause reads mUserId, so the id is loaded in time; a
		// failed query leaves the empty list created above.
		QueryBuilder<QuestionItemModule, Integer> builder = getQuestionItemModuleDao().queryBuilder();
		try {
			builder.where().eq("PAPER_ID", paperId).and().eq("USER_ID", mUserId);
			tempList = (ArrayList<QuestionItemModule>) builder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return tempList;
	}
	
	public ArrayList<QuestionItemModule> queryQuestionItemByCategoryId(String categoryId){
		ArrayList<QuestionItemModule> tempList = new ArrayList<QuestionItemModule>();
		QueryBuilder<QuestionItemModule, Integer> builder = getQuestionItemModuleDao().queryBuilder();
		try {
			builder.where().eq("CATEGORY_ID", categoryId).and().eq("USER_ID", mUserId);
			// Results are sorted by PAPER_ID ascending, so a category's questions come back
			// grouped by paper.
			builder.orderBy("PAPER_ID", true);
			tempList = (ArrayList<QuestionItemModule>) builder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return tempList;
	}
	
	public int insertExamTradeModule(ExamTradeModule tradeModule){
		int id = -1;
		try {
			// Unlike question items, trade rows are written without a user id.
			id = getExamTradeModuleDao().createOrUpdate(tradeModule).getNumLinesChanged();
		} catch (SQLException e) {
			LogUtils.e(TAG, e.getMessage());
		}
		return id;
	}
	
	public int updateExamTradeModule(ExamTradeModule tradeModule){
		int id = -1;
		try {
			id = getExamTradeModuleDao().update(tradeModule);
		} catch (SQLException e) {
			LogUtils.e(TAG, e.getMessage());
		}
		return id;
	}
	
	public int deleteExamTradeModule(ExamTradeModule tradeModule){
		int id = -1;
		try {
			id = getExamTradeModuleDao().delete(tradeModule);
		} catch (SQLException e) {
			LogUtils.e(TAG, e.getMessage());
		}
		return id;
	}
}
