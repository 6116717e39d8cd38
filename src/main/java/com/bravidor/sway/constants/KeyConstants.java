/*
 * Collects the string keys the app uses to name values it stores or passes between components:
 * paths, ids, image and works URLs, paging, search text, download progress, user profile fields
 * and login state. Callers share a value only when they use the same key text, so a key's text
 * must stay unchanged once values are saved under it.
 */
package com.bravidor.sway.constants;

public class KeyConstants {
    public static final String SAVEPATH = "UploadActivitysavepath";
    public static final String GPISALERT = "Gpisalert";
    public static final String ID = "id";
    public static final String WORK_ID = "WORK_ID";
    public static final String AUTHOR_IMG_URL = "AUTHOR_IMG_URL";
    public static final String CURRENT_TIME = "current_time";
    public static final String WORKS_URL = "WORKS_URL";
    /**
     * Has the same text as AUTHOR_IMG_URL, so both constants address one and the same entry.
     */
    public static final String AUTHOR_IMG_URL_BASE = "AUTHOR_IMG_URL";
    public static final String BASEIMGURL="getServerPath";
    public static final String CurrentPage="currentPage";
    public static final String SEARCH_TEXT = "searchtext";
    public static final String TYPENAME = "typename";

    /**
     * The key text matches the SwayURL field names, though the values stored under it are separate
     * from those fields.
     */
    public static final String BASE_IMG_URL = "BASE_IMG_URL";
    public static final String BASE_WORKS_URL = "BASE_WORKS_URL";
    public static final String SHAREDPREFERENCES_NAME = "MyShared";
    public static final String ISFIRSTSTART = "ISFIRSTSTART";
    public static final String DOWNLOAD_MODEL_PERCENT = "DOWNLOAD_MODEL_PERCENT";
    public static final String DOWNLOAD_MODEL_TOTAL = "DOWNLOAD_MODEL_TOTAL";


    /**
     * These three are not final, so assigning one at runtime changes the key for every later
     * reader.
     */
    public static String workCount = "workCount";
    public static String attentionCount = "attentionCount";
    public static String collectCount = "collectCount";



    public static final String userSex = "userSex";
    public static final String userName = "userName";
    public static final String userEmail = "userEmail";
    public static final String userCity = "userCity";
    public static final String signName = "signName";
    public static final String ISLOGIN = "isLogin";


    public static final String isParaise = "isParaise";

    public static final String worksName = "worksName";

    public static final String worksId = "worksId";

    public static final String worksImgUrl = "worksImgUrl";
    public static final String USERPHONE = "userPhone";
    public static final String USERID = "userId";
}
