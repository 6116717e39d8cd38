/*
 * Serializable, so it can travel as an Intent or Bundle extra. Only typeName has a getter.
 */
package com.bravidor.sway.entity.serviceentity;

import java.io.Serializable;

/**
 * @ClassName: Type
 * @Description: 分类
 */
public class Type implements Serializable {

    private static final long serialVersionUID = 1L;

    private String typeId;

    private String typeName;

    public String getTypeName() {
        return typeName;
    }
}
