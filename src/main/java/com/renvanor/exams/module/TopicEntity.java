/*
 * Mutable question holder with public fields for type, text, options as AnswerEntity items,
 * position and correctness; answers starts as an empty list rather than null.
 */
package com.renvanor.exams.module;

import java.util.ArrayList;
import java.util.List;

//试题实体类
public class TopicEntity {

    public int id;//题目id
    public String tip;
    public TopicType type; //题目类型
    public String title;//题目
    public String partDes;//部分描述信息
    public String analysisContent;
    public List<AnswerEntity> answers = new ArrayList<>();
    public String image;
    public int index;//所在题目index
    public boolean isCorrect;//回答是否正确

    public static enum TopicType {
        SINGLE_CHOICE, MULTIPLE_CHOICE, JUDGE, ESSAY
    }
}
