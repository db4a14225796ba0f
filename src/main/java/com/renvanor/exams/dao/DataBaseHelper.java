/*
 * Opens the app's SQLite database through ORMLite, creates the exam data, question item and exam
 * trade tables when the database is first created, and hands out one cached DAO per table.
 * DBManagerDao obtains this helper through OpenHelperManager and reaches each table only through
 * these getters.
 */
package com.renvanor.exams.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.renvanor.exams.common.AppConstants;
import com.renvanor.exams.utils.LogUtils;
import com.renvanor.exams.exception.DatabaseException;
import com.renvanor.exams.module.ExamDataModule;
import com.renvanor.exams.module.ExamTradeModule;
import com.renvanor.exams.module.QuestionItemModule;

import java.sql.SQLException;

public class DataBaseHelper extends OrmLiteSqliteOpenHelper {
	private final static String TAG = "DataBaseHelper";

	/**
	 * Cached DAOs, null until their getter first runs.
	 */
	private Dao<ExamDataModule, Integer> mExamDataModuleDao = null;
	private Dao<QuestionItemModule, Integer> mQuestionItemDao = null;
	private Dao<ExamTradeModule, Integer> mExamTradeModuleDao = null;
	
	public DataBaseHelper(Context context) {
		super(context, AppConstants.DATABASE_NAME, null, AppConstants.DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionsource) {
		LogUtils.i("TAG", "create table!!");
		try {
			TableUtils.createTable(connectionsource, ExamDataModule.class);
			TableUtils.createTable(connectionsource, QuestionItemModule.class);
			TableUtils.createTable(connectionsource, ExamTradeModule.class);
		} catch (SQLException e) {
			// onCreate cannot declare SQLException, so a table creation failure is rethrown as
			// DatabaseException, which aborts database creation.
			throw new DatabaseException(e.getMessage());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase arg0, ConnectionSource arg1,
			int oldVersion, int newVersion) {
	}

	/**
	 * Each getter creates its DAO on the first call and returns the same instance afterwards; a
	 * SQLException from getDao propagates to the caller.
	 */
	public Dao<ExamDataModule, Integer> getExamDataModuleDao() throws SQLException {
		if (mExamDataModuleDao == null) {
			mExamDataModuleDao = getDao(ExamDataModule.class);
		}
		return mExamDataModuleDao;
	}
	
	public Dao<ExamTradeModule, Integer> getExamTradeModuleDao() throws SQLException {
		if (mExamTradeModuleDao == null) {
			mExamTradeModuleDao = getDao(ExamTradeModule.class);
		}
		return mExamTradeModuleDao;
	}
	
	public Dao<QuestionItemModule, Integer> getQuestionItemDao()  throws SQLException {
		if (mQuestionItemDao == null) {
			mQuestionItemDao = getDao(QuestionItemModule.class);
		}
		return mQuestionItemDao;
	}

}
