/*
 * A serializable category record that can nest subcategories of its own type. It holds both the
 * raw JSON text of its children and a parsed list of them. Being Serializable lets it travel in
 * intent extras, and the nested list serializes with it because its elements are the same type and
 * ArrayList and String serialize too.
 */
package com.renvanor.exams.module;

import java.io.Serializable;
import java.util.ArrayList;

public class ExamCategoryModule implements Serializable {

    private String categoryId;
    private String categoryName;
    private String categotyType;
    private String parentCategotyId;
    /**
     * The JSON text and subCategoryList are set separately, and nothing here keeps the two in
     * step.
     */
    private String subCategoryJsonStr;
    private String backgroundPath;
    private String description;
    /**
     * Null until set, so code that walks the tree must check before iterating.
     */
    private ArrayList<ExamCategoryModule> subCategoryList;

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

    public void setCategotyType(String categotyType) {
        this.categotyType = categotyType;
    }

    public void setParentCategotyId(String parentCategotyId) {
        this.parentCategotyId = parentCategotyId;
    }

    public String getSubCategoryJsonStr() {
        return subCategoryJsonStr;
    }

    public void setSubCategoryJsonStr(String subCategoryJsonStr) {
        this.subCategoryJsonStr = subCategoryJsonStr;
    }

    public String getBackgroundPath() {
        return backgroundPath;
    }

    public void setBackgroundPath(String backgroundPath) {
        this.backgroundPath = backgroundPath;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ArrayList<ExamCategoryModule> getSubCategoryList() {
        return subCategoryList;
    }

    public void setSubCategoryList(ArrayList<ExamCategoryModule> subCategoryList) {
        this.subCategoryList = subCategoryList;
    }
}
