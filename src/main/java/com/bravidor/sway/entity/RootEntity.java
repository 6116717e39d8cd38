/*
 * The generic envelope for server replies. T is the payload type the caller picks when parsing,
 * and the caller decides success from status.getCode().
 */
package com.bravidor.sway.entity;

/**
 * 服务器统一返回格式：{"status":{"code":200,"tip":"..."},"data":...,"url":...}
 * code 200 成功，100 已操作过，其它为失败
 */
public class RootEntity<T> {

    /**
     * This stays null unless the reply carried a status object, so check it before calling
     * getCode.
     */
    private StatusBean status;
    private T data;
    /** 部分接口附带的地址，如创建作品后上传图片的地址 */
    private String url;

    public StatusBean getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }

    public String getUrl() {
        return url;
    }

    public static class StatusBean {

        private int code;
        private String tip;

        public int getCode() {
            return code;
        }

        public String getTip() {
            return tip;
        }
    }
}
