/*
 * Reads JSON text from files, writes encrypted text to a data directory, and turns exam JSON into
 * model objects: papers split into parts, questions and options, category trees, paper lists,
 * guides, and tutor chapters with sections. Every method is static and none share state, so they
 * can be called in any order. The parsers build their lists in nested loops that follow the JSON
 * nesting and copy parent fields down onto each child. JSON errors are caught and printed rather
 * than thrown, so callers get empty or partial results instead of exceptions.
 */
package com.renvanor.exams.common;

import android.content.Context;

import com.renvanor.exams.module.ExamCategoryModule;
import com.renvanor.exams.module.ExamDataModule;
import com.renvanor.exams.module.ExamGuideModule;
import com.renvanor.exams.module.ExamSimulationTestModule;
import com.renvanor.exams.module.ExamTutorModule;
import com.renvanor.exams.module.QuestionItemModule;
import com.renvanor.exams.module.QuestionOptionItemModule;
import com.renvanor.exams.module.QuestionPartModule;
import com.renvanor.exams.module.TutorSectionModule;
import com.renvanor.exams.utils.CommonUtils;
import com.renvanor.exams.utils.JSONUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless holder for static helpers. Every method catches its own exceptions, so callers must
 * check for empty strings or short lists rather than rely on exceptions to detect bad input.
 */
public class JsonManager {

