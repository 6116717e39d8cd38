/*
 * One of the user's cloud works, read-only after parsing. Only the image getter adds
 * SwayURL.BASE_IMG_URL; worksUrl is returned exactly as received.
 */
package com.bravidor.sway.entity;

import com.bravidor.sway.constants.SwayURL;

/**
 * 我的作品(云端)中的一个作品
 */
public class MyCloudWork {

    private String worksId;
    private String worksName;
    private String worksImgUrl;//相对 SwayURL.BASE_IMG_URL 的路径
    private String worksUrl;
    private int worksStatus;//作品状态 1..5
    private long publicTime;//发布时间

    public String getWorksId() {
        return worksId;
    }

    public String getWorksName() {
        return worksName;
    }

    public String getWorksImgUrl() {
        return SwayURL.BASE_IMG_URL + worksImgUrl;
    }

    public String getWorksUrl() {
        return worksUrl;
    }

    public int getWorksStatus() {
        return worksStatus;
    }

    public long getPublicTime() {
        return publicTime;
    }
}
