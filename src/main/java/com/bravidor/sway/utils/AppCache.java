/*
 * Keeps a process-wide singleton over one private SharedPreferences file that stores an int flag,
 * an SDK version string and arbitrary string keys. init must run before any getter or setter,
 * because it creates the preferences object and the single shared editor they all use. Every
 * setter commits synchronously through that editor. The string getters return an empty string for
 * a missing key.
 */
package com.bravidor.sway.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class AppCache {

    public static AppCache getInstance() {
        if (instance == null) {
            instance = new AppCache();
        }
        return instance;
    }

    Context context;
    private static AppCache instance = null;
    private SharedPreferences.Editor editor;
    private SharedPreferences sp;
    private AppCache() {

    }

    /**
     * Each call reopens the same file and replaces the shared editor.
     */
    public void init(Context context) {
        this.context = context;
        sp = context.getSharedPreferences(
                "PancouCacheData_ztop", Context.MODE_PRIVATE);
        editor = sp.edit();
    }


    public void setFlag(int flag) {
        editor.putInt("flag_ztop", flag);
        editor.commit();
    }

    public void setLogin(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Returns null only when getString throws, such as when the key holds a non-string value.
     * getLogin and getValue read the same key space.
     */
    public String getLogin(String key) {
        String value = null;
        try {
            value = sp.getString(key, "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * Yields 0 both when the flag was never set and when reading it throws.
     */
    public int getFlag() {
        int flag = 0;
        try {
            flag = sp.getInt("flag_ztop", 0);
        } catch (Exception e) {
        }
        return flag;
    }

    public void setsdkVer(String ver) {
        editor.putString("sdkVer_ztop", ver);
        editor.commit();
    }

    public String getsdkVer() {
        String oldver = null;
        try {
            oldver = sp.getString("sdkVer_ztop", "");
        } catch (Exception e) {

        }
        return oldver;
    }

    public void setValue(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public String getValue(String key) {
        String value = null;
        try {
            value = sp.getString(key, "");
        } catch (Exception e) {

        }
        return value;
    }
    public void remove(String key) {
        editor.remove(key);
        editor.commit();
    }

}
