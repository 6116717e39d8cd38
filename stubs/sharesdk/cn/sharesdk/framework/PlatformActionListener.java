/*
 * Stand-in for the ShareSDK sign-in/share service, which no package registry serves.
 * Only the members the app calls are here.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
