/*
 * Maps one question, together with the user's selected answer, to a row of the OrmLite table
 * QuestionItem. Paper, category and user ids tie each row to a paper and a user, while the option
 * list is written into one column as Java-serialized bytes. Every content column is nullable text,
 * including the sequence number and both answers. The integer id is generated by the database and,
 * unlike in ExamDataModule, is exposed through getId and setId.
 */
package com.renvanor.exams.module;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * OrmLite builds rows into objects through the implicit no-argument constructor and fills the
 * private fields by reflection, so a constructor with parameters needs a no-argument one kept
 * beside it.
 */
@DatabaseTable(tableName = QuestionItemModule.TableInfo.TABLE_NAME)
public class QuestionItemModule implements Serializable {

    /*试卷的id*/
    @DatabaseField(columnName = QuestionItemModule.TableInfo.COLUMN.PAPER_ID, canBeNull = true)
    private String paperId;

    /*试卷的名字*/
    @DatabaseField(columnName = QuestionItemModule.TableInfo.COLUMN.PAPER_NAME, canBeNull = true)
    private String paperName;

    /**
     * Nullable, so a question can be stored before any answer has been chosen for it.
     */
    @DatabaseField(columnName = QuestionItemModule.TableInfo.COLUMN.SELECT_ANSWER, canBeNull = true)
    private String selectAnswer;

    @DatabaseField(columnName = QuestionItemModule.TableInfo.COLUMN.QUESTION_ID, canBeNull = true)
    private String questionId;

    @DatabaseField(columnName = QuestionItemModule.TableInfo.COLUMN.QUESTION_TYPE, canBeNull = true)
    private String questionType;

    /**
     * The sequence is text, so ordering rows by this column sorts lexically: "10" comes before "2"
     * unless callers parse it first.
     */
    @DatabaseField(columnName = QuestionItemModule.TableInfo.COLUMN.QUESTION_SEQUENCE, canBeNull = true)
    private String questionSequence;

    /**
     * Right answer and selected answer are both plain strings; their format and how they are
     * compared are left to callers.
     */
    @DatabaseField(columnName = QuestionItemModule.TableInfo.COLUMN.QUESTION_RIGHT_ANSWER, canBeNull = true)
    private String questionRightAnswer;

    /*科目的id*/
    @DatabaseField(columnName = QuestionItemModule.TableInfo.COLUMN.CATEGORY_ID, canBeNull = true)
    private String categoryId;

    /**
     * Options are written as one serialized blob, so they cannot be queried by column, and a
     * change to QuestionOptionItemModule's serialized form can leave stored rows unreadable.
     */
    @DatabaseField(columnName = QuestionItemModule.TableInfo.COLUMN.QUESTION_LIST, dataType =
            DataType.SERIALIZABLE, canBeNull = true)
    private ArrayList<QuestionOptionItemModule> questionList;

    /**
     * Stored under the QUESTION_MATERIAL column, so the field name and the column name differ.
     */
    @DatabaseField(columnName = QuestionItemModule.TableInfo.COLUMN.QUESTION_MATERIAL, canBeNull =
            true)
    private String material;

    /**
     * The analysis id and its content are separate nullable columns, so either can be saved
     * without the other.
     */
    @DatabaseField(columnName = QuestionItemModule.TableInfo.COLUMN.ANALYSIS_ID, canBeNull = true)
    private String analysisId;

    @DatabaseField(columnName = QuestionItemModule.TableInfo.COLUMN.ANALYSIS_CONTENT, canBeNull =
            true)
    private String analysisContent;

    /**
     * Backed by the CHECK_POINT column, whose singular name differs from this field's plural one.
     */
    @DatabaseField(columnName = QuestionItemModule.TableInfo.COLUMN.CHECK_POINT, canBeNull = true)
    private String checkPoints;

