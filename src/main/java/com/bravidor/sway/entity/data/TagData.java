/*
 * A parsed tag; it keeps both id and name, but only the name has a getter.
 */
package com.bravidor.sway.entity.data;

/**
 * 推荐标签
 */
public class TagData {

    private String tagId;
    private String tagName;

    public String getTagName() {
        return tagName;
    }
}
