/*
 * A user profile, either parsed from the server or built in code from edited fields. The
 * six-argument constructor sets every field but the avatar, which setUserImgUrl supplies later.
 * getUserImgUrl returns the address as stored, with no BASE_IMG_URL prefix.
 */
package com.bravidor.sway.entity.serviceentity;

/**
 * @ClassName: User
 * @Description: 用户；头像 userImgUrl 为完整地址
 */
public class User {

    private String userId;

    private String userName;

    private int userSex;//0 女，1 男

    private String signName;

    private String userEmail;

    private String userCity;

    private String userImgUrl;

    public User() {
    }

    /**
     * userImgUrl stays null here until setUserImgUrl is called.
     */
    public User(String userId, String userName, String signName, String userEmail, String userCity, int userSex) {
        this.userId = userId;
        this.userName = userName;
        this.signName = signName;
        this.userEmail = userEmail;
        this.userCity = userCity;
        this.userSex = userSex;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Only the name and the avatar can change after the object is built.
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getUserSex() {
        return userSex;
    }

    public String getSignName() {
        return signName;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getUserCity() {
        return userCity;
    }

    public String getUserImgUrl() {
        return userImgUrl;
    }

    public void setUserImgUrl(String userImgUrl) {
        this.userImgUrl = userImgUrl;
    }
}
