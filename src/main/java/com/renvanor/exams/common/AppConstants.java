/*
 * Shared compile-time constants: a default server host and port, key names for passing values,
 * JSON field names, question and paper type codes, date and time patterns, database and attachment
 * settings, and timeouts. Two nested interfaces add preference key names and attachment type
 * codes. Every field is implicitly public static final, so classes use them as AppConstants.X or
 * by implementing the interface.
 */
package com.renvanor.exams.common;

public interface AppConstants {
    /**
     * Default host and port. SharedPreference.SERVER_ADDRESS and SERVER_PORT below are different
     * constants holding key names, and inside that nested interface the short names refer to those
     * keys.
     */
    String SERVER_ADDRESS = "192.168.1.160";
    int SERVER_PORT = 18080;

    /**
     * Lookups match these strings exactly, so both the put and the get side must use the same
     * constant.
     */
    String KEY_CATEGORY_LIST = "categoryList";
    String KEY_CATEGORY_ID = "categoryId";
    String KEY_CATEGORY_NAME = "categoryName";
    String KEY_IS_FAVORITE = "key_is_favorite";
    String KEY_STORE_ID = "key_store_id";
    String KEY_RENT_TYPE = "key_rent_type";
    String KEY_ROOM_ID = "key_room_id";
    String KEY_ROOM_NUMBER = "key_room_number";
    String KEY_IS_TUTOR = "isTutor";
    String KEY_PAPER_STATUS = "paperStatus";
    String KEY_PAPER_ID = "paperId";
    String KEY_PAPER_TYPE = "paperType";
    String KEY_COUPON_ID = "key_coupon_id";
    String KEY_TOAST_MESSAGE = "key_toast_message";
    String KEY_USER_ACCOUNT = "key_user_account";
    String KEY_PAPER_MODULE = "paperModule";
    String PAPER_TYPE_PAST_PAPER = "PAST_PAPER";
    String PAPER_TYPE_SIMU_PAPER = "SIMU_PAPER";
    String PAPER_TYPE_VALU_PAPER = "VALU_PAPER";
    String ORDER_NO = "orderNo";
    String ORDER_STATUS = "orderStatus";
    String USER_PAID = "userPaid";



    String PATH_PAPER = "paper";
    String PATH_PAPER_LIST = "paperList";
    String PATH_CATEGORY =  "category" ;
    String PATH_GUIDE =  "guide" ;
    String KEY_GUIDE_TITLE = "guideTitle";
    String KEY_GUIDE_CONTENT = "guideContent";
    /**
     * GUIDE_CONTENT and GUIDE_TITLE hold the same strings as KEY_GUIDE_CONTENT and
     * KEY_GUIDE_TITLE, so either constant reads the same field.
     */
    String GUIDE_CONTENT = "guideContent";
    String GUIDE_ID =  "guideId" ;
    String GUIDE_TITLE   = "guideTitle";
    String EXAM_GUIDES =  "examGuides" ;
    String PAPER_SEED_KEY = "paperSeedKey";

    String CATEGORY_PRICE ="categoryPrice";

    /**
     * Spellings such as "questionMarterial" are part of the key string and only match when used
     * exactly as written.
     */
    String JSON_CODE = "code";
    String JSON_DATA = "data";
    String JSON_CATEGORY_ID = "catId";
    String JSON_PARENT_CATEGORY_ID = "parentCatId";

    String JSON_CATEGORY_NAME = "catName";
    String JSON_CATEGORY_IMAGE = "catImage";
    String JSON_SUCCESS = "success";
    String JSON_SUB_CATEGORY = "subCategories";

    String JSON_QUE_QUESTION_LIST = "questionList";
    String JSON_QUE_SEQUENCE = "sequence";
    String JSON_QUE_QUESTION_MARTERIAL = "questionMarterial";
    String JSON_QUE_PART_ID = "partId";
    String JSON_QUE_PART_TYPE = "partType";
    String JSON_QUE_PART_DESC = "partDesc";
    String JSON_QUE_QUESTION_COUNT = "questionCount";

    String JSON_DATA_EXAM_TIME_COUNT = "examTimeCount";
    String JSON_DATA_QUESTION_PARTS = "questionParts";
    String JSON_DATA_CATEGORY_ID = "categoryId";
    String JSON_DATA_CATEGORY_NAME = "categoryName";
    String JSON_DATA_PAPER_ID = "paperId";
    String JSON_DATA_PAPERNAME = "paperName";
    /**
     * These two keys use snake_case, unlike the camelCase keys around them. PAPER_PRICE later in
     * this interface is "paperPrice", which is a different key.
     */
    String JSON_DATA_PAPER_TYPE = "paper_type";
    String JSON_DATA_PAPER_PRICE = "paper_price";
    String JSON_DATA_VALID_EXPIRED_DT = "validExpiredDt";
    String JSON_DATA_VALID_START_DT = "validStartDt";


    String JSON_QUESTION_ID = "questionId";
    String JSON_QUESTION_SEQUENCE = "questionSequence";
    String JSON_QUESTION_RIGHT_ANSWER = "questionRightAnswer";
    String JSON_QUESTION_TITLE = "questionTitle";
    String JSON_QUESTION_OPTION_LIST = "questionOptionList";
    String JSON_QUESTION_MARTERIAL = "questionMarterial";
    String JSON_OPTION_ID = "optionId";
    String JSON_OPTION_TITLE = "optionTitle";
    String JSON_OPTION_LABEL = "optionLabel";
    String JSON_CHECK_POINTS = "checkPoints";
    String JSON_ANALYSIS_ID = "analysisId";
    String JSON_ANALYSIS_CONTENT = "analysisContent";

