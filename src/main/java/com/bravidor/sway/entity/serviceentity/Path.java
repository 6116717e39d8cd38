/*
 * Holds a works URL and a base URL as two plain strings; unlike Works, these getters return them
 * unchanged, with no prefix added.
 */
package com.bravidor.sway.entity.serviceentity;

/**
 *@ClassName: Path
 *@Description: 访问图片的路径
 */
public class Path {

    private String worksUrl;

    private String baseUrl;

    public String getWorksUrl() {
        return worksUrl;
    }

    public void setWorksUrl(String worksUrl) {
        this.worksUrl = worksUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
