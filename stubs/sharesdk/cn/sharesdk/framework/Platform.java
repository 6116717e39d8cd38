/*
 * Stand-in for the ShareSDK sign-in/share service, which no package registry serves.
 * Only the members the app calls are here.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * A sign-in platform. authorize signs in the account that system properties name for it:
 * sharesdk.<name>.userId (required), .userName, .userIcon, .userGender ("m", "f" or unset) and
 * .expiresTime (ms since the epoch, 0 or unset for none).
 */
public class Platform {

    /** The action code reported for a sign-in. */
    public static final int ACTION_USER_INFOR = 8;

    private final String name;
    private PlatformActionListener listener;
    private PlatformDb db;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isAuthValid() {
        return db != null && (db.getExpiresTime() == 0 || db.getExpiresTime() > System.currentTimeMillis());
    }

    public void removeAccount(boolean removeCookie) {
        db = null;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** The stand-in has no client app to hand over to, so this changes nothing. */
    public void SSOSetting(boolean disable) {
    }

    public void authorize(String[] permissions) {
        String key = "sharesdk." + name + ".";
        String userId = System.getProperty(key + "userId");
        if (userId == null || userId.length() == 0) {
            db = null;
            if (listener != null) {
                listener.onError(this, ACTION_USER_INFOR, new IllegalStateException("no " + name + " account set"));
            }
            return;
        }
        db = new PlatformDb(userId, System.getProperty(key + "userName", ""),
                System.getProperty(key + "userIcon", ""), System.getProperty(key + "userGender"),
                Long.getLong(key + "expiresTime", 0));
        if (listener != null) {
            HashMap<String, Object> res = new HashMap<String, Object>();
            res.put("id", db.getUserId());
            res.put("nickname", db.getUserName());
            res.put("icon", db.getUserIcon());
            res.put("gender", db.getUserGender());
            listener.onComplete(this, ACTION_USER_INFOR, res);
        }
    }

    /** The signed-in account, or null before authorize. */
    public PlatformDb getDb() {
        return db;
    }
}
