/*
 * Plain holder for one answer option's text, position, selection and question type.
 */
package com.renvanor.exams.module;

//选项实体类
public class AnswerEntity {
    public String content;
    public int index;
    public boolean isChecked;//选中状态
    public boolean isCurrent;//选项为当前一题的选项
    public TopicEntity.TopicType type;
}