    String JSON_CATEGORY_TYPE = "catType";
    String JSON_CATEGORY_DES = "catDesc";

    String LOCAL_DATA_DIR = "data";
    /**
     * Question type codes are compared as exact strings; the multiple-choice value is "Muliti" and
     * has to be matched as written.
     */
    String QUESTION_MULTIPLE_CHOICE  = "Muliti";
    String QUESTION_SINGLE_CHOICE =  "Single";
    String QUESTION_JUDGE = "Judge";
    String QUESTION_MIX_CHOICE = "Essay";
    String STATUS_YES = "Y";
    String STATUS_NO = "N";
    String TUTOR_ID = "tutorId";
    String TUTOR_EXAM_TARGET = "tutorExamTarget";
    String TUTOR_CHAPS = "tutorChaps";
    String TUTOR_SECTIONS = "tutorSections";
    String TUTOR_SECTION_ID = "tutorSectionId";
    String SECTION_TITLE = "sectionTitle";
    String SECTION_KNOW_LEDGE = "sectionKnowledge";
    String TUTOR_QUESTIONS = "tutorQuestions";

    /**
     * CAT_ID and CAT_NAME repeat the values of JSON_CATEGORY_ID and JSON_CATEGORY_NAME.
     */
    String CAT_ID = "catId";
    String CAT_NAME = "catName";
    String CHAPTER_ID = "chapterId";
    String CHAPTER_NAME = "chapterName";
    String CREATE_DT = "createdDt";
    String TUTOR_EXAM_CHECKPOINTS = "tutorExamCheckPoints";

    // time related
    String NA = "--";
    String PATTERN_DATE = "yyyy-MM-dd";
    String PATTERN_TIME = "HH:mm:ss";
    /**
     * PATTERN_SECOND and PATTERN_TIME_WITHOUT_SECONDS are both "HH:mm", hours and minutes only;
     * PATTERN_TIME adds seconds.
     */
    String PATTERN_SECOND = "HH:mm";
    String PATTERM_DATE_TIME = "yyyy-MM-dd HH:mm";
    String PATTERN_TIME_WITHOUT_SECONDS = "HH:mm";

    int DATABASE_VERSION = 1;
    String DATABASE_NAME = "exams";
    int LOG_LEVEL = 4;

    /**
     * ConnectServiceAsyncTask calls dealSuccessResult only when the result equals this string
     * exactly; its value is the same as JSON_SUCCESS.
     */
    String RESULT_SUCCESS = "success";
    int COMMON_ERROR_CODE = -1;
    String DIALOG_NAME = "dialog";
    String DIALOG_TITLE = "title";
    String DIALOG_MSG = "msg";


    String IMAGE_CACHE_FOLDER = "imageCache";
    int DEFAULT_IAMGE_SIZE = 500;

    String DISK_IMAGE_CACHE_DIR = "thumbs";


    // Default attachment size
    int MAX_IMAGE_ATTACHMENT = 5;
    int MAX_RECORD_ATTACHMENT = 1;
    /**
     * Evaluates to 60000.
     */
    int DEFAULT_RECORD_LENGTH = 1 * 60 * 1000;
    String ATTACH_FILE_FOLDER = "/exams/";
    String RECORD_SUFFIX = ".3gp";
    String JPEG_SUFFIX = ".jpg";
    String PNG_SUFFIX = ".png";
    String ZIP_SUFFIX = ".zip";
    /**
     * Both evaluate to 30000. RESTClient does not read them and uses its own 60 * 1000 timeouts.
     */
    int APP_SOCKET_TIMEOUT = 1 * 30 * 1000;
    int APP_CONNECTION_TIMEOUT = 1 * 30 * 1000;


    String PAPER_NAME = "paperName";
    String PAPER_ID = "paperId";
    String PAPER_PRICE = "paperPrice";
    String EXAM_TIME_COUNT = "examTimeCount";


    /**
     * Most values here equal their constant's name, but ENABLE_SERIAL_NO stores
     * "ENABLE_SERIAL_NO_ANDROID" and SHARED_PREFERENCE_NAME is lower case, so always go through
     * the constant.
     */
    interface SharedPreference {
        String LOGIN_STATUS = "LOGIN_STATUS";
        String USER_NAME = "USER_NAME";
        String SERVER_ADDRESS = "SERVER_ADDRESS";
        String SERVER_PORT = "SERVER_PORT";
        String COMMUNITY_ID = "COMMUNITY_ID";
        String COMMUNITY_NAME = "COMMUNITY_NAME";
        String EXAM_DATE = "EXAM_DATE";
        String SECRET_TOKEN = "SECRET_TOKEN";
        String SIGNATURE_KEY = "SIGNATURE_KEY";
        String SERVER_CONTEXT = "SERVER_CONTEXT";
        String ROOM_INDEX = "ROOM_INDEX";
        String ENABLE_SERIAL_NO = "ENABLE_SERIAL_NO_ANDROID";
        String PERMISSIONS = "PERMISSIONS";
        String SHARED_PREFERENCE_NAME = "examsshared_preference";
        String SERVER_TIME = "SERVER_TIME";
        String CUSTOM_ID = "CUSTOM_ID";
    }


    interface SharedLib {
        int TSK_ATT_TYPE_IMAGE = 0;
        int TSK_ATT_TYPE_RECORD = 1;
    }
}
