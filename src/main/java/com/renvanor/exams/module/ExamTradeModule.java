/*
 * An ORMLite-mapped row of the ExamTrade table. Each annotation maps a field to a column named in
 * TableInfo, so queries can name the same columns through those constants instead of repeating
 * strings.
 */
package com.renvanor.exams.module;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A purchase that the billing service confirmed, as the buy screen records it.
 */
@DatabaseTable(tableName = ExamTradeModule.TableInfo.TABLE_NAME)
public class ExamTradeModule {

    /**
     * ORMLite fills the id from the database on insert, so a new object leaves it null.
     */
    @DatabaseField(columnName = ExamTradeModule.TableInfo.COLUMN.ID, generatedId = true, canBeNull = false)
    private Integer id;

    /**
     * Every column other than the id allows null, so a trade with missing fields is still stored.
     */
    @DatabaseField(columnName = ExamTradeModule.TableInfo.COLUMN.ORDER_NO, canBeNull = true)
    private String orderNo;

    @DatabaseField(columnName = ExamTradeModule.TableInfo.COLUMN.USER_ID, canBeNull = true)
    private String userId;

    @DatabaseField(columnName = ExamTradeModule.TableInfo.COLUMN.CATEGORY_ID, canBeNull = true)
    private String categoryId;

    /**
     * The price is stored as text, so SQL sorting or comparing on it works on strings, not
     * numbers.
     */
    @DatabaseField(columnName = ExamTradeModule.TableInfo.COLUMN.PAPER_PRICE, canBeNull = true)
    private String paperPrice;

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setPaperPrice(String paperPrice) {
        this.paperPrice = paperPrice;
    }

    public static final class TableInfo {
        /**
         * Changing these names changes the schema that databases created earlier already hold.
         */
        public static final String TABLE_NAME = "ExamTrade";

        public static final class COLUMN {
            public static final String ID = "ID";

            public static final String ORDER_NO = "ORDER_NO";

            public static final String USER_ID = "USER_ID";

            public static final String CATEGORY_ID = "CATEGORY_ID";

            public static final String PAPER_PRICE = "PAPER_PRICE";
        }
    }
}
