/*
 * A parsed work category. Only getTypeUrl changes its field, putting SwayURL.BASE_IMG_URL in front
 * on every call.
 */
package com.bravidor.sway.entity.data;

import com.bravidor.sway.constants.SwayURL;

/**
 * 作品分类；typeUrl 为相对 SwayURL.BASE_IMG_URL 的路径
 */
public class TypeData {

    private String typeId;
    private String typeName;
    private String typeUrl;

    public String getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getTypeUrl() {
        return SwayURL.BASE_IMG_URL + typeUrl;
    }
}
