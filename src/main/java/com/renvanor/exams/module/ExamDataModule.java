/*
 * Maps one exam paper to a row of the OrmLite table ExamData, holding paper and category ids and
 * names, validity start and expiry, duration, type and price as nullable strings. Each column
 * annotation takes its name from the nested COLUMN constants, so the Java field names never reach
 * the schema. The list of question parts is kept in a single column as serialized bytes and comes
 * back whole when the row is read. Apart from the generated id, every field is reached through a
 * plain getter and setter pair.
 */
package com.renvanor.exams.module;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * OrmLite reads this annotation and the field annotations below by reflection and builds objects
 * through the implicit no-argument constructor, so any constructor with parameters must be added
 * alongside a no-argument one.
 */
@DatabaseTable(tableName = ExamDataModule.TableInfo.TABLE_NAME)
public class ExamDataModule implements Serializable {

    /**
     * Every column except ID allows null, so a row can be saved with only some of the paper
     * details filled in.
     */
    @DatabaseField(columnName = ExamDataModule.TableInfo.COLUMN.PAPER_ID, canBeNull = true)
    private String paperId;

    @DatabaseField(columnName = ExamDataModule.TableInfo.COLUMN.PAPER_NAME, canBeNull = true)
    private String PaperName;

    @DatabaseField(columnName = ExamDataModule.TableInfo.COLUMN.CATEGORY_ID, canBeNull = true)
    private String categoryId;

    @DatabaseField(columnName = ExamDataModule.TableInfo.COLUMN.CATEGORY_NAME, canBeNull = true)
    private String categoryName;

    @DatabaseField(columnName = ExamDataModule.TableInfo.COLUMN.VALID_START_DT, canBeNull = true)
    private String validStartDt;

    @DatabaseField(columnName = ExamDataModule.TableInfo.COLUMN.VALID_EXPIRE_DT, canBeNull = true)
    private String validExpiredDt;

    /**
     * Duration is stored as text here, while ExamSimulationTestModule keeps it as an int, so
     * callers must parse this value before doing arithmetic with it.
     */
    @DatabaseField(columnName = ExamDataModule.TableInfo.COLUMN.EXAM_TIME_COUNT, canBeNull = true)
    private String examTimeCount;

    @DatabaseField(columnName = ExamDataModule.TableInfo.COLUMN.PAPER_TYPE, canBeNull = true)
    private String paperType;

    @DatabaseField(columnName = ExamDataModule.TableInfo.COLUMN.PAPER_PRICE, canBeNull = true)
    private String paperPrice;

    /**
     * Filled by the database on insert, when OrmLite writes the new key back into this field; the
     * class offers no getter or setter for it.
     */
    @DatabaseField(columnName = ExamDataModule.TableInfo.COLUMN.ID, generatedId = true, canBeNull = false)
    private Integer id;

    /**
     * Stored as one Java-serialized blob, so every QuestionPartModule inside must be Serializable,
     * and the parts cannot be filtered or sorted in SQL.
     */
    @DatabaseField(columnName = ExamDataModule.TableInfo.COLUMN.QUESTION_PART_LIST, dataType = DataType.SERIALIZABLE, canBeNull = true)
    private ArrayList<QuestionPartModule> questionPartList;

    public String getPaperId() {
        return paperId;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    public String getPaperName() {
        return PaperName;
    }

    public void setPaperName(String paperName) {
        PaperName = paperName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getValidStartDt() {
        return validStartDt;
    }

    public void setValidStartDt(String validStartDt) {
        this.validStartDt = validStartDt;
    }

    public String getValidExpiredDt() {
        return validExpiredDt;
    }

    public void setValidExpiredDt(String validExpiredDt) {
        this.validExpiredDt = validExpiredDt;
    }

    public String getExamTimeCount() {
        return examTimeCount;
    }

    public void setExamTimeCount(String examTimeCount) {
        this.examTimeCount = examTimeCount;
    }

    public String getPaperType() {
        return paperType;
    }

    public void setPaperType(String paperType) {
        this.paperType = paperType;
    }

    public String getPaperPrice() {
        return paperPrice;
    }

    public void setPaperPrice(String paperPrice) {
        this.paperPrice = paperPrice;
    }

    /**
     * Returns the stored list itself, not a copy; edits made through it reach the database only
     * when this object is saved again.
     */
    public ArrayList<QuestionPartModule> getQuestionPartList() {
        return questionPartList;
    }

    public void setQuestionPartList(ArrayList<QuestionPartModule> questionPartList) {
        this.questionPartList = questionPartList;
    }

    public static final class TableInfo {

        public static final String TABLE_NAME = "ExamData";

        public static final class COLUMN {

            public static final String PAPER_ID = "PAPER_ID";

            public static final String PAPER_NAME = "PAPER_NAME";

            public static final String CATEGORY_ID = "CATEGORY_ID";

            public static final String CATEGORY_NAME = "CATEGORY_NAME";

            public static final String VALID_START_DT = "VALID_START_DT";

            public static final String VALID_EXPIRE_DT = "VALID_EXPIRE_DT";

            public static final String EXAM_TIME_COUNT = "EXAM_TIME_COUNT";

            public static final String PAPER_TYPE = "PAPER_TYPE";

            public static final String PAPER_PRICE = "PAPER_PRICE";

            public static final String ID = "ID";

            public static final String QUESTION_PART_LIST = "QUESTION_PART_LIST";
        }
    }
}