    @DatabaseField(columnName = QuestionItemModule.TableInfo.COLUMN.QUESTION_TITLE, canBeNull =
            true)
    private String questionTitle;

    /*数据库存储的id*/
    @DatabaseField(columnName = QuestionItemModule.TableInfo.COLUMN.ID, generatedId = true,
            canBeNull = false)
    private Integer id;

    /**
     * Lets rows of several users share one table; being nullable, a row may be saved with no user
     * set.
     */
    @DatabaseField(columnName = QuestionItemModule.TableInfo.COLUMN.USER_ID, canBeNull = true)
    private String userId;

    /**
     * Null until the row is inserted; OrmLite then writes the generated key into this field, and a
     * set id makes updates and deletes target that row.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getPaperId() {
        return paperId;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    public String getPaperName() {
        return paperName;
    }

    public void setPaperName(String paperName) {
        this.paperName = paperName;
    }

    public String getSelectAnswer() {
        return selectAnswer;
    }

    public void setSelectAnswer(String selectAnswer) {
        this.selectAnswer = selectAnswer;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getQuestionTitle() {
        return questionTitle;
    }

    public void setQuestionTitle(String questionTitle) {
        this.questionTitle = questionTitle;
    }

    public String getQuestionSequence() {
        return questionSequence;
    }

    public void setQuestionSequence(String questionSequence) {
        this.questionSequence = questionSequence;
    }

    public String getQuestionRightAnswer() {
        return questionRightAnswer;
    }

    public void setQuestionRightAnswer(String questionRightAnswer) {
        this.questionRightAnswer = questionRightAnswer;
    }

    /**
     * Returns the stored list itself, not a copy; changes reach the database only when the object
     * is saved again.
     */
    public ArrayList<QuestionOptionItemModule> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(ArrayList<QuestionOptionItemModule> questionList) {
        this.questionList = questionList;
    }

    public String getAnalysisId() {
        return analysisId;
    }

    public void setAnalysisId(String analysisId) {
        this.analysisId = analysisId;
    }

    public String getAnalysisContent() {
        return analysisContent;
    }

    public void setAnalysisContent(String analysisContent) {
        this.analysisContent = analysisContent;
    }

    public String getCheckPoints() {
        return checkPoints;
    }

    public void setCheckPoints(String checkPoints) {
        this.checkPoints = checkPoints;
    }

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Holds compile-time constants, which is what allows the annotations above to use them as
     * column names.
     */
    public static final class TableInfo {
        /**
         * A separate table from ExamData; both declare PAPER_ID and CATEGORY_ID columns, but no
         * foreign key joins them.
         */
        public static final String TABLE_NAME = "QuestionItem";

        /**
         * Renaming any constant here renames its database column, so tables that already exist
         * would no longer match the mapping.
         */
        public static final class COLUMN {
            public static final String ID = "ID";

            public static final String USER_ID = "USER_ID";

            public static final String CATEGORY_ID = "CATEGORY_ID";

            public static final String PAPER_ID = "PAPER_ID";

            public static final String PAPER_NAME = "PAPER_NAME";

            public static final String SELECT_ANSWER = "SELECT_ANSWER";

            public static final String QUESTION_TYPE = "QUESTION_TYPE";

            public static final String QUESTION_ID = "QUESTION_ID";

            public static final String QUESTION_TITLE = "QUESTION_TITLE";

            public static final String QUESTION_SEQUENCE = "QUESTION_SEQUENCE";

            public static final String QUESTION_RIGHT_ANSWER = "QUESTION_RIGHT_ANSWER";

            public static final String QUESTION_LIST = "QUESTION_LIST";

            public static final String ANALYSIS_ID = "ANALYSIS_ID";

            public static final String ANALYSIS_CONTENT = "ANALYSIS_CONTENT";

            public static final String CHECK_POINT = "CHECK_POINT";

            public static final String QUESTION_MATERIAL = "QUESTION_MATERIAL";
        }
    }

}