	/**
	 * Returns the file's contents decoded as UTF-8, or "" when the file cannot be opened or read,
	 * because the catch leaves content at its initial value.
	 */
	public static String dealJsonFile(Context context, String jsonPath) {
		File file = new File(jsonPath);
		String content = "";
		try {
			FileInputStream f = new FileInputStream(file);
			// The buffer is sized from available() and filled with a single read() call, so the
			// returned text is whatever that one read delivered.
			int length = f.available();
			byte[] buffer = new byte[length];
			f.read(buffer);
			content = EncodingUtils.getString(buffer, "UTF-8");
			f.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return content;
	}

	/**
	 * Writes data to a file named fileName in the "data" attachment directory, replacing any
	 * earlier contents because the stream is opened without append. Failures are printed and
	 * swallowed, so the caller is never told whether the write happened.
	 */
	public static void saveJsonData(String fileName, String data, String userName, Context context) {
		FileOutputStream writeObj = null;
		try {
			// The seed is built from the device id and the Android id, so reading the file back
			// needs the same two values from the same device.
			String seed = AESUtility.getFinalSeed(CommonUtils.getDeviceId(context), CommonUtils.getAndroidId(context));
			String encrptStr = AESUtility.encrypt(seed, data);

			// The directory is created on demand, with missing parents included, before the output
			// stream is opened.
			String fileDirStr = CommonUtils.getAttachmentPath("data");
			File fileDir = new File(fileDirStr);
			if (!fileDir.exists()) {
				fileDir.mkdirs();
			}

			// fileName is appended straight onto the directory string with no separator added
			// between them.
			File fileObj = new File((fileDirStr + fileName));
			writeObj = new FileOutputStream(fileObj);
			// getBytes() uses the platform default charset, unlike the UTF-8 decoding in
			// dealJsonFile.
			writeObj.write(encrptStr.getBytes());
			writeObj.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the stream even when the encryption or the write fails
			// partway.
			if (writeObj != null) {
				try {
					writeObj.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Builds one paper from a JSON object string. Top-level fields come from a flat key/value map.
	 * Then each element of "questionParts" becomes a part, each "questionList" entry becomes a
	 * question, and each "questionOptionList" entry becomes an option. A missing array is treated
	 * as empty, so a paper without parts still returns with an empty part list.
	 */
	public static ExamDataModule parseQuestionData(String dataJsonStr) {
		// A key absent from the JSON gives null here, so any of these top-level setters may
		// receive null.
		Map<String, String> mapField = JSONUtils.parseKeyAndValueToMap(dataJsonStr);
		ExamDataModule dataModule = new ExamDataModule();
		dataModule.setPaperType(mapField.get("paper_type"));
		dataModule.setCategoryId(mapField.get("categoryId"));
		dataModule.setCategoryName(mapField.get("categoryName"));
		dataModule.setPaperId(mapField.get("paperId"));
		dataModule.setPaperName(mapField.get("paperName"));
		dataModule.setPaperPrice(mapField.get("paper_price"));
		dataModule.setExamTimeCount(mapField.get("examTimeCount"));
		dataModule.setValidStartDt(mapField.get("validStartDt"));
		dataModule.setValidExpiredDt(mapField.get("validExpiredDt"));

        JSONArray questionPartArray = JSONUtils.getJSONArray(dataJsonStr,"questionParts",new JSONArray());
        ArrayList<QuestionPartModule> questionPartModuleArrayList = new ArrayList<QuestionPartModule>();
        // The try sits inside this loop, so a JSONException drops only the current part and
        // parsing moves on to the next one.
        for(int i = 0 ; i < questionPartArray.length() ; i++) {
            try {
                JSONObject partObject = questionPartArray.getJSONObject(i);
                QuestionPartModule partModule = new QuestionPartModule();
                ArrayList<QuestionItemModule> questionItemList = new ArrayList<QuestionItemModule>();
                partModule.setPartId(JSONUtils.getString(partObject, "partId", ""));
                partModule.setPartDesc(JSONUtils.getString(partObject, "partDesc", ""));
                partModule.setQuestionCount(JSONUtils.getString(partObject, "questionCount", ""));
                partModule.setSequence(JSONUtils.getString(partObject, "sequence", ""));
                JSONArray questionListArray = JSONUtils.getJSONArray(partObject,"questionList",new JSONArray());
                for(int j = 0 ;j < questionListArray.length();j++){
                    QuestionItemModule questionItemModule = new QuestionItemModule();
                    ArrayList<QuestionOptionItemModule> questionOptionArray = new ArrayList<QuestionOptionItemModule>();
                    JSONObject questionItemObject = questionListArray.getJSONObject(j);
                    // Each question copies the paper's category id, paper id and paper name, so a
                    // question can be handled later without its parent paper.
                    questionItemModule.setCategoryId(dataModule.getCategoryId());
                    questionItemModule.setPaperId(dataModule.getPaperId());
                    questionItemModule.setPaperName(dataModule.getPaperName());
                    questionItemModule.setQuestionId(JSONUtils.getString(questionItemObject,"questionId",""));
                    questionItemModule.setQuestionRightAnswer(JSONUtils.getString(questionItemObject,"questionRightAnswer",""));
                    questionItemModule.setQuestionSequence(JSONUtils.getString(questionItemObject,"questionSequence",""));
                    questionItemModule.setQuestionTitle(JSONUtils.getString(questionItemObject,"questionTitle",""));
                    questionItemModule.setCheckPoints(JSONUtils.getString(questionItemObject, "checkPoints", ""));
                    questionItemModule.setAnalysisId(JSONUtils.getString(questionItemObject, "analysisId", ""));
                    questionItemModule.setAnalysisContent(JSONUtils.getString(questionItemObject,"analysisContent",""));
                    // Removes the word "null" where it stands alone, so a material that reads
                    // "null" becomes empty while "nullable" is kept.
                    questionItemModule.setMaterial(JSONUtils.getString(questionItemObject, "questionMarterial", "").replaceAll("\\bnull\\b", ""));
                    // getString throws when "partType" is missing. The exception is caught by the
                    // part-level handler, so one question without a type discards its whole part,
                    // including any questions already built.
                    questionItemModule.setQuestionType(partObject.getString("partType"));

                    JSONArray questionOptionArrayJSON = JSONUtils.getJSONArray(questionItemObject,"questionOptionList",new JSONArray());
                    for(int z = 0;z < questionOptionArrayJSON.length();z++){
                        QuestionOptionItemModule questionOptionItemModule = new QuestionOptionItemModule();
                        JSONObject optionObject = questionOptionArrayJSON.getJSONObject(z);
                        questionOptionItemModule.setOptionId(JSONUtils.getString(optionObject,"optionId",""));
                        questionOptionItemModule.setOptionLabel(JSONUtils.getString(optionObject,"optionLabel",""));
                        questionOptionItemModule.setOptionTitle(JSONUtils.getString(optionObject,"optionTitle",""));
                        questionOptionArray.add(questionOptionItemModule);
                    }
                    // The option list is set even when it is empty, so a question never ends up
                    // with a missing option list from this method.
                    questionItemModule.setQuestionList(questionOptionArray);
                    questionItemList.add(questionItemModule);
                }
                partModule.setQuestionItemList(questionItemList);
                questionPartModuleArrayList.add(partModule);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        dataModule.setQuestionPartList(questionPartModuleArrayList);
		return dataModule;
	}

	/**
	 * Maps each element of the array to a category without following nested children.
	 * "subCategories" is kept only as a raw string for parseSecondCategoryData to expand later. An
	 * element that is not a JSON object is skipped and not added.
	 */
	public static ArrayList<ExamCategoryModule> parseFirstCategoryData(JSONArray firstCategoryArray) {
		ArrayList<ExamCategoryModule> categoryList = new ArrayList<ExamCategoryModule>();

		for (int i = 0; i < firstCategoryArray.length(); i++) {
			ExamCategoryModule tmpModule = new ExamCategoryModule();
			try {
				JSONObject jsonObject = firstCategoryArray.getJSONObject(i);
				tmpModule.setCategoryId(JSONUtils.getString(jsonObject, "catId", ""));
				tmpModule.setCategoryName(JSONUtils.getString(jsonObject, "catName", ""));
				tmpModule.setCategotyType(JSONUtils.getString(jsonObject, "catType", ""));
				tmpModule.setParentCategotyId(JSONUtils.getString(jsonObject, "parentCatId", ""));
				tmpModule.setSubCategoryJsonStr(JSONUtils.getString(jsonObject, "subCategories", ""));
				tmpModule.setBackgroundPath(JSONUtils.getString(jsonObject, "catImage", ""));
				tmpModule.setDescription(JSONUtils.getString(jsonObject, "catDesc", ""));
				categoryList.add(tmpModule);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		return categoryList;
	}

	/**
	 * Appends the direct children in firstCategoryObject's "subCategories" array to
	 * subCategoryList, the caller's list. It calls itself for each child that has its own
	 * non-empty "subCategories", so the whole tree is built depth first. A missing array adds
	 * nothing.
	 */
	public static void parseSecondCategoryData(JSONObject firstCategoryObject,
			ArrayList<ExamCategoryModule> subCategoryList) {

		JSONArray secondCategoryArray = JSONUtils.getJSONArray(firstCategoryObject,"subCategories",null);
		if (secondCategoryArray != null) {
			for (int i = 0; i < secondCategoryArray.length(); i++) {
				try {
					// The map and categoryObj are built from the same array element: the map
					// supplies the scalar fields and the emptiness check, and the object is what
					// the recursive call descends into.
					Map<String, String> mapField = JSONUtils.parseKeyAndValueToMap(secondCategoryArray
							.getJSONObject(i));
					JSONObject categoryObj = secondCategoryArray.getJSONObject(i);
					ExamCategoryModule tmpModule = new ExamCategoryModule();
					tmpModule.setCategoryId(mapField.get("catId"));
					tmpModule.setCategoryName(mapField.get("catName"));
					tmpModule.setCategotyType(mapField.get("catType"));
					tmpModule.setParentCategotyId(mapField.get("parentCatId"));
					// 开始筛选子菜单
					if (!CommonUtils.isEmptyString(mapField.get("subCategories"))) {
						tmpModule.setSubCategoryJsonStr(mapField.get("subCategories"));
						// A fresh list is attached to the child before recursing, because the
						// recursive call fills the list it is given rather than returning one.
						tmpModule.setSubCategoryList(new ArrayList<ExamCategoryModule>());

						// Recursion ends when a level has an empty or missing "subCategories", so
						// the depth follows the JSON nesting.
						parseSecondCategoryData(categoryObj, tmpModule.getSubCategoryList());
					}
					// The child is added after its own subtree is filled, so the caller's list
					// gets fully built entries.
					subCategoryList.add(tmpModule);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Produces one paper summary per array element, and the result has the same length as the
	 * input.
	 */
	public static ArrayList<ExamSimulationTestModule> parsePaperList(JSONArray paperArrayJson) {

		ArrayList<ExamSimulationTestModule> paperList = new ArrayList<ExamSimulationTestModule>();
		for (int i = 0; i < paperArrayJson.length(); i++) {
			ExamSimulationTestModule module = new ExamSimulationTestModule();

			JSONObject jsonObject;
			try {
				jsonObject = paperArrayJson.getJSONObject(i);
				// Fields are read in order with throwing getters, so if for example "paperSeedKey"
				// is missing, examTimeCount, paperId and paperPrice are already set and the later
				// fields keep their defaults.
				module.setExamTimeCount(jsonObject.getInt("examTimeCount"));
				module.setPaperId(jsonObject.getString("paperId"));
				module.setPaperPrice(jsonObject.getString("paperPrice"));
				module.setPaperSeedKey(jsonObject.getString("paperSeedKey"));
				module.setPaperTitle(jsonObject.getString("paperName"));
				module.setUserPaid(jsonObject.getString("userPaid"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The add runs outside the try, so an element that failed parsing still appears as a
			// partly filled module.
			paperList.add(module);
		}
		return paperList;

	}

    /**
     * Flattens a JSON array of categories, each holding "examGuides", into one list of guides.
     * Each guide carries its category's catId and catName.
     */
    public static ArrayList<ExamGuideModule> parseGuideData(String dataJson) {
        ArrayList<ExamGuideModule> guideArrayList = new ArrayList<ExamGuideModule>();
        // The single try covers every loop, so the first missing key or bad element stops all
        // parsing and returns only the guides gathered before it. For example, if the second
        // category lacks "examGuides", only the first category's guides come back.
        try {
            JSONArray jsonArray = new JSONArray(dataJson);
            for(int i=0 ;i<jsonArray.length();i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String catId = jsonObject.getString("catId");
                String catName = jsonObject.getString("catName");
                JSONArray guideListArray = jsonObject.getJSONArray("examGuides");
                for(int j = 0 ; j<guideListArray.length(); j++ ){
                    ExamGuideModule module = new ExamGuideModule();
                    JSONObject jsObject = guideListArray.getJSONObject(j);
                    module.setCatId(catId);
                    module.setCatName(catName);
                    module.setGuideContent(jsObject.getString("guideContent"));
                    module.setGuideTitle(jsObject.getString("guideTitle"));
                    module.setGuideId(jsObject.getString("guideId"));
                    guideArrayList.add(module);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return guideArrayList;
    }

    /**
     * Parses a tutor object into one module per element of "tutorChaps". Tutor-level fields
     * (tutorId, catId, catName) are repeated on each chapter module, and each chapter's
     * "tutorSections" become its section list.
     */
    public static ArrayList<ExamTutorModule> parseExamTutorData(String dataJson) {
        ArrayList<ExamTutorModule> examTutorModuleArrayList = new ArrayList<ExamTutorModule>();
        try {
            JSONObject jsonObject = new JSONObject(dataJson);
            // A missing "tutorChaps" gives null and an empty result. Text that is not a valid JSON
            // object fails in the constructor above and also returns an empty list.
            JSONArray tutorChaps = JSONUtils.getJSONArray(jsonObject,"tutorChaps",null);
            if(tutorChaps!=null){
                for(int i=0;i<tutorChaps.length();i++){
                    ExamTutorModule module = new ExamTutorModule();
                    JSONObject chapObject = tutorChaps.getJSONObject(i);
                    //设置父级字段
                    module.setTutorId(JSONUtils.getString(jsonObject,"tutorId",""));
                    module.setChapterId(JSONUtils.getString(chapObject, "chapterId", ""));
                    module.setChapterName(JSONUtils.getString(chapObject,"chapterName",""));
                    module.setTutorExamTarget(JSONUtils.getString(chapObject,"tutorExamTarget",""));
                    // The regex "\\\\n" matches a literal backslash followed by n, so text holding
                    // the two characters \ and n gets a real line break there. For example "a\nb"
                    // sent as escaped text becomes "a", newline, "b".
                    module.setTutorExamCheckPoints(JSONUtils.getString(chapObject, "tutorExamCheckPoints", "").replaceAll("\\\\n", "\n"));
                    module.setTutorQuestions(JSONUtils.getString(chapObject,"tutorQuestions",""));
                    module.setCategoryId(JSONUtils.getString(jsonObject,"catId",""));
                    module.setCategoryName(JSONUtils.getString(jsonObject,"catName",""));
                    // userPaid is read per chapter, not from the tutor object, so each chapter can
                    // differ.
                    module.setUserPaid(JSONUtils.getString(chapObject, "userPaid", ""));

                    //开始解析辅导知识点
                    ArrayList<TutorSectionModule> tutorSectionList = new ArrayList<TutorSectionModule>();
                    // An absent "tutorSections" becomes an empty array, so every chapter gets a
                    // non-null section list.
                    JSONArray tutorSectionArray = JSONUtils.getJSONArray(chapObject,"tutorSections",new JSONArray());
                    for(int j=0 ; j < tutorSectionArray.length() ;j++){
                        TutorSectionModule sectionModule = new TutorSectionModule();
                        JSONObject sectionObject = tutorSectionArray.getJSONObject(j);
                        // Section knowledge gets the same escaped-newline conversion as the
                        // chapter check points.
                        sectionModule.setSectionKnowledge(JSONUtils.getString(sectionObject,"sectionKnowledge","").replaceAll("\\\\n", "\n"));
                        sectionModule.setSectionTitle(JSONUtils.getString(sectionObject,"sectionTitle",""));
                        sectionModule.setTutorSectionId(JSONUtils.getString(sectionObject,"tutorSectionId",""));
                        tutorSectionList.add(sectionModule);
                    }
                    module.setTutorSectionList(tutorSectionList);
                    examTutorModuleArrayList.add(module);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return examTutorModuleArrayList;
    }

	/**
	 * Parses a JSON array of question parts with the same part, question and option layout as
	 * parseQuestionData. The paper name, category id and paper id come from the arguments instead
	 * of the JSON and are stamped on every question.
	 */
	public static ArrayList<QuestionPartModule> parseTutorQuestionData(String jsonStr,String paperName,String categoryId,String paperId) {
		ArrayList<QuestionPartModule> moduleArrayList = new ArrayList<QuestionPartModule>();
		try {
			// Invalid array text is caught by the outer handler and returns an empty list. The
			// inner try lets one bad part be dropped while the others are still parsed.
			JSONArray jsonArray = new JSONArray(jsonStr);
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					JSONObject partObject = jsonArray.getJSONObject(i);
					QuestionPartModule partModule = new QuestionPartModule();
					ArrayList<QuestionItemModule> questionItemList = new ArrayList<QuestionItemModule>();
					partModule.setPartId(JSONUtils.getString(partObject,"partId",""));
					partModule.setPartDesc(JSONUtils.getString(partObject,"partDesc",""));
					partModule.setQuestionCount(JSONUtils.getString(partObject, "questionCount", ""));
					partModule.setSequence(JSONUtils.getString(partObject,"sequence",""));
					JSONArray questionListArray = JSONUtils.getJSONArray(partObject,"questionList",new JSONArray());
					for (int j = 0; j < questionListArray.length(); j++) {
						QuestionItemModule questionItemModule = new QuestionItemModule();
						ArrayList<QuestionOptionItemModule> questionOptionArray = new ArrayList<>();
						JSONObject questionItemObject = questionListArray.getJSONObject(j);
						questionItemModule.setPaperName(paperName);
						questionItemModule.setPaperId(paperId);
                        questionItemModule.setCategoryId(categoryId);
						questionItemModule.setQuestionId(JSONUtils.getString(questionItemObject, "questionId", ""));
						questionItemModule.setQuestionRightAnswer(JSONUtils.getString(questionItemObject, "questionRightAnswer", ""));
						questionItemModule.setQuestionSequence(JSONUtils.getString(questionItemObject, "questionSequence", ""));
						questionItemModule.setQuestionTitle(JSONUtils.getString(questionItemObject, "questionTitle", ""));
						questionItemModule.setCheckPoints(JSONUtils.getString(questionItemObject, "checkPoints", ""));
						questionItemModule.setAnalysisId(JSONUtils.getString(questionItemObject, "analysisId", ""));
						questionItemModule.setAnalysisContent(JSONUtils.getString(questionItemObject, "analysisContent", ""));
						questionItemModule.setMaterial(JSONUtils.getString(questionItemObject, "questionMarterial", "").replaceAll("\\bnull\\b", ""));
						// As in parseQuestionData, a missing "partType" throws into the part-level
						// catch and discards the whole part.
						questionItemModule.setQuestionType(partObject.getString("partType"));

						JSONArray questionOptionArrayJSON = JSONUtils.getJSONArray(questionItemObject, "questionOptionList", new JSONArray());
						for (int z = 0; z < questionOptionArrayJSON.length(); z++) {
							QuestionOptionItemModule questionOptionItemModule = new QuestionOptionItemModule();
							JSONObject optionObject = questionOptionArrayJSON.getJSONObject(z);
							questionOptionItemModule.setOptionId(JSONUtils.getString(optionObject, "optionId", ""));
							questionOptionItemModule.setOptionLabel(JSONUtils.getString(optionObject, "optionLabel", ""));
							questionOptionItemModule.setOptionTitle(JSONUtils.getString(optionObject, "optionTitle", ""));
							questionOptionArray.add(questionOptionItemModule);
						}
						questionItemModule.setQuestionList(questionOptionArray);
						questionItemList.add(questionItemModule);
					}
					partModule.setQuestionItemList(questionItemList);
					moduleArrayList.add(partModule);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The list keeps the JSON order of the parts that parsed successfully, with failed parts
		// left out.
		return moduleArrayList;
	}


}
