/*
 * Server addresses for the app's API. Each endpoint constant is ROOT followed by one path segment,
 * so changing ROOT points every endpoint at another host at once. The two base URLs for images and
 * works are separate from ROOT and can be reassigned.
 */
package com.bravidor.sway.constants;

public class SwayURL {
/**
 * Not final, unlike the rest, so code can replace this base URL and its works counterpart at
 * runtime, and every later reader sees the new value.
 */
public static String BASE_IMG_URL="http://10.0.0.119:9090/data/";
    public static String BASE_WORKS_URL="http://10.0.0.119:9090/";
    public static final String ROOT1 = "http://10.0.0.119:8080/api/";
    public static final String ROOT2 = "http://10.0.0.181:8080/api/";
    public static final String ROOT4= "http://192.168.9.16:8080/api/";
    public static final String ROOT001 = "http://203.0.113.1:8080/api/";
    public static final String ROOT = "http://www.models.example/api/";
    public static final String ROOT03 = "http://203.0.113.2/api/";

    /**
     * Joining final String constants yields a compile-time constant that Java inlines into the
     * classes that use it, so after changing ROOT those classes must be recompiled too.
     */
    public static final String FINDTYPE_BYID = ROOT +"findWorksByTypeId";
    public static final String HOME = ROOT +"home";
    public static final String TYPE = ROOT + "types";
    public static final String TAG = ROOT + "tags";

    public static final String GETVERSTION = ROOT + "getVersion";
    public static final String MYWORKS = ROOT + "myWorks";
    //搜索
    public static final String SEARCH_TAG = ROOT + "recommendTags";
    public static final String SEARCH_WORK = ROOT + "recommendWorks";
    public static final String FINDWORKBYKEY = ROOT + "findWorksByKey";
    public static final String FINDDYNAMEIC = ROOT + "findDynamic";
    public static final String PARAISE = ROOT + "paraise";
    public static final String CREATWORKS = ROOT + "createWorks";
    public static final String UPLOADWORKIMG = ROOT + "uploadWorksImage";

    /**
     * Resolves to the same endpoint as PARAISE; either name reaches it.
     */
    public static final String PRAISE = ROOT + "paraise";
    public static final String myAttention = ROOT + "myAttention";
    public static final String userInfo = ROOT + "userInfo";
    public static final String ATTENTION = ROOT + "attention";
    public static final String COLLECT_WORKS = ROOT + "collectWorks";
    public static final String MYCOLLECT = ROOT + "myCollect";
    public static final String cancelAttention = ROOT + "cancelAttention";
    public static final String uploadUserImage = ROOT + "uploadUserImage";
    public static final String updateUserInfo = ROOT + "updateUserInfo";
    public static final String cancelAllCollect = ROOT + "cancelAllCollect";
    public static final String findWorksById = ROOT + "findWorksById";

    public static final String findWorksByTagId = ROOT + "findWorksByTagId";

    /** 发送验证码 **/
    public static final String sendCode = ROOT + "sendCode";

    public static final String checkCode = ROOT + "checkCode";

    //微信登录
    public static final String wechatUrl = ROOT + "wechatLogin";
    /**
     * Same address as wechatUrl; both name the one login endpoint.
     */
    public static final String wechatLogin = ROOT + "wechatLogin";
    public static final String QqLOGIN = ROOT + "qqLogin";
}
