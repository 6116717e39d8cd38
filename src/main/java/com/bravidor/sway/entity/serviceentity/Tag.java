/*
 * Serializable, so it can travel as an Intent or Bundle extra. Only tagName has a getter.
 */
package com.bravidor.sway.entity.serviceentity;

import java.io.Serializable;

/**
 * @ClassName: Tag
 * @Description: 标签
 */
public class Tag implements Serializable {

    private static final long serialVersionUID = 1L;

    private String tagId;

    private String tagName;

    public String getTagName() {
        return tagName;
    }
}
