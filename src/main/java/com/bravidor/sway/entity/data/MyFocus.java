/*
 * One followed user. fans is kept as a string, so it is shown exactly as received and must be
 * parsed before any arithmetic.
 */
package com.bravidor.sway.entity.data;

/**
 * 我关注的用户；头像为完整地址
 */
public class MyFocus {

    private String userId;
    private String userName;
    private String userImgUrl;
    private String signName;//签名
    private String fans;//粉丝数

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserImgUrl() {
        return userImgUrl;
    }

    public String getSignName() {
        return signName;
    }

    public String getFans() {
        return fans;
    }
}
