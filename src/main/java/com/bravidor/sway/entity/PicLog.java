/*
 * A locally saved draft, stored as a row of the piclog table. The row holds the work's data as a
 * JSON string, the folder holding its images, a name and a save time. The database generates id on
 * insert.
 */
package com.bravidor.sway.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 本地保存的作品草稿
 */
@Table(name = "piclog")
public class PicLog {

    /**
     * This is 0 until the row is inserted. There is no setter, so only the database assigns it.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "workJson")
    private String workJson;//作品信息(Works 的 json)
    @Column(name = "savepath")
    private String savepath;//图片目录
    @Column(name = "name")
    private String name;
    @Column(name = "time")
    private long time;//保存时间

    public int getId() {
        return id;
    }

    public String getWorkJson() {
        return workJson;
    }

    public void setWorkJson(String workJson) {
        this.workJson = workJson;
    }

    public String getSavepath() {
        return savepath;
    }

    public void setSavepath(String savepath) {
        this.savepath = savepath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
