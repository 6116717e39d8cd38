/*
 * Stand-in for the ShareSDK sign-in/share service, which no package registry serves.
 * Only the members the app calls are here.
 */
package cn.sharesdk.framework;

/**
 * The signed-in account of a platform.
 */
public class PlatformDb {

    private final String userId;
    private final String userName;
    private final String userIcon;
    private final String userGender;
    private final long expiresTime;

    PlatformDb(String userId, String userName, String userIcon, String userGender, long expiresTime) {
        this.userId = userId;
        this.userName = userName;
        this.userIcon = userIcon;
        this.userGender = userGender;
        this.expiresTime = expiresTime;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    /** "m", "f" or null when unknown. */
    public String getUserGender() {
        return userGender;
    }

    public long getExpiresTime() {
        return expiresTime;
    }
}
