package com.bravidor.sway.entity.serviceentity;

/**
 * @ClassName: Version
 * @Description: 应用版本
 */
public class Version {

    private String verCode;//版本名，与清单的 versionName 比较

    private String verUrl;//安装包路径，相对 SwayURL.BASE_IMG_URL

    public String getVerCode() {
        return verCode;
    }

    public String getVerUrl() {
        return verUrl;
    }
}
